/*
 * Pairs an EditText with the int code of the keyboard it should use. The two are set together by
 * the two-argument constructor or separately through setters. Nothing checks the code against the
 * listed range.
 */
package com.oblelin.parking.bean;

import android.widget.EditText;

import java.io.Serializable;

public class KeyboardBean implements Serializable {
    private EditText editText;
    /**
     * A new instance holds 0, which selects the first listed keyboard until a type is set.
     */
    private int keyboardType;//0为省份键盘。1为数子键盘。2为大写字母键盘


    public KeyboardBean() {
    }

    public EditText getEditText() {
        return editText;
    }

    public int getKeyboardType() {
        return keyboardType;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
    }

    public KeyboardBean(EditText editText, int keyboardType) {

        this.editText = editText;
        this.keyboardType = keyboardType;
    }
}
