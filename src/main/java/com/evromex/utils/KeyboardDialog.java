package com.evromex.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evromex.rumblestars.SmashActivity;

/**
 * A dialog at the bottom of the screen holding one single-line text field, through which the soft
 * keyboard types for the game. Typing, selection moves, the IME action and back are reported to
 * the listener; the dialog never closes by itself, so only hideKeyboard dismisses it. Must be
 * built and used on the UI thread, once the activity has been created.
 */
public class KeyboardDialog
{
    private final SmashActivity activity;
    private final VirtualKeyboardListener listener;
    private final Dialog dialog;
    private final EditText editText;
    private boolean settingText;
    
    public KeyboardDialog(final SmashActivity activity, final VirtualKeyboardListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.editText = new EditText(activity) {
            @Override
            protected void onSelectionChanged(final int selStart, final int selEnd) {
                super.onSelectionChanged(selStart, selEnd);
                KeyboardDialog.this.listener.onSelectionChanged(selStart, selEnd);
            }
        };
        this.editText.setSingleLine(true);
        this.editText.setInputType(InputType.TYPE_CLASS_TEXT);
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}
            
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}
            
            @Override
            public void afterTextChanged(final Editable s) {
                // Text set by the game itself is not echoed back to it.
                if (!KeyboardDialog.this.settingText) {
                    KeyboardDialog.this.listener.onTextChanged(s.toString());
                }
            }
        });
        this.editText.setOnEditorActionListener((v, actionId, event) -> {
            // A hardware Enter arrives as a down and an up event; only the down counts.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                this.listener.onOkPressed();
            }
            return true;
        });
        this.dialog = new Dialog(activity) {
            @Override
            public void onBackPressed() {
                KeyboardDialog.this.listener.onBackPressed();
            }
        };
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(this.editText);
        this.dialog.setCanceledOnTouchOutside(false);
        final Window window = this.dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    
    public void showKeyboard() {
        this.dialog.show();
        this.editText.requestFocus();
        final InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
    }
    
    /**
     * Safe to call while the dialog is not showing.
     */
    public void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        this.dialog.dismiss();
    }
    
    public void setFilters(final InputFilter[] filters) {
        this.editText.setFilters(filters);
    }
    
    public void setImeOptions(final int imeOptions) {
        this.editText.setImeOptions(imeOptions);
    }
    
    /**
     * Replaces the text and puts the cursor at its end.
     */
    public void setText(final String text) {
        this.settingText = true;
        this.editText.setText(text);
        this.settingText = false;
        this.editText.setSelection(this.editText.length());
    }
}
