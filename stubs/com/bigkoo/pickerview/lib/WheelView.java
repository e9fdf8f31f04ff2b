// Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.lib.WheelView), which is not served:
// one wheel of a picker, here an android NumberPicker showing numbers with an optional label
// ("2024年"). The look settings (divider, line spacing, outer text colour, text offset) are kept
// for reference; NumberPicker draws with its own, only the centre text colour and size apply.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.util.TypedValue;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {

    public enum DividerType { FILL }

    private String label = "";
    private int dividerColor = 0xFFD5D5D5;
    private DividerType dividerType = DividerType.FILL;
    private float lineSpacingMultiplier = 1.6f;
    private int textColorOut = 0xFFA8A8A8;
    private int textXOffset;
    private boolean centerLabel = true;

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setFormatter(value -> value + label);
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSizeSp(float size) {
        setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void setTextColorCenter(int color) {
        setTextColor(color);
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    public void setDividerType(DividerType type) {
        dividerType = type;
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
    }

    public void setTextXOffset(int offset) {
        textXOffset = offset;
    }

    public void isCenterLabel(Boolean center) {
        centerLabel = center == null || center;
    }
}
