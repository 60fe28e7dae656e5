/*
 * Background loop that every ten seconds checks how long the view has been idle and, when the view
 * is not suspended, posts to the view's inactive handler.
 */
package com.r2d2.r2d2starwars.gui;

class InactivityWatcher implements Runnable {

    final R2d2View view;

    InactivityWatcher(R2d2View view) {
        this.view = view;
    }

    @Override
    public void run() {
        boolean running = true;
        while (running) {
            try {
                // An interrupt during this sleep is the only way the loop ends.
                Thread.sleep(10000);
                // check if inactive for long time
                if ((System.currentTimeMillis() - view.mLastActivityTime) > 10000
                        && !view.mSuspended) {
                    // send handler message
                    view.mInactiveHandler.sendEmptyMessage(0);
                }
            } catch (InterruptedException ex) {
                // interrupted to stop
                running = false;
            }
        }
    }
}
