// Stand-in for GridPasswordView (com.jungly.gridpasswordview), as the app's plate-entry variant
// uses it; the library is not served. A row of N cells, one character (or key string) per cell,
// filled and emptied through appendPassword / deletePassword / clearPassword by the caller's own
// keyboard, reporting every change to an OnPasswordChangedListener.
// The cell count comes from the layout: app:gpvPasswordLength (when the app declares that
// attribute) or android:maxLength; 6 when neither is given.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridPasswordView extends LinearLayout {

    public interface OnPasswordChangedListener {
        /** The text after any change. */
        void onTextChanged(String psw);

        /** All cells are filled. */
        void onInputFinish(String psw);

        /**
         * The input position moved to cell {@code position} (a cell was tapped, or a character
         * was added or removed); {@code position} equals the cell count once the last cell is
         * filled. Return true if input continues there (the cell is then shown as selected).
         */
        boolean onCellSelected(int position);
    }

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final String[] cells;
    private final TextView[] cellViews;
    private int position;
    private boolean selectionShown;
    private OnPasswordChangedListener listener;
    private final int lineColor = Color.rgb(0xCC, 0xCC, 0xCC);
    private final int selectedColor = Color.rgb(0x19, 0x76, 0xD2);

    public GridPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        int length = 6;
        if (attrs != null) {
            length = attrs.getAttributeIntValue(ANDROID, "maxLength", length);
            length = attrs.getAttributeIntValue(RES_AUTO, "gpvPasswordLength", length);
        }
        cells = new String[Math.max(length, 1)];
        cellViews = new TextView[cells.length];
        for (int i = 0; i < cells.length; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            cell.setTextColor(Color.BLACK);
            final int index = i;
            cell.setOnClickListener(v -> selectCell(index));
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    getResources().getDisplayMetrics());
            lp.setMargins(gap, 0, gap, 0);
            addView(cell, lp);
            cellViews[i] = cell;
        }
        refresh();
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /** The characters entered so far, in cell order. */
    public String getPassWord() {
        StringBuilder sb = new StringBuilder();
        for (String c : cells) {
            if (c != null) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Puts {@code text} into the current cell and moves to the next one. */
    public void appendPassword(String text) {
        if (text == null || text.isEmpty() || position >= cells.length) {
            return;
        }
        cells[position] = text;
        position++;
        changed();
        moveTo(position);
    }

    /** Empties the current cell when it is filled, otherwise the one before it. */
    public void deletePassword() {
        if (position < cells.length && cells[position] != null) {
            cells[position] = null;
        } else if (position > 0) {
            position--;
            cells[position] = null;
        } else {
            return;
        }
        changed();
        moveTo(position);
    }

    /** Empties every cell and goes back to the first one. */
    public void clearPassword() {
        for (int i = 0; i < cells.length; i++) {
            cells[i] = null;
        }
        position = 0;
        selectionShown = false;
        refresh();
        if (listener != null) {
            listener.onTextChanged(getPassWord());
        }
    }

    /** Takes input focus and marks the first empty cell as the input position. */
    public void forceInputViewGetFocus() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        position = firstEmpty();
        selectionShown = position < cells.length;
        refresh();
    }

    private void selectCell(int index) {
        // A tap past the filled cells goes to the first empty one, so no gaps are left behind.
        moveTo(Math.min(index, firstEmpty()));
    }

    private void moveTo(int index) {
        position = index;
        selectionShown = listener == null ? index < cells.length : listener.onCellSelected(index);
        refresh();
    }

    private void changed() {
        refresh();
        if (listener == null) {
            return;
        }
        String text = getPassWord();
        listener.onTextChanged(text);
        if (firstEmpty() == cells.length) {
            listener.onInputFinish(text);
        }
    }

    private int firstEmpty() {
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] == null) {
                return i;
            }
        }
        return cells.length;
    }

    private void refresh() {
        for (int i = 0; i < cells.length; i++) {
            cellViews[i].setText(cells[i] == null ? "" : cells[i]);
            boolean selected = selectionShown && i == position;
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setStroke(selected ? 3 : 1, selected ? selectedColor : lineColor);
            bg.setCornerRadius(4f);
            cellViews[i].setBackground(bg);
        }
    }
}
