package com.r2d2.r2d2starwars.gui;

import com.r2d2.r2d2starwars.effects.Effect;

import java.util.Iterator;
import java.util.List;

/**
 * Runnable for running a series of effects.
 * @see R2d2View
 */
class EffectRunner implements Runnable {

    final R2d2View view;
    /**
     * Series of effects to run.
     */
    private List effects;
    /**
     * Delay between two sequences.
     */
    private int delay;

    /**
     * Create a new effect runner.
     * @param view R2d2View object
     * @param effects Series of effects to run
     * @param delay Delay between two sequences
     */
    public EffectRunner(R2d2View view, List effects, int delay) {
        this.view = view;
        this.effects = effects;
        this.delay = delay;
    }

    /**
     * Run all the effects by starting them and then updating them until they
     * return false.
     */
    @Override
    public void run() {
        // Every effect is started before the first update, so all of them begin on the same frame.
        for (Effect effect : (List<Effect>) effects) {
            effect.start();
        }
        try {
            while (effects.size() > 0) {
                // Refreshing the activity time on every frame keeps the watcher from firing an
                // idle reaction while an effect plays.
                view.mLastActivityTime = System.currentTimeMillis();

                // update all the effects
                Iterator iterator = effects.iterator();
                // Removing through the iterator avoids a ConcurrentModificationException. A
                // finished effect is stopped before it is dropped.
                while (iterator.hasNext()) {
                    Effect effect = (Effect) iterator.next();
                    // if the effect has done its thing...
                    if (!effect.update()) {
                        // ...stop it...
                        effect.stop();
                        // ...and remove it from the list...
                        iterator.remove();
                    }
                }
                // redraw for the new state
                view.mRedrawHandler.sendEmptyMessage(0);
                // we'll get interrupted during the sleep if we need to stop
                Thread.sleep(delay);
            }
        } catch (InterruptedException ex) {
            // no worries
        } finally {
            // make sure all effects are stopped
            for (Effect effect : (List<Effect>) effects) {
                // After an interrupt, the effects still in the list are stopped here. After a
                // normal end the list is empty.
                effect.stop();
            }
        }
    }
}
