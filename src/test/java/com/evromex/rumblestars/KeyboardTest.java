/*
 * Tests the dialog keyboard the engine opens through JNI, and the calls its typing, OK and back
 * send to the engine. Show and hide are posted to the main looper, so each helper idles it before
 * looking at the dialog. The edit field is found as the first child of the dialog's content view.
 * Input limits are set through JNI_setMaxTextLength, and engine text arrives as UTF-8 bytes. Pause
 * hides an open dialog, and resume reopens it after a delay, which the test waits for in real
 * time.
 */
package com.evromex.rumblestars;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import engine.EngineCalls;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The virtual keyboard the engine opens; typing, OK and back reach the engine. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    private ActivityController<SmashActivity> game;

    @Before
    public void setUp() {
        EngineCalls.clear();
        game = Robolectric.buildActivity(SmashActivity.class).setup();
    }

    @After
    public void tearDown() {
        game.pause().stop().destroy();
    }

    @Test
    public void typingOkAndBackReachEngine() {
        Dialog dialog = show();
        assertTrue(NativeInterface.JNI_isKeyboardOpen());
        assertTrue(dialog.isShowing());

        // Clears calls made while opening, so the next assertion sees only the three user actions,
        // in order.
        EngineCalls.clear();
        // The text-changed call carries the field's whole text, here hi.
        field(dialog).getText().append("hi");
        field(dialog).onEditorAction(EditorInfo.IME_ACTION_DONE);
        dialog.onBackPressed();
        assertEquals(List.of("nativeInputTextChanged(hi)", "nativeInputOkPressed()", "nativeInputKeyboardDismissed()"), EngineCalls.all());

        NativeInterface.JNI_hideKeyboard();
        // Hiding is posted, so the dialog is still shown until the looper runs.
        idle();
        assertFalse(NativeInterface.JNI_isKeyboardOpen());
        assertFalse(dialog.isShowing());
    }

    /** Max length cuts typing; ASCII-only drops an insert holding any other character; -1, 1 lifts both. */
    @Test
    public void inputLimits() {
        EditText field = field(show());
        // With 0 as the second argument, ASCII-only is on. Of the 11 appended characters only the
        // first 5 remain.
        NativeInterface.JNI_setMaxTextLength(5, 0);
        field.getText().append("hello world");
        assertEquals("hello", field.getText().toString());
        field.setText("");
        // The whole insert is dropped, not just the non-ASCII character, so even ab is lost.
        field.getText().append("ab\u00e9");
        assertEquals("", field.getText().toString());

        NativeInterface.JNI_setMaxTextLength(-1, 1);
        field.getText().append("\u00e9t\u00e9 is long enough");
        assertEquals("\u00e9t\u00e9 is long enough", field.getText().toString());
    }

    /** The engine's UTF-8 text replaces the field's, cursor at the end, without echo. */
    @Test
    public void engineTextIsSetFromBytes() {
        EditText field = field(show());
        EngineCalls.clear();
        // Zürich is 7 UTF-8 bytes but 6 characters, so the cursor ends at 6.
        NativeInterface.JNI_updateKeyboardText("Z\u00fcrich".getBytes(StandardCharsets.UTF_8));
        idle();
        assertEquals("Z\u00fcrich", field.getText().toString());
        assertEquals(6, field.getSelectionStart());
        // Setting text from the engine must not send a text-changed call back.
        assertTrue(EngineCalls.all().isEmpty());
    }

    /** Pause hides an open keyboard and resume reopens it; a closed one stays closed. */
    @Test
    public void pauseHidesAndResumeReopens() throws InterruptedException {
        Dialog dialog = show();
        game.pause();
        idle();
        assertFalse(dialog.isShowing());
        game.resume();
        // The reopen comes after a real-time delay, so the test polls for up to 300 rounds of 10
        // ms, about 3 seconds.
        for (int i = 0; i < 300 && !dialog.isShowing(); ++i) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(dialog.isShowing());

        NativeInterface.JNI_hideKeyboard();
        idle();
        game.pause().resume();
        // Gives a delayed reopen time to run, so the check proves the closed keyboard really stays
        // closed.
        Thread.sleep(300);
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(NativeInterface.JNI_isKeyboardOpen());
    }

    private static Dialog show() {
        NativeInterface.JNI_showKeyboard();
        idle();
        // Returns the most recently created dialog, which is assumed to be the keyboard.
        return ShadowDialog.getLatestDialog();
    }

    private static EditText field(Dialog dialog) {
        // Relies on the EditText being the first child of the dialog's content view.
        return (EditText) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
