package com.r2d2.r2d2starwars.effects;

import com.r2d2.r2d2starwars.gui.R2d2View;

import java.util.Random;

/**
 * This effect will flicker the droid's light.
 */
public class LightFlickerEffect implements Effect {

    /**
     * Reference to the main view dealing with r2d2 drawing.
     */
    private R2d2View view;

    /**
     * The current ticks per flicker cycle.
     */
    private int ticksPerCycle;

    /**
     * The current total number of cycles to flicker.
     */
    private int maxCycles;

    /**
     * The current number of cycles.
     */
    private int cycleCount;

    /**
     * The current intensity step.
     */
    private float intensityStep;

    /**
     * The current number of ticks.
     */
    private int tickCount;

    /**
     * The variable amount of ticks to add or subtract to ticksPerCycle for each
     * random cycle.
     */
    private int randomRange;

    /**
     * Creates a LightFlickerEffect.
     * @param view The main R2D2 view.
     * @param ticksPerCycle The constant number of ticks to play each random cycle.
     * @param maxCycles The number of random cycles to play.
     * @param randomRange The range of ticks that can be added or subtracted from ticksPerCycle
     *                    when calculating the length of a random cycle.
     */
    public LightFlickerEffect(R2d2View view, int ticksPerCycle, int maxCycles, int randomRange) {
        this.ticksPerCycle = ticksPerCycle;
        this.maxCycles = maxCycles;
        this.randomRange = randomRange;
        this.view = view;
    }

    /**
     * start() and stop() both leave the light at 0.
     */
    @Override
    public void start() {
        // Turn r2d2 off at the beginning
        view.setR2D2LightIntensity(0);

        // Configure initial settings for the effect
        tickCount =  1;
        cycleCount = 1;
    }

    /**
     * The step is recomputed only on a cycle's first tick, since tickCount runs from 1 to
     * ticksPerCycle.
     */
    @Override
    public boolean update() {
        // Checks if the first tick of a cycle has been reached
        if (tickCount == 1) {
            // Generate the random factor that varies the flicker step
            Random r = new Random();
            // nextInt needs a positive bound, so randomRange must be 0 or more; time is uniform in
            // 0..randomRange inclusive.
            int time = r.nextInt(randomRange + 1);

            // Check if time should be subtracted or added
            boolean subtract = (new Random().nextInt(2) == 1);

            // Configure steps
            int ticks = ticksPerCycle;
            // ticksPerCycle should exceed randomRange so that ticks stays positive; zero would
            // make the division below throw.
            if (subtract) {
                ticks -= time;
            } else {
                ticks += time;
            }

            // Integer division happens before the float store: ticks 20 gives 12, not 12.75. The
            // random ticks only size the step; the cycle still ends after ticksPerCycle ticks.
            intensityStep = 255 / ticks;
            // Every even cycle dims the light instead of brightening it
            if ((cycleCount % 2) == 0) {
                intensityStep *= -1;
            }
        }

        // Modify intensity
        view.setR2D2LightIntensity((int) (view.getR2D2LightIntensity() + intensityStep));

        boolean result = true;

        // Check status
        if (tickCount == ticksPerCycle) {
            // One cycle is done and took ticksPerCycle ticks, so reset ticks to 1, count
            // this cycle and check if this effect should finish or continue
            tickCount = 1;

            cycleCount++;
            // Counts start at 1, so exactly maxCycles cycles play; the last update returns false
            // on tick ticksPerCycle * maxCycles.
            if (cycleCount > maxCycles) {
                result = false;
            }
        } else {
            tickCount++;

        }

        return result;
    }

    @Override
    public void stop() {
        view.setR2D2LightIntensity(0);
    }
}
