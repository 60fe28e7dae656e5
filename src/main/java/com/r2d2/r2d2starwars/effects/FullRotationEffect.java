package com.r2d2.r2d2starwars.effects;

import com.r2d2.r2d2starwars.gui.R2d2View;

/**
 * The FullRotationEffect causes R2D2 to make one or many complete rotations in clockwise or
 * counterclockwise direction.
 */
public class FullRotationEffect implements Effect {

    /**
     * The main R2D2 view.
     */
    private R2d2View view;

    /**
     * The current angle to go per tick.
     */
    private float angleStep;

    /**
     * The total number of ticks for the effect.
     */
    private int totalTicks;

    /**
     * The current number of ticks played.
     */
    private int tickCount;

    /**
     * Creates a new FullRotationEffect with the provided parameters.
     * @param view The main r2d2 view that will render the effects on screen.
     * @param rotations The number of full rotations the droid should make.
     * @param ticksPerRotation The number of ticks it takes to complete a full rotation.
     * @param clockwise Indicates the direction of the rotation, where clockwise is true and
     *                  counterclockwise is false.
     */
    public FullRotationEffect(R2d2View view, int rotations, int ticksPerRotation, boolean clockwise) {
        // 30 ticks per rotation gives 12 degrees per tick, negative when counterclockwise;
        // rotations times ticksPerRotation is the run length.
        this.view = view;

        // Calculate the angle step depending on direction
        angleStep = (clockwise) ? 360.0f / ticksPerRotation : -360.0f / ticksPerRotation;

        // Calculate the total number of ticks for all rotations
        totalTicks = ticksPerRotation * rotations;
    }

    /**
     * Creates a new FullRotationEffect with the provided parameters.
     * @param view The main r2d2 view that will render the effects on screen.
     * @param clockwise Indicates the direction of the rotation, where clockwise is true and
     *                  counterclockwise is false.
     */
    public FullRotationEffect(R2d2View view, boolean clockwise) {
        // Defaults to three rotations of 30 ticks, 90 updates in all.
        this(view, 3, 30, clockwise);
    }

    /**
     * tickCount starts at 1 to pair with the pre-increment: update() returns false on its
     * totalTicks-th call, after that call's step.
     */
    @Override
    public void start() {
        // Restore angle to its initial position
        view.setR2D2Angle(0);

        // Reset the ticks to one
        tickCount = 1;
    }

    /**
     * The angle is not wrapped, so three rotations leave it at 1080 degrees until stop() resets
     * it.
     */
    @Override
    public boolean update() {
        // Set the new angle
        view.setR2D2Angle(view.getR2D2Angle() + angleStep);

        // Now return the result of the increment
        return (++tickCount <= totalTicks);
    }

    @Override
    public void stop() {
        // Restore angle to its initial position
        view.setR2D2Angle(0);
    }
}
