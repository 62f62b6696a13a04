/*
 * Operations applied to a shown popup, with DialogInterface button constants as ids.
 */
package com.evromex.utils.popup;

public interface SimplePopup
{
    void destroy();
    
    void setButtonText(final int button, final String text);
    
    void setButtonEnabled(final int button, final boolean enabled);
}
