// Stand-in for the ziyeyouhu secure keyboard's KeyboardTouchListener
// (com.ziyeyouhu.library), which is not served: set as an EditText's OnTouchListener, it keeps the
// system keyboard away from the field and shows the KeyboardUtil keyboard for it.
package com.ziyeyouhu.library;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class KeyboardTouchListener implements View.OnTouchListener {
    private final KeyboardUtil keyboardUtil;
    private final int keyboardType;
    private final int scrollTo;

    /**
     * @param keyboardType one of KeyboardUtil.INPUTTYPE_*
     * @param scrollTo     y offset to scroll to when shown, or -1 to keep the field in view
     */
    public KeyboardTouchListener(KeyboardUtil keyboardUtil, int keyboardType, int scrollTo) {
        this.keyboardUtil = keyboardUtil;
        this.keyboardType = keyboardType;
        this.scrollTo = scrollTo;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v instanceof EditText)) {
            return false;
        }
        EditText field = (EditText) v;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Before the field takes focus, so the system keyboard does not pop up.
            field.setShowSoftInputOnFocus(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP && keyboardUtil != null) {
            keyboardUtil.showKeyBoardLayout(field, keyboardType, scrollTo);
        }
        // The field still handles the touch itself (focus, cursor position).
        return false;
    }
}
