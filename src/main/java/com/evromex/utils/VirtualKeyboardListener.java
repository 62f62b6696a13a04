package com.evromex.utils;

/**
 * Events from the keyboard dialog. The two ints of onSelectionChanged are the selection start and
 * end.
 */
public interface VirtualKeyboardListener
{
    void onTextChanged(final String p0);
    
    void onSelectionChanged(final int p0, final int p1);
    
    void onOkPressed();
    
    void onBackPressed();
}
