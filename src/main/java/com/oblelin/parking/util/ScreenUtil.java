package com.oblelin.parking.util;

import android.content.Context;

public class ScreenUtil {

    /**
     * Width in pixels of the display the context's resources describe, in its current
     * orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
