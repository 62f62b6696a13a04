/*
 * Callbacks a keyboard dialog reports: text edits, selection changes, OK presses and back presses.
 */
package com.evromex.utils;

public interface VirtualKeyboardListener
{
    void onTextChanged(final String newText);
    
    void onSelectionChanged(final int start, final int end);
    
    void onOkPressed();
    
    void onBackPressed();
}
