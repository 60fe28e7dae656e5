package com.r2d2.r2d2starwars.sensors;

/**
 * Define a listener to receive shake notifications.
 */
public interface ShakeListener {

    /**
     * Called when a strong shaking was detected.
     */
    public void onStrongShake();

    /**
     * Called when a medium shaking was detected.
     */
    public void onMediumShake();

    /**
     * Called when a weak shaking was detected.
     */
    public void onWeakShake();
}
