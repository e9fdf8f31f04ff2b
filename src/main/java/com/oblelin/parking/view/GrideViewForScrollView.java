/*
 * A GridView that measures itself at its full content height, so that all of its rows show when it
 * is placed inside a scrolling parent.
 */
package com.oblelin.parking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GrideViewForScrollView extends GridView {
    public GrideViewForScrollView( Context context,  AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }

    public GrideViewForScrollView( Context context,  AttributeSet attrs){
        super(context,attrs);
    }

    public GrideViewForScrollView(Context context){
        super(context);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec; with AT_MOST
            // it lets the grid measure every row instead of clipping to the parent.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is logged and then rethrown, so layout failures are still propagated
            // to the caller.
            throw e;
        }
    }
}
