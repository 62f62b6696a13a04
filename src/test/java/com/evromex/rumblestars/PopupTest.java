/*
 * Drives the engine's popup calls and checks the AlertDialogs they show and the presses reported
 * back through EngineCalls. After each show call, shown() idles the main looper so the posted
 * dialog is created, then returns the latest dialog. Engine button index 0 maps to the positive
 * button, 1 to the neutral one and 2 to the negative one, for presses, text and enabled state. A
 * press is recorded as a nativeOnPopupAction(id, index) entry. Popups are keyed by id: a live id
 * blocks a second show, and hide frees the id again.
 */
package com.evromex.rumblestars;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import engine.EngineCalls;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Popups shown by the engine; presses, button text and state, hide, one popup per id. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    private ActivityController<SmashActivity> game;

    @Before
    public void setUp() {
        // Recorded engine calls are cleared before launch, so only this test's calls remain.
        EngineCalls.clear();
        game = Robolectric.buildActivity(SmashActivity.class).setup();
    }

    @After
    public void tearDown() {
        game.pause().stop().destroy();
    }

    @Test
    public void oneButtonPopupReportsPressAndHides() {
        // Popup id 7 is used for the later hide.
        NativeInterface.JNI_showOneButtonPopup(7, "Title", "Message", "OK");
        AlertDialog dialog = shown();
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", button(dialog, AlertDialog.BUTTON_POSITIVE).getText().toString());

        // Calls recorded while the popup was shown are dropped here, so the list holds only the
        // press.
        EngineCalls.clear();
        button(dialog, AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button is engine index 0, reported together with the popup id.
        assertEquals(List.of("nativeOnPopupAction(7, 0)"), EngineCalls.all());
        assertTrue("a press does not close it", dialog.isShowing());

        // Hiding by id dismisses the dialog.
        NativeInterface.JNI_hidePopup(7);
        assertFalse(dialog.isShowing());
    }

    /** Engine button 0, 1, 2 are positive, neutral, negative, for presses, text and enabled state. */
    @Test
    public void buttonsMapToEngineIndices() {
        NativeInterface.JNI_showThreeButtonPopup(3, "T", "M", "Yes", "Later", "No");
        AlertDialog three = shown();
        // Index 1 targets the neutral button.
        NativeInterface.JNI_setPopupButtonText(3, 1, "Soon");
        // Index 2 disables only the negative button; the positive one keeps its enabled state.
        NativeInterface.JNI_setPopupButtonEnabled(3, 2, false);
        assertEquals("Soon", button(three, AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertFalse(button(three, AlertDialog.BUTTON_NEGATIVE).isEnabled());
        assertTrue(button(three, AlertDialog.BUTTON_POSITIVE).isEnabled());
        // Enabling works the same way in reverse.
        NativeInterface.JNI_setPopupButtonEnabled(3, 2, true);
        assertTrue(button(three, AlertDialog.BUTTON_NEGATIVE).isEnabled());

        NativeInterface.JNI_showTwoButtonPopup(4, "T", "M", "Yes", "No");
        AlertDialog two = shown();
        // A two-button popup has no negative button: its text request is ignored.
        NativeInterface.JNI_setPopupButtonText(4, 2, "Ignored");
        // Index 0 on the two-button popup changes its positive button.
        NativeInterface.JNI_setPopupButtonText(4, 0, "Sure");
        assertEquals("Sure", button(two, AlertDialog.BUTTON_POSITIVE).getText().toString());

        EngineCalls.clear();
        // Presses from both live popups go to the same call list, each tagged with its own popup
        // id.
        button(three, AlertDialog.BUTTON_NEUTRAL).performClick();
        button(three, AlertDialog.BUTTON_NEGATIVE).performClick();
        // The two-button popup's second button is the neutral one, so its press reports index 1 as
        // "nativeOnPopupAction(4, 1)".
        button(two, AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(List.of("nativeOnPopupAction(3, 1)", "nativeOnPopupAction(3, 2)",
                "nativeOnPopupAction(4, 1)"), EngineCalls.all());
        // Both ids are hidden so that no dialog outlives the test.
        NativeInterface.JNI_hidePopup(3);
        NativeInterface.JNI_hidePopup(4);
    }

    /** A second show of a live id is ignored; after hide the id can be shown again. */
    @Test
    public void liveIdIsShownOnce() {
        NativeInterface.JNI_showOneButtonPopup(5, "First", "M", "OK");
        AlertDialog first = shown();
        // Id 5 is still live, so this show makes no new dialog and the latest dialog is still the
        // first one.
        NativeInterface.JNI_showTwoButtonPopup(5, "Second", "M", "A", "B");
        assertSame(first, shown());

        NativeInterface.JNI_hidePopup(5);
        // A second hide of an id that is already hidden is tolerated.
        NativeInterface.JNI_hidePopup(5);
        // After the hide the same id can be shown again, with the new title.
        NativeInterface.JNI_showOneButtonPopup(5, "Third", "M", "OK");
        assertEquals("Third", shadowOf(shown()).getTitle().toString());
        NativeInterface.JNI_hidePopup(5);
    }

    /** The open-URL popup opens the browser, then reports the press. */
    @Test
    public void linkPopupOpensUrlThenReports() {
        NativeInterface.JNI_showOpenUrlPopup(9, "T", "M", "Open", "https://127.0.0.1/news");
        EngineCalls.clear();
        // Pressing the only button both starts a view intent for the URL and reports index 0.
        button(shown(), AlertDialog.BUTTON_POSITIVE).performClick();
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://127.0.0.1/news", intent.getDataString());
        assertEquals(List.of("nativeOnPopupAction(9, 0)"), EngineCalls.all());
        NativeInterface.JNI_hidePopup(9);
    }

    /** The message is held to 14 sp at any density: on a low-density screen (0.75) that is 10.5 px. */
    @Test
    public void messageTextIsHeldTo14Sp() {
        // The ldpi qualifier gives density 0.75; the activity is rebuilt so that it picks up the
        // new configuration.
        RuntimeEnvironment.setQualifiers("ldpi");
        game.pause().stop().destroy();
        game = Robolectric.buildActivity(SmashActivity.class).setup();
        NativeInterface.JNI_showOneButtonPopup(6, "T", "Message", "OK");
        TextView message = shown().findViewById(android.R.id.message);
        // The 0.5 tolerance allows for rounding around 14 sp × 0.75.
        assertEquals(10.5f, message.getTextSize(), 0.5f);
        NativeInterface.JNI_hidePopup(6);
    }

    /**
     * The show is posted to the main thread, so the looper is idled before the latest dialog is
     * read.
     */
    private static AlertDialog shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Button button(AlertDialog dialog, int which) {
        return dialog.getButton(which);
    }
}
