package com.kw.lib.ui.keyboardview;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * A keyboard view that reports its keys to an IOnKeyboardListener: the delete key (code -5) as a
 * deletion, any other key with a positive code as the character of that code (each key's code is
 * its label's character).
 */
public class XKeyboardView extends KeyboardView {

    public interface IOnKeyboardListener {
        void onInsertKeyEvent(String text);

        void onDeleteKeyEvent();
    }

    private IOnKeyboardListener keyboardListener;

    public XKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnKeyboardActionListener(new OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                if (keyboardListener == null) {
                    return;
                }
                if (primaryCode == -5) {
                    keyboardListener.onDeleteKeyEvent();
                } else if (primaryCode > 0) {
                    keyboardListener.onInsertKeyEvent(Character.toString((char) primaryCode));
                }
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
    }

    public void setIOnKeyboardListener(IOnKeyboardListener listener) {
        keyboardListener = listener;
    }
}
