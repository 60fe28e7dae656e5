package com.r2d2.r2d2starwars.effects;

import com.r2d2.r2d2starwars.gui.R2d2View;

/**
 * Swings the droid's angle back and forth around its center over four cycles.
 */
public class AngleSwingEffect implements Effect {

    /**
     * The main r2d2 view.
     */
    private R2d2View view;

    /**
     * The total angle covered in one cycle.
     */
    private float totalAngle;

    /**
     * The steps in degrees for each tick.
     */
    private float angleStep;

    /**
     * The current number of ticks per swing cycle.
     */
    private int ticksPerCycle;

    /**
     * The current number of ticks.
     */
    private int tickCount;

    /**
     * The factor (1 or -1) applied to the angle step at the end of a cycle.
     */
    private int direction;

    /**
     * The current number of cycles played.
     */
    private int cycleCount;

    /**
     * Creates a new AngleSwingEffect class with the provided parameters.
     * @param view The main view that will show this effect.
     * @param totalAngle The total angle covered in one cycle. For example, 360.0.
     * @param ticksPerCycle The number of ticks each cycle will take.
     */
    public AngleSwingEffect(R2d2View view, float totalAngle, int ticksPerCycle) {
        this.view = view;
        this.totalAngle = totalAngle;
        this.ticksPerCycle = ticksPerCycle;
    }

    /**
     * angleStep is totalAngle spread over one cycle: 90 degrees with 10 ticks gives 9 per tick.
     */
    @Override
    public void start() {
        // Restore rotation to the initial position
        view.setR2D2Angle(0.0f);

        // Configure initial settings for the effect
        angleStep = totalAngle / ticksPerCycle;
        direction = 1;
        tickCount = 1;  // The first tick
        cycleCount = 1; // The first cycle
    }

    @Override
    public boolean update() {
        // Rotate one tick
        view.setR2D2Angle(view.getR2D2Angle() + angleStep);

        // Check status
        boolean result = true;
        // tickCount starts at 1, so each cycle is exactly ticksPerCycle updates.
        if (tickCount == ticksPerCycle) {
            // One cycle is done and took ticksPerCycle ticks, so reset ticks to 1, count
            // this cycle and check if this effect should finish or continue
            tickCount = 1;

            cycleCount++;
            // Always four cycles, whatever the constructor receives.
            if (cycleCount > 4) {
                result = false;
            } else {
                // Apply the direction factor for the next cycle
                direction = ((cycleCount % 2) == 0) ? -1 : 1;
                // The step is multiplied, not replaced, so its sign runs +, -, -, + over the four
                // cycles: with 9 degrees and 10 ticks the angle goes 0, 90, 0, -90, 0.
                angleStep *= direction;
            }
        } else {
            tickCount++;
        }

        return result;
    }

    @Override
    public void stop() {
        // Restore rotation to the initial position
        view.setR2D2Angle(0.0f);
    }
}
