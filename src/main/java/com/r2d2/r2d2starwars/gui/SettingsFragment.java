/*
 * Builds the settings screen by running the base fragment setup and then adding the preference
 * entries declared in the preferences XML resource.
 */
package com.r2d2.r2d2starwars.gui;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.r2d2.r2d2starwars.R;

/**
 * Fragment that shows the program's settings inside the Preferences activity.
 */
public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
