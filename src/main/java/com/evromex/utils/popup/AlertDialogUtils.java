package com.evromex.utils.popup;

import android.app.AlertDialog;
import android.util.TypedValue;
import android.widget.TextView;

public class AlertDialogUtils
{
    private AlertDialogUtils() {
    }
    
    /**
     * Only shrinks the text, never enlarges it. maxTextSize is in scaled pixels (sp), the unit
     * setTextSize applies, so the pixel size is compared with it converted to pixels. Does nothing
     * when the dialog has no message view, so call it after show().
     */
    public static void clampTextSize(final AlertDialog dialog, final float maxTextSize) {
        final TextView messageView = (TextView)dialog.findViewById(android.R.id.message);
        if (messageView != null && messageView.getTextSize() > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, maxTextSize, messageView.getResources().getDisplayMetrics())) {
            messageView.setTextSize(maxTextSize);
        }
    }
}
