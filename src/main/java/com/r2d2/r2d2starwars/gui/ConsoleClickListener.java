/*
 * Forwards each click on the view it is attached to into the console's command check.
 */
package com.r2d2.r2d2starwars.gui;

import android.view.View;

class ConsoleClickListener implements View.OnClickListener {

    final R2d2Console console;

    ConsoleClickListener(R2d2Console console) {
        this.console = console;
    }

    @Override
    public void onClick(View view) {
        console.checkCommand();
    }
}
