package com.r2d2.r2d2starwars.effects;

import com.r2d2.r2d2starwars.gui.R2d2View;

/**
 * The AltitudeEffect is used to show the droid floating by changing its altitude.
 */
public class AltitudeEffect implements Effect {

    /**
     * A reference to the main view that is showing R2D2 on screen.
     */
    private R2d2View view;

    /**
     * The amplitude for this effect, in pixels, used to compute the altitude step.
     */
    private int amplitude;

    /**
     * Current increment used to modify the altitude at every tick.
     */
    private float altitudeStep;

    /**
     * The current altitude, kept in float so that a fractional step adds up.
     */
    private float exactAltitude;

    /**
     * A tick is a time frame between animation updates.
     */
    private int ticksPerCycle;

    /**
     * Keeps track of the number of ticks.
     */
    private int tickCount;

    /**
     * The number of cycles to play.
     */
    private int maxCycles;

    /**
     * Keeps track of how many cycles have been played.
     */
    private int cycleCount;

    /**
     * Class constructor. Accepts and stores the parameters that define the behavior of this
     * effect.
     * @param view The main view that is showing R2D2 on screen.
     * @param amplitude The amplitude of the effect, in pixels.
     * @param ticksPerCycle The number of ticks within each cycle.
     * @param maxCycles The number of cycles to play.
     */
    public AltitudeEffect(R2d2View view, int amplitude, int ticksPerCycle, int maxCycles) {
        this.view = view;
        this.amplitude = amplitude;
        this.ticksPerCycle = ticksPerCycle;
        this.maxCycles = maxCycles;
    }


    /**
     * The step is the amplitude spread over one cycle, in float: amplitude 10 with 4 ticks gives
     * 2.5.
     */
    @Override
    public void start() {
        // Place droid in origin
        view.setR2D2Altitude(0);

        // Configure initial settings
        altitudeStep = (float) amplitude / ticksPerCycle;
        exactAltitude = 0;
        tickCount = 0;
        cycleCount = 0;
    }

    /**
     * The step changes sign after every cycle, so the droid floats up to the amplitude and back.
     * The altitude adds up in float and the view gets it truncated: from 0 with step 2.5 it goes
     * 2, 5, 7, 10, then 7, 5, 2, 0.
     */
    @Override
    public boolean update() {
        // Move droid
        exactAltitude += altitudeStep;
        view.setR2D2Altitude((int) exactAltitude);

        // Check status
        tickCount++;
        if (tickCount == ticksPerCycle) {
            // One cycle is done and took ticksPerCycle ticks, so reset ticks to 0, count
            // this cycle and check if this effect should finish or continue
            tickCount = 0;
            cycleCount++;
            // Checked after incrementing and with >=, so maxCycles cycles play: maxCycles 2
            // with ticksPerCycle 3 ends on the sixth tick.
            if (cycleCount >= maxCycles) {
                // Returns before the sign flip; stop() puts the droid back at 0.
                return false;
            }

            // Change direction
            altitudeStep *= -1.0f;
        }

        return true;
    }

    @Override
    public void stop() {
        // Place droid in origin
        view.setR2D2Altitude(0);
    }
}
