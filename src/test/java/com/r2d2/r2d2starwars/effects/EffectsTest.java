/*
 * Runs each effect against a bare R2d2View and checks how many update calls it takes, how far it
 * moves the droid, and what state it leaves behind. run calls start, keeps calling update until it
 * returns false, records the view's extremes after every tick, and then calls stop.
 */
package com.r2d2.r2d2starwars.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.r2d2.r2d2starwars.gui.R2d2View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Where each effect ends, how far it moves the droid, and where it leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

    final R2d2View view = new R2d2View(RuntimeEnvironment.getApplication());
    /**
     * The extremes start at zero and carry over between runs in one test, so each check also
     * covers earlier effects and the order of runs matters.
     */
    float minAngle, maxAngle;
    int minLatitude, maxLatitude, maxAltitude, maxLight;
    boolean glowed;

    /** Starts the effect, updates it until it ends and stops it; returns the number of updates. */
    int run(Effect effect) {
        effect.start();
        int updates = 0;
        boolean more = true;
        while (more) {
            // Past 1000 updates the test fails instead of looping forever on an effect that never
            // ends.
            assertTrue("runs on", updates < 1000);
            more = effect.update();
            updates++;
            minAngle = Math.min(minAngle, view.getR2D2Angle());
            maxAngle = Math.max(maxAngle, view.getR2D2Angle());
            minLatitude = Math.min(minLatitude, view.getR2D2Latitude());
            maxLatitude = Math.max(maxLatitude, view.getR2D2Latitude());
            maxAltitude = Math.max(maxAltitude, view.getR2D2Altitude());
            maxLight = Math.max(maxLight, view.getR2D2LightIntensity());
            glowed |= view.getR2D2Glow();
        }
        // Assertions on the final state follow this call, so they check what stop leaves as well
        // as the last update.
        effect.stop();
        return updates;
    }

    @Test
    public void movingEffectsEndOnTheirLastTickAndPutTheDroidBack() {
        // The swing reaches both -90 and 90 degrees and ends after 40 ticks.
        assertEquals(40, run(new AngleSwingEffect(view, 90, 10)));
        assertEquals(-90, minAngle, 0.001);
        assertEquals(90, maxAngle, 0.001);

        // The angle reaches a full 360 degrees, and the droid is back at 0 once the run is over.
        assertEquals(30, run(new FullRotationEffect(view, 1, 30, true)));
        assertEquals(360, maxAngle, 0.001);
        assertEquals(0, view.getR2D2Angle(), 0);

        // Up to the amplitude in one cycle and back down in the next, in steps of 2.5.
        assertEquals(8, run(new AltitudeEffect(view, 10, 4, 2)));
        assertEquals(10, maxAltitude);
        assertEquals(0, view.getR2D2Altitude());

        // A step of 0.5 adds up, so the droid still sweeps to both bounds.
        assertEquals(16, run(new LatitudeSweepEffect(view, -2, 2, 8, 2)));
        assertEquals(-2, minLatitude);
        assertEquals(2, maxLatitude);

        // The minimum of -50 replaces the earlier -2, so this check really sees the wide sweep,
        // which also ends back at latitude 0.
        assertEquals(60, run(new LatitudeSweepEffect(view, -50, 50, 20, 3)));
        assertEquals(-50, minLatitude);
        assertEquals(50, maxLatitude);
        assertEquals(0, view.getR2D2Latitude());
    }

    @Test
    public void lightAndGlowEndOnTheirLastTickAndTurnOff() {
        // The light stays within 0 to 255 while it flickers and is off once the run is over.
        assertEquals(20, run(new LightFlickerEffect(view, 10, 2, 5)));
        assertTrue(maxLight > 0 && maxLight <= 255);
        assertEquals(0, view.getR2D2LightIntensity());

        // With the view 400 high the glow reverses past the bottom on tick 21, past the top on 43.
        view.layout(0, 0, 100, 400);
        assertEquals(43, run(new GlowScanEffect(view)));
        assertTrue(glowed);
        assertFalse(view.getR2D2Glow());
        assertNull(view.getR2D2GlowClip());
    }
}
