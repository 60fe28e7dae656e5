package com.r2d2.r2d2starwars.effects;

import com.r2d2.r2d2starwars.gui.R2d2View;

/**
 * The LatitudeSweepEffect will sweep the droid's latitude back and forth between a minimum
 * and a maximum latitude.
 */
public class LatitudeSweepEffect implements Effect {

    /**
     * The main r2d2 view.
     */
    private R2d2View view;

    /**
     * The current maximum latitude.
     */
    private int maxLatitude;

    /**
     * The current minimum latitude.
     */
    private int minLatitude;

    /**
     * The current latitude change per tick.
     */
    private float latitudeStep;

    /**
     * The current latitude, kept in float so that a fractional step adds up.
     */
    private float exactLatitude;

    /**
     * The current total number of ticks for the current number of sweeps.
     */
    private int totalTicks;

    /**
     * The current number of ticks that it takes for the latitude to sweep from
     * minLatitude to maxLatitude.
     */
    private int ticksPerSweep;

    /**
     * The current number of ticks played.
     */
    private int tickCount;

    /**
     * The current total number of sweeps.
     */
    private int sweeps;

    /**
     * Creates a new LatitudeSweepEffect with the provided parameters.
     * @param view The main view that will show this effect.
     * @param minLatitude The minimum latitude for the sweep.
     * @param maxLatitude The maximum latitude for the sweep.
     * @param ticksPerSweep The number of ticks each sweep will take.
     * @param sweeps The number of sweeps to play.
     */
    public LatitudeSweepEffect(R2d2View view, int minLatitude, int maxLatitude, int ticksPerSweep, int sweeps) {
        this.view = view;
        this.maxLatitude = maxLatitude;
        this.minLatitude = minLatitude;
        this.ticksPerSweep = ticksPerSweep;
        this.sweeps = sweeps;
    }

    /**
     * The sweep starts at 0, not at minLatitude: with -50, 50 and 20 ticks per sweep the step is
     * 5, so the first leg reaches 50 after 10 ticks.
     */
    @Override
    public void start() {
        // Place at the zero position
        view.setR2D2Latitude(0);

        // Configure initial settings for the effect
        latitudeStep = (float) (maxLatitude - minLatitude) / ticksPerSweep;
        exactLatitude = 0;
        // The effect ends on tick ticksPerSweep * sweeps wherever the droid is; 20 and 3 give 60.
        tickCount = 0;

        // Calculate the number of ticks the sweeping will take
        totalTicks = ticksPerSweep * sweeps;
    }

    @Override
    public boolean update() {
        // Sweep one tick
        exactLatitude += latitudeStep;
        int latitude = (int) exactLatitude;
        view.setR2D2Latitude(latitude);

        // Check status
        boolean result;
        tickCount++;
        // Only an exact match ends the effect, so ticksPerSweep and sweeps must be positive.
        if (tickCount == totalTicks) {
            // The last tick skips the reversal; stop() returns the droid to 0.
            result = false;
        } else {
            // The bounds are tested on the truncated value, and the step reverses once it reaches
            // or passes either one.
            if (latitude >= maxLatitude || latitude <= minLatitude) {
                latitudeStep *= -1.0f;
            }
            result = true;
        }

        return result;
    }

    @Override
    public void stop() {
        // Place at the zero position
        view.setR2D2Latitude(0);
    }
}
