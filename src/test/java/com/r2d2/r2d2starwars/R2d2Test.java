/*
 * Drives the whole app under Robolectric: each test launches the launcher activity, with or
 * without a shadow accelerometer, then feeds readings, menu clicks and results, and checks which
 * sounds start and how the droid view moves. setUp hooks MediaPlayer creation so players holds
 * every sound in creation order, and assertPlaying always inspects the last one. launch fills
 * controller, view and accelerometer, which the other helpers and tearDown use. await polls while
 * idling the main looper, so work that background threads post there actually runs.
 */
package com.r2d2.r2d2starwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.r2d2.r2d2starwars.gui.Preferences;
import com.r2d2.r2d2starwars.gui.R2d2Console;
import com.r2d2.r2d2starwars.gui.R2d2View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as its launcher does and plays its jobs: wake-up, menu, shakes, pause, idleness.
 */
@RunWith(RobolectricTestRunner.class)
public class R2d2Test {

    /**
     * A level may pick any sound from its list, so assertPlaying only checks membership and never
     * expects one particular resource.
     */
    static final List<Integer> INTRO = Arrays.asList(R.raw.intro_1, R.raw.intro_2, R.raw.intro_3,
            R.raw.intro_4);
    static final List<Integer> WEAK = Arrays.asList(R.raw.weak_1, R.raw.weak_2, R.raw.weak_3,
            R.raw.weak_4, R.raw.weak_5, R.raw.weak_6, R.raw.weak_7);
    static final List<Integer> MEDIUM = Arrays.asList(R.raw.medium_1, R.raw.medium_2,
            R.raw.medium_3, R.raw.medium_4, R.raw.medium_5, R.raw.medium_6, R.raw.medium_7,
            R.raw.medium_8);
    static final List<Integer> STRONG = Arrays.asList(R.raw.strong_1, R.raw.strong_2,
            R.raw.strong_3);

    /** Every player the app creates, in order. */
    final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Stays null until launch, which is why tearDown checks it.
     */
    ActivityController<R2d2> controller;
    R2d2View view;
    Sensor accelerometer;

    @Before
    public void setUp() {
        // The host's part: Robolectric's MediaPlayer plays only sources it has media info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The listener is static shadow state, so it is installed again before every test;
        // players.size() therefore counts the sounds started so far.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        // Detaching the view stops its sensor, watcher and effect threads.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Starts R2d2 from the manifest's launcher intent, with or without an accelerometer. */
    @SuppressWarnings("unchecked")
    R2d2 launch(boolean withAccelerometer) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        if (withAccelerometer) {
            accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            shadowOf(sensorManager()).addSensor(accelerometer);
        }
        // Taking the class from the package's launch intent checks that the manifest's launcher
        // entry really is R2d2; the unchecked cast needs the suppression above.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<R2d2> launcher = (Class<R2d2>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, and the idle below runs
        // whatever that posted to the main thread.
        controller = Robolectric.buildActivity(launcher, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        view = controller.get().findViewById(R.id.r2d2View);
        return controller.get();
    }

    static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
    }

