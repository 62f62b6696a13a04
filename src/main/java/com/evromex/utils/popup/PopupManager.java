/*
 * Tracks alert popups requested by native code, keyed by an integer id. Each show method creates a
 * popup only when the id is free and registers it. Its button presses report the id and a 0/1/2
 * button index to NativeInterface. A press never removes the entry; only hidePopup does. Button
 * setters look the popup up, translate the index back to a DialogInterface constant and apply the
 * change on the UI thread.
 */
package com.evromex.utils.popup;

import android.app.Activity;
import android.content.DialogInterface;

import com.evromex.rumblestars.NativeInterface;

import java.util.HashMap;
import java.util.Map;

public class PopupManager
{
    private Activity activity;
    /**
     * Entries stay here until hidePopup removes them, so a repeated id is ignored until then.
     */
    private Map<Integer, SimplePopup> popups;
    
    public PopupManager(final Activity activity) {
        this.popups = new HashMap<Integer, SimplePopup>();
        this.activity = activity;
    }
    
    /**
     * Unknown ids are ignored; a known popup is removed from the map before its dialog is
     * dismissed.
     */
    public void hidePopup(final int id) {
        final SimplePopup popup = this.popups.remove(id);
        if (popup != null) {
            popup.destroy();
        }
    }
    
    /**
     * Ids with no registered popup are ignored.
     */
    public void setPopupButtonEnabled(final int popupId, final int buttonId, final boolean enabled) {
        final SimplePopup popupObject = this.popups.get(popupId);
        if (popupObject != null) {
            final int internalButtonId = toDialogButton(buttonId);
            this.activity.runOnUiThread(() -> popupObject.setButtonEnabled(internalButtonId, enabled));
        }
    }
    
    public void setPopupButtonText(final int popupId, final int buttonId, final String text) {
        final SimplePopup popupObject = this.popups.get(popupId);
        if (popupObject != null) {
            final int internalButtonId = toDialogButton(buttonId);
            this.activity.runOnUiThread(() -> popupObject.setButtonText(internalButtonId, text));
        }
    }
    
    /**
     * If the id is already registered, nothing happens and the existing popup keeps its old text.
     */
    public void showOneButtonPopup(final int id, final String title, final String msg, final String btn) {
        if (!this.popups.containsKey(id)) {
            final SimpleOneButtonPopup popup = new SimpleOneButtonPopup(title, msg, btn);
            popup.show(this.activity, (dialog, which) -> NativeInterface.nativeOnPopupAction(id, toInternalButton(which)));
            this.popups.put(id, popup);
        }
    }
    
    /**
     * A press opens url through the native browser call first and then reports the action like the
     * other popups.
     */
    public void showLinkPopup(final int id, final String title, final String msg, final String btn, final String url) {
        if (!this.popups.containsKey(id)) {
            final SimpleOneButtonPopup popup = new SimpleOneButtonPopup(title, msg, btn);
            popup.show(this.activity, (dialog, which) -> {
                NativeInterface.JNI_launchBrowser(url);
                NativeInterface.nativeOnPopupAction(id, toInternalButton(which));
            });
            this.popups.put(id, popup);
        }
    }
    
    public void showThreeButtonPopup(final int id, final String title, final String msg, final String posBtn, final String neuBtn, final String negBtn) {
        if (!this.popups.containsKey(id)) {
            final SimpleThreeButtonPopup popup = new SimpleThreeButtonPopup(title, msg, posBtn, neuBtn, negBtn);
            popup.show(this.activity, (dialog, which) -> NativeInterface.nativeOnPopupAction(id, toInternalButton(which)));
            this.popups.put(id, popup);
        }
    }
    
    /**
     * The second button is the neutral one, so presses report index 0 or 1.
     */
    public void showTwoButtonPopup(final int id, final String title, final String msg, final String posBtn, final String neuBtn) {
        if (!this.popups.containsKey(id)) {
            final SimpleTwoButtonPopup popup = new SimpleTwoButtonPopup(title, msg, posBtn, neuBtn);
            popup.show(this.activity, (dialog, which) -> NativeInterface.nativeOnPopupAction(id, toInternalButton(which)));
            this.popups.put(id, popup);
        }
    }
    
    // Maps DialogInterface button constants (-1 positive, -3 neutral, -2 negative) to native button indices
    private static int toInternalButton(final int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            return 0;
        }
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            return 1;
        }
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            return 2;
        }
        // Unrecognised button codes fall back to index 0, the positive button.
        return 0;
    }
    
    // Maps native button indices back to DialogInterface button constants
    private static int toDialogButton(final int buttonId) {
        if (buttonId == 0) {
            return DialogInterface.BUTTON_POSITIVE;
        }
        if (buttonId == 1) {
            return DialogInterface.BUTTON_NEUTRAL;
        }
        if (buttonId == 2) {
            return DialogInterface.BUTTON_NEGATIVE;
        }
        // Indices outside 0–2 fall back to the positive button.
        return DialogInterface.BUTTON_POSITIVE;
    }
}
