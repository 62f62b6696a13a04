/*
 * Checks how PermissionChecker.checkAndRequestIfNecessary maps the engine's codes to permission
 * requests and dialogs, plus the strict-mode setup in DebugUtils. Code 1 asks for GET_ACCOUNTS,
 * code 2 asks for storage at once, and code 3 explains with a dialog first and asks only after OK;
 * an unknown code asks nothing. Each test clears the recorded engine calls and launches
 * SmashActivity. end resets PermissionChecker's static activity fields so that no test sees an
 * activity left over from an earlier one.
 */
package com.evromex.rumblestars;

import static com.evromex.rumblestars.PermissionChecker.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.*;
import android.app.*;
import android.content.*;
import android.view.*;
import android.os.StrictMode;
import com.evromex.utils.DebugUtils;
import engine.EngineCalls;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.*;

/** The engine's permission checks (codes 1, 2, 3). */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private ActivityController<SmashActivity> game;

    /**
     * Recorded engine calls are cleared before launch, so only this test's calls remain.
     */
    @Before public void launch() { EngineCalls.clear(); game = Robolectric.buildActivity(SmashActivity.class).setup(); }

    @After public void end() {
        // These static fields come from the wildcard import of PermissionChecker; leaving them set
        // would keep a destroyed activity visible to the next test.
        defaultActivity = currentActivity = null;
        game.pause().stop().destroy();
    }

    /**
     * The most recent permission request made on the activity, or null when none has been made.
     */
    private PermissionsRequest request() { return shadowOf(game.get()).getLastRequestedPermission(); }

    private void assertRequested(int code, String permission) {
        assertEquals(code, request().requestCode);
        assertArrayEquals(new String[] {permission}, request().requestedPermissions);
    }

    @Test public void missingPermissionIsRequestedAndGrantedOneIsReported() {
        // The permission is not granted yet, so the call answers false and requests it on the
        // given activity.
        assertFalse(checkAndRequestIfNecessary(1, game.get()));
        assertRequested(1, Manifest.permission.GET_ACCOUNTS);
        shadowOf(game.get().getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        PermissionsRequest before = request();
        assertTrue(checkAndRequestIfNecessary(1, game.get()));
        // Once the permission is granted, the check answers true without a new request, so the
        // last request is the same object.
        assertSame(before, request());
    }

    @Test public void storageCodeTwoAsksAtOnceAndUnknownOrNoActivityAskNothing() {
        // init stores a default activity, which the next call uses in place of its null argument.
        init(game.get());
        assertFalse(checkAndRequestIfNecessary(2, null));
        assertRequested(2, STORAGE);
        // Code 7 is not a known code, so it answers false and requests nothing.
        assertFalse(checkAndRequestIfNecessary(7, game.get()));
        init(null);
        // With no default activity and no argument nothing is asked, so the last request still
        // carries code 2 and no dialog appears.
        assertFalse(checkAndRequestIfNecessary(1, null));
        assertEquals(2, request().requestCode);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Code 3 explains first and asks on OK; after a denial the back key closes the game. */
    @Test public void storageCodeThreeExplainsBeforeAsking() {
        // Code 3 first shows a dialog and makes no request yet.
        assertFalse(checkAndRequestIfNecessary(3, game.get()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("required to install"));
        assertNull(request());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The request made by the OK handler is run only once the main looper is idled.
        ShadowLooper.idleMainLooper();
        assertRequested(3, STORAGE);

        // The rationale flag is on, as after a denial, so the dialog shows a different message.
        shadowOf(game.get().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        checkAndRequestIfNecessary(3, game.get());
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("downloaded"));
        // The back key on this dialog finishes the game.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(game.get().isFinishing());
    }

    /** Strict mode as the engine turns it on (the ANR watchdog is tested elsewhere). */
    @Test public void strictModeDetectsAllAndFlashesAndLogs() {
        try {
            DebugUtils.enbleStrictMode();
            // Policies are compared through their toString text, so both the detection and penalty
            // settings must match.
            assertEquals(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyFlashScreen().penaltyLog().build().toString(),
                    StrictMode.getThreadPolicy().toString());
            assertEquals(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build().toString(),
                    StrictMode.getVmPolicy().toString());
        } finally {
            // Both policies are reset to LAX in finally, so later tests run without strict
            // penalties even when an assertion fails.
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
    }
}
