package com.oblelin.parking.view;

/**
 * Fixed values; nothing changes them after construction. a and i both return padding, and e and j
 * both return itemHeight.
 */
public class StyleConfig implements k.c.a.b {
    private  int iconSize = 80;
    private  int offset = 0;
    private  int maxWidth = 200;
    private  int gap = 30;
    private  int strokeWidth = 6;
    /**
     * ARGB: alpha 0x88 is about 53% opaque black, and 0xEE is about 93% opaque white.
     */
    private  int shadowColor = 0x88000000;
    private  int accentColor = 0xEEFFFFFF;
    private  int textSize = 14;
    private  int lineCount = 3;
    private  int itemHeight = 24;
    private  int padding = 16;

    @Override
    public int a() {
        return  padding;
    }

    @Override
    public int b() {
        return  iconSize;
    }

    @Override
    public int c() {
        return  accentColor;
    }

    @Override
    public int d() {
        return   lineCount;
    }

    @Override
    public int e() {
        return  itemHeight;
    }

    @Override
    public int f() {
        return  gap;
    }

    @Override
    public int g() {
        return  strokeWidth;
    }

    @Override
    public float getTextSize() {
        return  textSize;
    }

    @Override
    public int h() {
        return  offset;
    }

    @Override
    public int i() {
        return  padding;
    }

    @Override
    public int j() {
        return  itemHeight;
    }

    @Override
    public int k() {
        return  maxWidth;
    }

    @Override
    public int l() {
        return  shadowColor;
    }
}
