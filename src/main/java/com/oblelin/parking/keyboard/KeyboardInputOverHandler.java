package com.oblelin.parking.keyboard;

import android.widget.EditText;

import com.ziyeyouhu.library.KeyboardUtil;

/**
 * Called when the done key of the in-app keyboard is pressed: the keyboard is already hidden,
 * so the field only gives up its focus.
 */
public class KeyboardInputOverHandler implements KeyboardUtil.InputFinishListener {

    @Override
    public void inputHasOver(int onclickType, EditText editText) {
        if (editText != null) {
            editText.clearFocus();
        }
    }
}
