package com.evromex.utils.popup;

/**
 * Button arguments are dialog constants (-1 positive, -3 neutral, -2 negative), as PopupManager
 * converts them.
 */
public interface SimplePopup
{
    void destroy();
    
    void setButtonText(final int p0, final String p1);
    
    void setButtonEnabled(final int p0, final boolean p1);
}
