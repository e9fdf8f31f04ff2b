/*
 * Supplies fixed style values to the toast library through IToastStyle. Each getter returns one
 * field, and no field changes after construction.
 */
package com.oblelin.parking.view;

import com.hjq.toast.IToastStyle;

/**
 * Fixed values; nothing changes them after construction. getPaddingTop and getPaddingBottom both
 * return padding, and getPaddingLeft and getPaddingRight both return itemHeight.
 */
public class StyleConfig implements IToastStyle {
    private  int iconSize = 80;
    private  int offset = 0;
    private  int maxWidth = 200;
    private  int gap = 30;
    private  int strokeWidth = 6;
    /**
     * Packed ARGB value: black with alpha 0x88.
     */
    private  int shadowColor = 0x88000000;
    /**
     * Packed ARGB value: white with alpha 0xEE.
     */
    private  int accentColor = 0xEEFFFFFF;
    private  int textSize = 14;
    private  int lineCount = 3;
    private  int itemHeight = 24;
    private  int padding = 16;

    @Override
    public int getPaddingTop() {
        return  padding;
    }

    @Override
    public int getGravity() {
        // Returns iconSize, so the gravity value is 80.
        return  iconSize;
    }

    @Override
    public int getTextColor() {
        return  accentColor;
    }

    @Override
    public int getMaxLines() {
        return   lineCount;
    }

    @Override
    public int getPaddingLeft() {
        return  itemHeight;
    }

    @Override
    public int getZ() {
        return  gap;
    }

    @Override
    public int getCornerRadius() {
        return  strokeWidth;
    }

    @Override
    public float getTextSize() {
        // The int 14 is widened to 14.0f.
        return  textSize;
    }

    @Override
    public int getXOffset() {
        // The horizontal offset is 0.
        return  offset;
    }

    @Override
    public int getPaddingBottom() {
        return  padding;
    }

    @Override
    public int getPaddingRight() {
        return  itemHeight;
    }

    @Override
    public int getYOffset() {
        // Returns maxWidth, so the vertical offset is 200.
        return  maxWidth;
    }

    @Override
    public int getBackgroundColor() {
        // The background is the translucent black in shadowColor.
        return  shadowColor;
    }
}
