package com.r2d2.r2d2starwars.effects;

import android.graphics.Rect;

import com.r2d2.r2d2starwars.gui.R2d2View;

/**
 * This effect will cause the glow of the droid to move and scan from one side of the head
 * to the other.
 */
public class GlowScanEffect implements Effect {

    /**
     * The main r2d2 view.
     */
    private R2d2View view;

    /**
     * The height of the glow, in pixels.
     */
    private int glowHeight;

    /**
     * The speed of the glow in pixels per tick.
     */
    private int speed;

    /**
     * The glow bounce limit.
     * A bounce is the movement of the glow from one edge of the head to the other.
     */
    private int maxBounces;

    /**
     * The number of bounces done.
     */
    private int bounceCount;

    /**
     * The direction of the glow. 1 means down, -1 means up.
     */
    private int direction;

    /**
     * The top limit the glow can reach.
     */
    private int topLimit;

    /**
     * The bottom limit the glow can reach.
     */
    private int bottomLimit;

    /**
     * The current clip where the glow will be drawn.
     */
    private Rect clipRect;

    /**
     * Creates a new GlowScanEffect with the provided parameters.
     * @param view The main view that will show this effect.
     * @param glowHeight The height of the glow in pixels.
     * @param speed The speed at which the glow shall move in pixels per tick.
     * @param maxBounces The number of times the glow will bounce from top to
     *                   bottom to top.
     */
    public GlowScanEffect(R2d2View view, int glowHeight, int speed, int maxBounces) {
        this.view = view;

        this.glowHeight = glowHeight;
        this.speed = speed;
        this.maxBounces = maxBounces;
    }

    /**
     * Creates a new GlowScanEffect with the provided parameters.
     * @param view The main view that will show this effect.
     * @param maxBounces The number of times the glow will bounce from top to
     *                   bottom to top.
     */
    public GlowScanEffect(R2d2View view, int maxBounces) {
        // Defaults to a 65-pixel glow moving 20 pixels per tick.
        this(view, 65, 20, maxBounces);
    }

    /**
     * Creates a new GlowScanEffect with the provided parameters.
     * @param view The main view that will show this effect.
     */
    public GlowScanEffect(R2d2View view) {
        // Defaults to two bounces, one down and one back up.
        this(view, 2);
    }

    @Override
    public void start() {
        // Configure initial settings for the effect
        direction = 1;  // Down
        bounceCount = 0;

        // Enable r2d2 glow and reset the clip
        view.setR2D2Glow(true);
        view.setR2D2GlowClip(null);
        clipRect = new Rect();
        // The limits are the view's own drawing rect, and clipRect starts as that whole rect.
        view.getDrawingRect(clipRect);

        // Calculate the limit points
        topLimit = clipRect.top;
        bottomLimit = clipRect.bottom;
    }

    /**
     * The clip is handed to the view before the move, so the first frame uses the full rect and
     * each later frame uses the position from the previous tick.
     */
    @Override
    public boolean update() {
        // Set the clip
        view.setR2D2GlowClip(clipRect);

        // Do one move of the glow in the corresponding direction
        clipRect.top = clipRect.top + (speed * direction);
        clipRect.bottom = clipRect.top + glowHeight;

        // Check if the glow has passed the top or the bottom, as in a bounce
        if ((direction == 1 && clipRect.top > bottomLimit)  // Down
                || (direction == -1 && clipRect.top < topLimit)) {  // Up
            // A bounce counts only once top is strictly past a limit: with limits 0 and 400 and
            // speed 20, top reaches 420 on tick 21 and -20 on tick 43.
            direction = direction * -1;
            bounceCount++;
        }

        boolean result = true;
        // With >=, the effect ends on the tick of the maxBounces-th reversal (tick 43 above when
        // maxBounces is 2), or after one tick if maxBounces is 0 or less.
        if (bounceCount >= maxBounces) {
            result = false;
        }

        return result;
    }

    @Override
    public void stop() {
        // Disable R2D2 glow and remove the clip
        view.setR2D2Glow(false);
        view.setR2D2GlowClip(null);
    }
}
