/*
 * Reloads the view's shake sensitivity when the sensitivity preference changes, ignoring changes
 * to any other key.
 */
package com.r2d2.r2d2starwars.gui;

import android.content.SharedPreferences;

class PreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final R2d2View view;

    PreferenceListener(R2d2View view) {
        this.view = view;
    }

    @Override
    public void onSharedPreferenceChanged(
        SharedPreferences sharedPreferences, String key) {
        // Null keys are skipped too.
        if (key == null || !"r2d2_prefkey_sensitivity".equals(key)) {
            return;
        }
        view.loadSensitivity();
    }
}
