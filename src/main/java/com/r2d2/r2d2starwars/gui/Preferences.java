package com.r2d2.r2d2starwars.gui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.r2d2.r2d2starwars.R;

/**
 * Activity used to show the program's settings to the user.
 */
public class Preferences extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only NoSuchMethodError is caught; any other failure on the fragment path propagates.
        try {
            // Try to use the preference fragment. If this produces a 'no such
            // method' error, we're running in a lower version of android and we should
            // use the deprecated method.
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        } catch (java.lang.NoSuchMethodError e) {
            // This path reads R.xml.preferences directly; the fragment path leaves that to
            // SettingsFragment.
            addPreferencesFromResource(R.xml.preferences);
        }
    }
    
}
