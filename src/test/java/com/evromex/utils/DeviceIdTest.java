/*
 * Checks the device identifiers the game reads when SmashActivity launches. The OpenUDID must be
 * 16 lowercase hex digits, be saved to shared preferences and come back unchanged after a second
 * launch. The advertiser id and tracking flag are read on another thread, so the test waits on the
 * advertiserInfoReady flag before reading them.
 */
package com.evromex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evromex.rumblestars.SmashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The OpenUDID and the advertiser id with its tracking flag, as the game reads them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    /**
     * Reads a string from the application's private shared preferences file, giving null when the
     * key is absent.
     */
    private static String stored(String prefs, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void openUdidIsMadeAtLaunchAndKeptForTheInstall() {
        ActivityController<SmashActivity> game = Robolectric.buildActivity(SmashActivity.class).setup();
        String id = ApplicationUtil.getOpenUDID();
        assertTrue(id, id.matches("[0-9a-f]{16}"));
        assertEquals(stored("openudid_prefs", "openudid"), id);
        game.pause().stop().destroy();
        // A second activity in the same test application has to find the saved id instead of
        // making a new one.
        game = Robolectric.buildActivity(SmashActivity.class).setup();
        assertEquals(id, ApplicationUtil.getOpenUDID());
        game.pause().stop().destroy();
    }

    private static void awaitAdvertiserInfo() throws InterruptedException {
        // Polls at most 500 times, 10 ms apart, so a lookup gets about five seconds before the
        // assertion below fails.
        for (int i = 0; i < 500 && !ApplicationUtil.advertiserInfoReady.get(); i++) {
            Thread.sleep(10);
        }
        assertTrue(ApplicationUtil.advertiserInfoReady.get());
    }

    /** Read off the main thread at launch; a failed lookup (no activity to ask with) leaves "" and false. */
    @Test
    public void advertiserIdAndTrackingFlagAreReadAtLaunch() throws Exception {
        // Cleared first, so the wait below passes only after this launch's lookup has finished.
        ApplicationUtil.advertiserInfoReady.set(false);
        ActivityController<SmashActivity> game = Robolectric.buildActivity(SmashActivity.class).setup();
        awaitAdvertiserInfo();
        assertEquals(stored("ads-identifier", "advertising_id"), ApplicationUtil.getAdvertiserID());
        assertTrue(ApplicationUtil.getAdvertiserTrackingEnabled());
        game.pause().stop().destroy();

        ApplicationUtil.advertiserInfoReady.set(false);
        // Runs after the activity is destroyed, so the lookup has no activity to ask with.
        ApplicationUtil.requestAdvertiserInfoOnNewThread();
        awaitAdvertiserInfo();
        assertEquals("", ApplicationUtil.getAdvertiserID());
        assertFalse(ApplicationUtil.getAdvertiserTrackingEnabled());
    }
}