    /** Sends one accelerometer reading that is the given m/s² off gravity. */
    void shake(float offGravity) {
        // Gravity sits on z with the offset added, so the reading's magnitude differs from gravity
        // by exactly offGravity; shake(2) sends about 11.81 on z.
        shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer)
                .setValues(new float[] {0, 0, SensorManager.GRAVITY_EARTH + offGravity})
                .build());
    }

    /** Asserts that the newest player plays one of the given sounds. */
    void assertPlaying(List<Integer> sounds) {
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(sounds.contains(shadowOf(player).getSourceResId()));
        assertTrue(player.isPlaying());
    }

    /** Lets the effect threads run, with their redraws, until the condition holds. */
    static void await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // When the deadline passes the next check fails with "timed out"; the 5 ms sleep gives
        // other threads time to run between checks.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void launcherStartsR2d2AndItWakesUp() throws Exception {
        launch(true);

        assertEquals(1, players.size());
        assertPlaying(INTRO);
        // Waking up must move the droid off its rest pose, either turning or rising, within 2 s.
        await(() -> view.getR2D2Angle() != 0 || view.getR2D2Altitude() != 0, 2000);

        // Detached and attached again, the view wakes up once more.
        ViewGroup parent = (ViewGroup) view.getParent();
        // Removing and re-adding the view detaches and reattaches it, which must create exactly
        // one more intro player.
        parent.removeView(view);
        parent.addView(view);
        assertEquals(2, players.size());
        assertPlaying(INTRO);
    }

    @Test
    public void menuOpensConsoleAndSettingsAndResumesWhenTheyClose() throws Exception {
        R2d2 activity = launch(true);
        // Parallel arrays: clicking items[i] must start the activity named in opened[i].
        int[] items = {R.id.r2d2_menu_console, R.id.r2d2_menu_settings};
        Class<?>[] opened = {R2d2Console.class, Preferences.class};

        for (int i = 0; i < items.length; i++) {
            int before = players.size();
            assertNotNull(shadowOf(activity).getOptionsMenu().findItem(items[i]).getTitle());
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            // The child was started for a result, and receiveResult below hands one back to the
            // same activity.
            Intent child = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(opened[i].getName(), child.getComponent().getClassName());
            // A 2 m/s² reading would be a medium shake; while the child is open it must create no
            // player.
            shake(2);
            assertEquals("no reaction while a child is on top", before, players.size());

            // Delivering the result brings back shake handling, so the same reading now adds
            // exactly one player.
            shadowOf(activity).receiveResult(child, android.app.Activity.RESULT_OK, null);
            shake(2);
            assertEquals(before + 1, players.size());
        }
    }

    @Test
    public void eachShakePlaysItsLevel() throws Exception {
        launch(true);

        // With the default sensitivity, 1, 2 and 5 m/s² fall in the weak, medium and strong bands
        // that ShakeDetectorTest pins down.
        shake(1);
        assertPlaying(WEAK);
        shake(2);
        assertPlaying(MEDIUM);
        shake(5);
        assertPlaying(STRONG);
        // A strong shake spins the droid a full turn or more while its light flickers.
        boolean[] lit = {false};
        await(() -> (lit[0] |= view.getR2D2LightIntensity() > 0)
                && Math.abs(view.getR2D2Angle()) >= 360, 3000);
    }

    @Test
    public void pausedActivityPlaysNothing() throws Exception {
        launch(true);

        // While paused even a strong reading makes no player, so only the launch's intro remains.
        controller.pause();
        shake(5);
        assertEquals(1, players.size());

        controller.resume();
        shake(5);
        assertEquals(2, players.size());
        assertPlaying(STRONG);
    }

    @Test
    public void withoutAccelerometerItWarnsYetWakesAndIdles() throws Exception {
        launch(false);

        // Launching without an accelerometer must still show this warning and start the intro.
        assertEquals("There are no sensors?", ShadowToast.getTextOfLatestToast());
        assertPlaying(INTRO);
        // The watcher checks every 10 s for 10 s without activity; the wake-up effects count as
        // activity for about 8 s.
        await(() -> players.size() == 2, 35000);
        assertPlaying(INTRO);
    }

    /** The first seek bar in the view tree, or null. */
    static SeekBar findSeekBar(View view) {
        // Searches depth-first in child order and returns the first bar it reaches, so the
        // settings screen must show only one.
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SeekBar bar = findSeekBar(((ViewGroup) view).getChildAt(i));
            if (bar != null) {
                return bar;
            }
        }
        return null;
    }

    @Test
    public void settingsShowSensitivityAndTenMakesAWeakShakeMedium() throws Exception {
        R2d2 activity = launch(true);
        shake(1);
        assertPlaying(WEAK);

        shadowOf(activity).clickMenuItem(R.id.r2d2_menu_settings);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Robolectric does not start the child itself, so the test builds Preferences from the
        // captured intent.
        Preferences settings = Robolectric.buildActivity(Preferences.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar bar = findSeekBar(settings.getWindow().getDecorView());
        // The bar opens at 5, the detector's default sensitivity.
        assertEquals(5, bar.getProgress());
        // Each right-key press moves the bar up, and pressing stops once it reads 10.
        while (bar.getProgress() < 10) {
            bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        settings.finish();
        // Even a cancelled result brings the activity back with the new sensitivity, so the same 1
        // m/s² reading now plays a medium sound.
        shadowOf(activity).receiveResult(intent, android.app.Activity.RESULT_CANCELED, null);

        shake(1);
        assertPlaying(MEDIUM);
    }
}
