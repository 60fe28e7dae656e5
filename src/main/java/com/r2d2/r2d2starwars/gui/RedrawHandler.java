/*
 * Lets the effect thread request a repaint, because any message posted here invalidates the view
 * on this handler's thread.
 */
package com.r2d2.r2d2starwars.gui;

import android.os.Handler;
import android.os.Message;

class RedrawHandler extends Handler {

    final R2d2View view;

    RedrawHandler(R2d2View view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        view.invalidate();
    }
}
