/*
 * Drives the activity step by step to check the create and destroy order, the back key, the
 * immersive flags and the wake lock. The activity is only built in setUp, so each test chooses
 * which lifecycle steps to run. Timing is checked by moving the paused main looper forward by
 * exact amounts. A test may destroy the activity itself, so tearDown checks getInstance first to
 * avoid destroying it twice.
 */
package com.evromex.rumblestars;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.PowerManager;
import android.view.View;

import engine.EngineCalls;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

/** The game started by Android, its lifecycle, back key, focus flags and wake lock. */
@RunWith(RobolectricTestRunner.class)
public class GameLifecycleTest {
    /**
     * Assertions mask with this value, so other flags the activity sets do not affect the checks.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
    private ActivityController<SmashActivity> game;

    @Before
    public void setUp() {
        EngineCalls.clear();
        game = Robolectric.buildActivity(SmashActivity.class);
    }

    /**
     * getInstance returns null after destroy, and the tests that destroy the activity themselves
     * rely on this check.
     */
    @After
    public void tearDown() {
        if (SmashActivity.getInstance() != null) {
            game.pause().stop().destroy();
        }
    }

    @Test
    public void createEndsWithDoneAndBackKeyReachesEngine() {
        // After create() alone, nativeOnCreateDone must be the last engine call, and the static
        // instance must already point to this activity.
        game.create();
        List<String> calls = EngineCalls.all();
        assertEquals("nativeOnCreateDone()", calls.get(calls.size() - 1));
        assertSame(game.get(), SmashActivity.getInstance());

        game.start().postCreate(null).resume().visible().windowFocusChanged(true);
        game.get().onBackPressed();
        assertEquals("nativeOnBackPressed()", last());

        game.pause().stop().destroy();
        assertNull(SmashActivity.getInstance());
    }

    /** Immersive flags: kept against changes, 500 ms after gaining focus (not losing it), at once on resume. */
    @Test
    public void systemUiFlagsFollowFocusAndResume() {
        game.setup();
        // Lets the 500 ms focus delay from setup pass, so later checks are not affected by a
        // pending restore.
        idleMs(500);
        View decor = game.get().getWindow().getDecorView();
        // The system clearing the flags gets them back at once.
        decor.setSystemUiVisibility(0);
        // idleFor with zero time runs tasks that are already due, which shows the restore is
        // posted without a delay.
        idleMs(0);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);

        // Without the listener, only focus and resume can restore the flags, so the next checks
        // test only those two paths.
        decor.setOnSystemUiVisibilityChangeListener(null);
        decor.setSystemUiVisibility(0);
        game.windowFocusChanged(false);
        // Losing focus schedules nothing: 600 ms later the flags are still 0.
        idleMs(600);
        assertEquals(0, decor.getSystemUiVisibility());
        game.windowFocusChanged(true);
        // The restore runs at exactly 500 ms: nothing at 499 ms, the flags are set after one more
        // millisecond.
        idleMs(499);
        assertEquals(0, decor.getSystemUiVisibility());
        idleMs(1);
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);

        decor.setSystemUiVisibility(0);
        // No idling here: resume sets the flags synchronously.
        game.pause().resume();
        assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
    }

    /** At most one lock is held; releasing twice is harmless; destroy releases it. */
    @Test
    public void wakeLockIsSingleAndReleasedOnDestroy() {
        game.setup();
        game.get().setWakeLockEnabled(true);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // A second enable must reuse the held lock instead of creating another one.
        game.get().setWakeLockEnabled(true);
        assertSame(lock, ShadowPowerManager.getLatestWakeLock());
        assertTrue(lock.isHeld());
        game.get().setWakeLockEnabled(false);
        game.get().setWakeLockEnabled(false);
        assertFalse(lock.isHeld());

        // Enabling after a release creates a new lock, and destroy must release it.
        game.get().setWakeLockEnabled(true);
        PowerManager.WakeLock second = ShadowPowerManager.getLatestWakeLock();
        assertTrue(second.isHeld());
        game.pause().stop().destroy();
        assertFalse(second.isHeld());
    }

    /**
     * Moves the paused main looper's clock forward and runs every task that falls due.
     */
    private static void idleMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String last() {
        List<String> calls = EngineCalls.all();
        return calls.get(calls.size() - 1);
    }
}
