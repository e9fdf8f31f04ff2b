// Stand-in for ToastUtils (com.hjq.toast), which is not served: init keeps the application and
// a style; show puts the text up as an android Toast drawn with that style, from any thread.
package com.hjq.toast;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public final class ToastUtils {

    private static Application application;
    private static IToastStyle style;
    private static Toast current;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void init(Application app) {
        init(app, new DefaultStyle());
    }

    public static void init(Application app, IToastStyle toastStyle) {
        application = app;
        style = toastStyle != null ? toastStyle : new DefaultStyle();
    }

    public static void show(CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("ToastUtils.init(Application) has not been called");
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text);
        } else {
            MAIN.post(() -> showNow(text));
        }
    }

    private static void showNow(CharSequence text) {
        if (current != null) {
            current.cancel();
        }
        Toast toast = new Toast(application);
        toast.setView(buildView(text));
        toast.setDuration(text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(style.getGravity(), dp(style.getXOffset()), dp(style.getYOffset()));
        current = toast;
        toast.show();
    }

    private static TextView buildView(CharSequence text) {
        TextView view = new TextView(application);
        view.setText(text);
        view.setTextColor(style.getTextColor());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTextSize());
        view.setGravity(Gravity.CENTER);
        if (style.getMaxLines() > 0) {
            view.setMaxLines(style.getMaxLines());
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
        view.setPadding(dp(style.getPaddingLeft()), dp(style.getPaddingTop()),
                dp(style.getPaddingRight()), dp(style.getPaddingBottom()));
        GradientDrawable background = new GradientDrawable();
        background.setColor(style.getBackgroundColor());
        background.setCornerRadius(dp(style.getCornerRadius()));
        view.setBackground(background);
        view.setZ(dp(style.getZ()));
        return view;
    }

    private static int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                application.getResources().getDisplayMetrics()));
    }

    /** Used when init is given no style: light text on a dark rounded box, in the middle. */
    private static final class DefaultStyle implements IToastStyle {
        @Override public int getGravity() { return Gravity.CENTER; }
        @Override public int getXOffset() { return 0; }
        @Override public int getYOffset() { return 0; }
        @Override public int getZ() { return 30; }
        @Override public int getCornerRadius() { return 8; }
        @Override public int getBackgroundColor() { return 0x88000000; }
        @Override public int getTextColor() { return 0xEEFFFFFF; }
        @Override public float getTextSize() { return 14; }
        @Override public int getMaxLines() { return 3; }
        @Override public int getPaddingLeft() { return 24; }
        @Override public int getPaddingTop() { return 16; }
        @Override public int getPaddingRight() { return 24; }
        @Override public int getPaddingBottom() { return 16; }
    }
}
