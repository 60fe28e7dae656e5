package com.r2d2.r2d2starwars;

import android.app.Activity;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.r2d2.r2d2starwars.gui.Preferences;
import com.r2d2.r2d2starwars.gui.R2d2Console;
import com.r2d2.r2d2starwars.gui.R2d2View;

/**
 * The R2d2 entry activity class.
 */
public class R2d2 extends Activity {

    /**
     * The main view that shows the R2D2 droid.
     */
    private R2d2View view;

    /**
     * Passed to the main view to give it access to the device sensors.
     */
    private SensorManager sensorManager;

    /**
     * Opens the console activity.
     */
    private void openConsole() {
        launchActivity(R2d2Console.class);
    }

    /**
     * Generic method to open a new activity.
     *
     * @param activityClass The class of the new activity to open.
     */
    private void launchActivity(Class activityClass) {
        // Paused here and resumed in onActivityResult, so the droid stays still while a child
        // activity is on top.
        view.pause(); // Pause animation
        Intent i = new Intent(this, activityClass);
        startActivityForResult(i, 1);
    }

    /**
     * Opens the preferences activity.
     */
    private void openPreferences() {
        launchActivity(Preferences.class);
    }

    /**
     * Every returning child activity lands here whatever the request or result code, so animation
     * resumes after both the console and preferences.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Resume animation
        view.resume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Get and configure the main R2D2 view
        view = findViewById(R.id.r2d2View);
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        // onResume runs after onCreate and calls view.resume, so the view already has its sensor
        // manager by then.
        view.setSensorManager(sensorManager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.r2d2_menu_console:
                openConsole();
                break;
            case R.id.r2d2_menu_settings:
                openPreferences();
                break;
        }

        // Returns true for every item, including ids not listed above, so all selections count as
        // handled.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        view.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        view.resume();
    }
}
