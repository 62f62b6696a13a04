/*
 * Connects a KeyboardDialog text field to the native game code. Text, OK and back callbacks from
 * the dialog arrive through the VirtualKeyboardListener methods and are forwarded to
 * NativeInterface on the UI thread. The native side in turn drives showing, hiding, suspending and
 * resuming the keyboard and its input limits. createKeyboardDialog must run before any method that
 * uses keyboardDialog.
 */
package com.evromex.utils;

import android.text.InputFilter;
import android.view.inputmethod.EditorInfo;

import com.evromex.rumblestars.NativeInterface;
import com.evromex.rumblestars.SmashActivity;

import java.io.UnsupportedEncodingException;

public class VirtualKeyboardHandler implements VirtualKeyboardListener
{
    private SmashActivity activity;
    private boolean keyboardShown;
    /**
     * suspendKeyboard sets this when the keyboard was up, and resumeKeyboard consumes it to bring
     * the keyboard back.
     */
    private boolean pendingResume;
    private int inputType;
    private int maxLength;
    private KeyboardDialog keyboardDialog;
    private final InputFilter asciiFilter;
    
    public VirtualKeyboardHandler(final SmashActivity activity) {
        // setInputLimits compares against these starting values, so a first call with length -1
        // and type 1 changes nothing.
        this.inputType = 1;
        this.maxLength = -1;
        this.activity = activity;
        // Rejects any input containing non-ASCII characters
        this.asciiFilter = ((source, start, end, dest, dstart, dend) -> {
            // In an InputFilter, returning "" drops the whole inserted chunk and null keeps it, so
            // pasting "abcé" inserts nothing.
            while (start < end) {
                if (source.charAt(start) >= '\u0080') {
                    return "";
                }
                start++;
            }
            return null;
        });
    }
    
    @Override
    public void onTextChanged(final String newText) {
        this.activity.runOnUiThread(() -> NativeInterface.nativeInputTextChanged(newText));
    }
    
    @Override
    public void onSelectionChanged(final int start, final int end) {
        final String s = "onTextSelectionChanged: " + start + " - " + end;
    }
    
    @Override
    public void onOkPressed() {
        this.activity.runOnUiThread(() -> {
            NativeInterface.nativeInputOkPressed();
            this.activity.updateSystemUiVisibility();
        });
    }
    
    public void hideKeyboard() {
        this.keyboardDialog.hideKeyboard();
        this.keyboardShown = false;
    }
    
    public boolean isKeyboardShown() {
        return this.keyboardShown;
    }
    
    public void createKeyboardDialog() {
        this.keyboardDialog = new KeyboardDialog(this.activity, this);
    }
    
    @Override
    public void onBackPressed() {
        this.activity.runOnUiThread(NativeInterface::nativeInputKeyboardDismissed);
    }
    
    public void suspendKeyboard() {
        // keyboardShown is cleared only when the posted hideKeyboard actually runs.
        if (this.keyboardShown) {
            this.pendingResume = true;
            this.activity.runOnUiThread(this::hideKeyboard);
        }
    }
    
    public void resumeKeyboard() {
        // A background thread waits 100 ms and then posts showKeyboard, so the caller is not
        // blocked; an interrupt skips the show. Without a pending resume, hideKeyboard is posted
        // instead.
        if (this.pendingResume) {
            this.pendingResume = false;
            new Thread(() -> {
                try {
                    Thread.sleep(100L);
                    this.activity.runOnUiThread(this::showKeyboard);
                }
                catch (InterruptedException ex) {}
            }).start();
        }
        else {
            this.activity.runOnUiThread(this::hideKeyboard);
        }
    }
    
    /**
     * For example, length 16 with type 0 gives [LengthFilter(16), asciiFilter] plus
     * IME_FLAG_FORCE_ASCII, while length -1 with another type gives an empty filter array. Every
     * case keeps no-extract-UI, no-fullscreen and the Done action.
     */
    public void setInputLimits(final int length, final int type) {
        if (length == this.maxLength && type == this.inputType) {
            return;
        }
        int filterCount = 0;
        if (type == 0) {
            ++filterCount;
        }
        if (length >= 0) {
            ++filterCount;
        }
        this.maxLength = length;
        this.inputType = type;
        int inputFilterIndex = 0;
        final InputFilter[] filters = new InputFilter[filterCount];
        if (length >= 0) {
            filters[inputFilterIndex++] = new InputFilter.LengthFilter(length);
        }
        int imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE;
        if (type == 0) {
            filters[inputFilterIndex] = this.asciiFilter;
            imeOptions = EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE;
        }
        this.keyboardDialog.setFilters(filters);
        this.keyboardDialog.setImeOptions(imeOptions);
    }
    
    /**
     * Every Java platform must support UTF-8, so the catch is not reached; malformed bytes decode
     * to replacement characters.
     */
    public void setTextFromBytes(final byte[] data) {
        try {
            final String text = new String(data, "UTF-8");
            this.activity.runOnUiThread(() -> this.keyboardDialog.setText(text));
        }
        catch (UnsupportedEncodingException ex) {}
    }
    
    public void showKeyboard() {
        this.keyboardDialog.showKeyboard();
        this.keyboardShown = true;
    }
}
