/*
 * Turns any message posted to it into the view's inactivity callback, run on this handler's looper
 * thread.
 */
package com.r2d2.r2d2starwars.gui;

import android.os.Handler;
import android.os.Message;

class InactiveHandler extends Handler {

    final R2d2View view;

    InactiveHandler(R2d2View view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        view.onInactive();
    }
}
