/*
 * Checks that the activity passes display facts to the engine and keeps the system bars hidden.
 * Each test gets a fresh activity with one fake accelerometer, and the engine call log starts
 * empty once the activity is set up. One test reads the real display size, sends a cutout and then
 * a no-cutout inset pass, and resets the UI flags. The other tests that the accelerometer listener
 * is registered only while the activity is resumed, and that a tilt re-applies the flags only
 * after the display rotation has changed.
 */
package com.evromex.rumblestars;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.graphics.*;
import android.hardware.*;
import android.view.*;
import engine.EngineCalls;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** Display size, cutouts, system UI flags, orientation on pause and resume. */
@RunWith(RobolectricTestRunner.class)
public class DisplayTest {
    /** Immersive sticky, bars hidden, stable full-screen layout. */
    private static final int IMMERSIVE = 0x1706;
    /**
     * Rebuilt before every test and torn down after it, so no activity state carries over between
     * tests.
     */
    private ActivityController<SmashActivity> game;
    private SensorManager sensors;

    /**
     * The sensor must exist before setup() so the activity can find it when it registers its
     * listener. The log is cleared after setup, so assertions see only calls made by the test
     * itself.
     */
    @Before public void launch() {
        game = Robolectric.buildActivity(SmashActivity.class);
        sensors = game.get().getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        game.setup();
        EngineCalls.clear();
    }

    @After public void end() { game.pause().stop().destroy(); }

    private View decor() { return game.get().getWindow().getDecorView(); }

    /**
     * The shadow's real size is what JNI_getDisplaySize returns, as width then height.
     */
    @Test public void displaySizeCutoutsAndUiFlagsReachTheEngine() {
        Display display = game.get().getWindowManager().getDefaultDisplay();
        shadowOf(display).setRealWidth(1080);
        shadowOf(display).setRealHeight(2400);
        assertArrayEquals(new int[] {1080, 2400}, NativeInterface.JNI_getDisplaySize());
        // The cutout has two bounding rects, one on the left edge and one on the top edge. The
        // engine should get both flattened into one list as left, top, right, bottom, left rect
        // first: 0,200,40,300 then 140,0,180,40.
        DisplayCutout cutout = new DisplayCutout(Insets.of(40, 40, 0, 0), new Rect(0, 200, 40, 300), new Rect(140, 0, 180, 40), null, null);
        decor().dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());
        // An inset pass without a cutout must produce no engine call, so the log holds exactly one
        // entry.
        decor().dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        assertEquals(Collections.singletonList("nativeOnDisplayCutouts([0, 200, 40, 300, 140, 0, 180, 40])"), EngineCalls.all());
        // Clearing the flags and reporting the change should make the activity set IMMERSIVE again
        // at once, with no looper idling.
        decor().setSystemUiVisibility(0);
        decor().dispatchSystemUiVisibilityChanged(0);
        assertEquals(IMMERSIVE, decor().getSystemUiVisibility());
    }

    /** The sensor is followed only while resumed, and only a new display rotation re-applies the flags. */
    @Test public void orientationIsFollowedWhileResumed() {
        assertEquals(1, shadowOf(sensors).getListeners().size());
        game.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        game.resume();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // The display rotation has not changed yet, so this tilt must leave the cleared flags at
        // 0.
        decor().setSystemUiVisibility(0);
        tilt();
        assertEquals(0, decor().getSystemUiVisibility());
        shadowOf(game.get().getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        // Idling lets the activity process the rotation before the next sensor event arrives.
        ShadowLooper.idleMainLooper();
        tilt();
        assertEquals(IMMERSIVE, decor().getSystemUiVisibility());
    }

    /**
     * Sends one accelerometer reading with all of gravity on the x axis to every registered
     * listener.
     */
    private void tilt() {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {9.8f, 0f, 0f}).build());
    }
}
