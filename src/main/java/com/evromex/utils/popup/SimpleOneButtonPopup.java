/*
 * A non-cancelable AlertDialog with one positive button. show posts createDialog to the main
 * looper, which builds and shows the dialog and stores it in dialog; destroy and the setters rely
 * on that having run. Once the dialog is shown, the press is handled by a listener on the button
 * view, so the dialog stays open until destroy.
 */
package com.evromex.utils.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

public class SimpleOneButtonPopup implements SimplePopup
{
    private String title;
    private String message;
    private String buttonText;
    private AlertDialog dialog;
    
    public SimpleOneButtonPopup(final String title, final String message, final String buttonText) {
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
    }
    
    private static AlertDialog createDialog(final Activity activity, final SimpleOneButtonPopup popup, final DialogInterface.OnClickListener listener2) {
        // A null caller listener turns presses into no-ops.
        final DialogInterface.OnClickListener listener = (d, which) -> {
            if (listener2 != null) {
                listener2.onClick(d, which);
            }
        };
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(popup.message).setTitle(popup.title).setCancelable(false).setPositiveButton(popup.buttonText, null);
        final AlertDialog dialog = builder.create();
        // Putting the handler on the button view instead of the builder skips AlertDialog's
        // automatic dismiss on click; the buttons only exist once the dialog is shown.
        dialog.setOnShowListener(d -> ((AlertDialog)d).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)));
        dialog.show();
        // Caps the message text at 14 sp.
        AlertDialogUtils.clampTextSize(dialog, 14.0f);
        return dialog;
    }
    
    @Override
    public void destroy() {
        this.dialog.dismiss();
    }
    
    @Override
    public void setButtonText(final int button, final String text) {
        // This dialog has only BUTTON_POSITIVE, so any other id is ignored.
        if (button == DialogInterface.BUTTON_POSITIVE) {
            this.dialog.getButton(button).setText(text);
        }
        else {
            final String s = "Trying to change text for invalid button (" + button + ").";
        }
    }
    
    @Override
    public void setButtonEnabled(final int button, final boolean enabled) {
        if (button == DialogInterface.BUTTON_POSITIVE) {
            this.dialog.getButton(button).setEnabled(enabled);
        }
        else {
            final String s = "Trying to set enabled state for invalid button (" + button + ").";
        }
    }
    
    public void show(final Activity activity, final DialogInterface.OnClickListener listener) {
        new Handler(activity.getApplicationContext().getMainLooper()).post(() -> this.dialog = createDialog(activity, this, listener));
    }
}
