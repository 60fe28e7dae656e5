package com.r2d2.r2d2starwars.effects;

/**
 * A class of effects that are used to render the R2D2 droid on screen in different
 * forms, shapes, positions and behaviors. An Effect class can be plugged directly into
 * the main view and play/stop as the main view updates its state.
 */
public interface Effect {

    /**
     * Called when the effect should start.
     */
    public void start();

    /**
     * Called by the main view when its state is updated.
     * @return Should return true when this effect should keep updating the main view state,
     * or false when the effect is finished.
     */
    public boolean update();

    /**
     * Called when the effect should be stopped.
     */
    public void stop();
}
