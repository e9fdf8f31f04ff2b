package com.oblelin.parking.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * The popup of the message list's edit actions (mark all read, delete all).
 */
public class EditPopupWindow extends PopupWindow {

    public EditPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
