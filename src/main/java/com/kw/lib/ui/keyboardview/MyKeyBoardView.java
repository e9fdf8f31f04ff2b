/*
 * Adds nothing to the platform KeyboardView; its one constructor takes the (Context, AttributeSet)
 * form that layout inflation calls.
 */
package com.kw.lib.ui.keyboardview;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The keyboard view NumberKeyboardController drives.
 */
public class MyKeyBoardView extends KeyboardView {

    public MyKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
