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
        // Enter is consumed. Other keys return false so the text field still handles them.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            console.checkCommand();
            return true;
        }
        return false;
    }
}
