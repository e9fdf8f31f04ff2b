package com.oblelin.parking.keyboard;

import android.widget.EditText;

import com.ziyeyouhu.library.KeyboardUtil;

/**
 * Called when the in-app keyboard is shown or hidden; the screens do not change with it.
 */
public class KeyboardStateChangeHandler implements KeyboardUtil.KeyBoardStateChangeListener {

    @Override
    public void KeyBoardStateChange(int state, EditText editText) {
    }
}
