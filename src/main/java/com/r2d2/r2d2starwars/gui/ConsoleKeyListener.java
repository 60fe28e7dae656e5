package com.r2d2.r2d2starwars.gui;

import android.view.KeyEvent;
import android.view.View;

class ConsoleKeyListener implements View.OnKeyListener {

    final R2d2Console console;

    ConsoleKeyListener(R2d2Console console) {
        this.console = console;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Enter is consumed, and one press (down, then up) checks the command once. Other keys
        // return false so the text field still handles them.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                console.checkCommand();
            }
            return true;
        }
        return false;
    }
}
