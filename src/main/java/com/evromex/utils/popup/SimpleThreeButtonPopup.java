/*
 * A non-cancelable AlertDialog with positive, neutral and negative buttons, created on the main
 * looper when show is called. Each button's click goes to the caller's listener with its
 * DialogInterface constant. Because the handlers sit on the button views, a press does not dismiss
 * the dialog; it closes only through destroy. The message text is capped at 14 sp.
 */
package com.evromex.utils.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

public class SimpleThreeButtonPopup implements SimplePopup
{
    private String title;
    private String message;
    private String positiveText;
    private String neutralText;
    private String negativeText;
    private AlertDialog dialog;
    
    public SimpleThreeButtonPopup(final String title, final String msg, final String posBtn, final String neuBtn, final String negBtn) {
        this.title = title;
        this.message = msg;
        this.positiveText = posBtn;
        this.neutralText = neuBtn;
        this.negativeText = negBtn;
    }
    
    private static AlertDialog createDialog(final Activity activity, final SimpleThreeButtonPopup popup, final DialogInterface.OnClickListener listener2) {
        // A null caller listener makes every press a no-op.
        final DialogInterface.OnClickListener listener = (d, which) -> {
            if (listener2 != null) {
                listener2.onClick(d, which);
            }
        };
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(popup.message).setTitle(popup.title).setCancelable(false).setPositiveButton(popup.positiveText, null).setNeutralButton(popup.neutralText, null).setNegativeButton(popup.negativeText, null);
        final AlertDialog dialog = builder.create();
        // The buttons exist only once the dialog is shown, so their handlers are attached in the
        // show listener.
        dialog.setOnShowListener(d -> {
            final AlertDialog dialog2 = (AlertDialog)d;
            dialog2.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
            dialog2.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL));
            dialog2.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
        });
        dialog.show();
        AlertDialogUtils.clampTextSize(dialog, 14.0f);
        return dialog;
    }
    
    @Override
    public void destroy() {
        this.dialog.dismiss();
    }
    
    @Override
    public void setButtonText(final int button, final String text) {
        // Unlike the one- and two-button popups, the id goes straight to getButton without a
        // check; all three DialogInterface button constants name an existing button here.
        this.dialog.getButton(button).setText(text);
    }
    
    @Override
    public void setButtonEnabled(final int button, final boolean enabled) {
        this.dialog.getButton(button).setEnabled(enabled);
    }
    
    public void show(final Activity activity, final DialogInterface.OnClickListener listener) {
        new Handler(activity.getApplicationContext().getMainLooper()).post(() -> this.dialog = createDialog(activity, this, listener));
    }
}
