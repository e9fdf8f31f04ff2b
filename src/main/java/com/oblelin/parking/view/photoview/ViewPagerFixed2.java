package com.oblelin.parking.view.photoview;

import android.content.Context;
import android.util.AttributeSet;

import com.oblelin.parking.view.ViewPagerFixed;

/**
 * The pager of the photo viewer: a ViewPagerFixed, so pinch-zooming a photo cannot crash it.
 */
public class ViewPagerFixed2 extends ViewPagerFixed {

    public ViewPagerFixed2(Context context) {
        super(context);
    }

    public ViewPagerFixed2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
