package com.evromex.utils.popup;

import android.app.AlertDialog;
import android.widget.TextView;

public class AlertDialogUtils
{
    private AlertDialogUtils() {
    }
    
    /**
     * Only shrinks the text, never enlarges it. Does nothing when the dialog has no message view,
     * so call it after show().
     */
    public static void clampTextSize(final AlertDialog dialog, final float maxTextSize) {
        final TextView messageView = (TextView)dialog.findViewById(android.R.id.message);
        if (messageView != null && messageView.getTextSize() > maxTextSize) {
            messageView.setTextSize(maxTextSize);
        }
    }
}
