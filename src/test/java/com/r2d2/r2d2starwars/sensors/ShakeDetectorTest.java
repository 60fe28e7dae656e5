/*
 * Feeds single accelerometer readings straight into a ShakeDetector and records the listener
 * callback that fires as one letter, so each shake call returns the level for exactly that
 * reading. The reading puts gravity plus the offset on the y axis, so its magnitude differs from
 * gravity by the offset. The tests cover the band edges at the default sensitivity, how other
 * sensitivities move them, and that values outside 1 to 10 are ignored.
 */
package com.r2d2.r2d2starwars.sensors;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Which acceleration gives which shake level, and how sensitivity scales it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    /**
     * The test calls onSensorChanged directly, so the detector never needs to register with the
     * sensor manager.
     */
    final ShakeDetector detector = new ShakeDetector((SensorManager) RuntimeEnvironment
            .getApplication().getSystemService(Context.SENSOR_SERVICE));
    final StringBuilder heard = new StringBuilder();

    @Before
    public void listen() {
        // Each test has its own detector, so exactly one listener is attached.
        detector.addListener(new ShakeListener() {
            public void onStrongShake() { heard.append('S'); }
            public void onMediumShake() { heard.append('M'); }
            public void onWeakShake() { heard.append('W'); }
        });
    }

    /** Sends a reading the given m/s² off gravity and returns the level heard: W, M, S or "". */
    String shake(float offGravity) {
        // Clearing first means a reading below the weak band returns "".
        heard.setLength(0);
        detector.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {0, SensorManager.GRAVITY_EARTH + offGravity, 0})
                .build());
        return heard.toString();
    }

    @Test
    public void forceGivesOneLevelScaledBySensitivity() {
        // At the default sensitivity of 5: weak from 0.9 m/s², medium from 1.2, strong from 3.6.
        assertEquals("", shake(0.5f));
        assertEquals("W", shake(1));
        assertEquals("M", shake(2));
        assertEquals("S", shake(4));
        // A reading of zero is a full 9.81 m/s² away from gravity, so falling freely counts as a
        // strong shake just like a hard push.
        assertEquals("S", shake(-SensorManager.GRAVITY_EARTH));

        // Sensitivity 10 lowers the bands so that 1 m/s² is medium; sensitivity 1 raises them so
        // that 1 m/s² is nothing.
        detector.setSensitivity(10);
        assertEquals("M", shake(1));
        detector.setSensitivity(1);
        assertEquals("", shake(1));
    }

    @Test
    public void sensitivityOutsideOneToTenIsKeptOut() {
        detector.setSensitivity(10);
        // 0 and 11 are rejected and the earlier 10 stays in effect, so 1 m/s² is still medium.
        detector.setSensitivity(0);
        assertEquals("M", shake(1));
        detector.setSensitivity(11);
        assertEquals("M", shake(1));
    }
}
