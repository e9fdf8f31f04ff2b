package com.oblelin.parking.ui.uitools;

import android.content.Context;
import android.util.TypedValue;

import com.oblelin.parking.R;

/**
 * Makes sure a context's theme carries the app's theme attributes.
 */
public class ThemeHelper {

    /**
     * When the context's theme does not define colorPrimary (e.g. a context with the
     * platform's default theme), the application theme from the manifest is laid under it,
     * without overriding what the context's theme already sets.
     */
    public static void applyTheme(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true)) {
            return;
        }
        int appTheme = context.getApplicationInfo().theme;
        if (appTheme != 0) {
            context.getTheme().applyStyle(appTheme, false);
        }
    }
}
