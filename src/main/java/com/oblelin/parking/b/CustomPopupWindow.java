/*
 * Wraps PopupWindow so that showing it dims the owning activity's window and dismissing it
 * restores full opacity. A Builder collects settings into PopupController.Params. build creates
 * the window, lets Params push content, size, touch and animation settings through the
 * PopupController, then measures the content with unspecified specs. getWidth and getHeight return
 * those measured sizes rather than the sizes set on the window. Every show path applies the stored
 * alpha first, and the drop-down shows on Android N also reset the height to the space below the
 * anchor.
 */
package com.oblelin.parking.b;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class CustomPopupWindow extends PopupWindow {
    /**
     * Created in the constructor around this window; it holds the contentView that the size
     * overrides read.
     */
    final PopupController controller;
    /**
     * Starts at 1, meaning no dimming until setAlpha is called.
     */
    private float alpha = 1f;

    /**
     * 设置透明度，0-1之间
     */
    private void applyAlpha(float alpha) {
        // 设置PopupWindow阴影效果
        Window window = ((Activity) getContentView().getContext()).getWindow();
        // The content view's context is cast to Activity, so content must come from an activity
        // context or this throws ClassCastException.
        WindowManager.LayoutParams params = window.getAttributes();
        // Applies to the whole activity window; for example, 0.5 halves its opacity until dismiss
        // sets it back to 1.
        params.alpha = alpha;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(params);
    }

    /**
     * 测量布局的宽和高
     */
    private static void measureView(View view) {
        // Both specs are UNSPECIFIED, so the result is the content's natural size with no limit
        // from the screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    @Override
    public void dismiss() {
        // Returns without dismissing when there is no content, the context is not an activity, or
        // the activity is finishing; in those cases alpha is not restored either.
        View view = getContentView();
        if (view == null) return;
        Context context = view.getContext();
        if (!(context instanceof Activity)) return;
        Activity ac = (Activity) context;
        if (ac.isFinishing()) return;


        // Full opacity is restored only after the popup is gone.
        super.dismiss();
        applyAlpha(1f);
    }

    @Override
    public int getHeight() {
        // Height measured in build, not the value passed to setSize.
        return controller.contentView.getMeasuredHeight();
    }

    @Override
    public int getWidth() {
        return controller.contentView.getMeasuredWidth();
    }

    @Override
    public void showAsDropDown(View anchor) {
        applyAlpha(alpha);
        // The height is adjusted before super so that this show already uses the new height.
        adjustHeight(anchor);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        applyAlpha(alpha);
        // Dims the window but, unlike the drop-down variants, does not adjust the height.
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Private, so instances come only from Builder.build, which fills the controller.
     */
    private CustomPopupWindow(Context context) {
        super();
        this.controller = new PopupController(context, this);
    }

    /**
     * 设置透明度
     */
    public void setAlpha(float alpha) {
        // Only stored; it takes effect on the next show call.
        this.alpha = alpha;
    }

    /**
     * 通过id查找view
     */
    public View findViewById2(int viewId) {
        // Searches inside the popup content, not the activity layout.
        return getContentView().findViewById(viewId);
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff) {
        applyAlpha(alpha);
        adjustHeight(anchor);
        super.showAsDropDown(anchor, xOff, yOff);
    }

    private void adjustHeight(View anchor) {
        // Android N上调整PopupWindow的高度
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            // On API 24 only, the height becomes the screen height minus the anchor's visible
            // bottom; for example, a 1920 px screen with the anchor bottom at 400 gives 1520. This
            // replaces the height from setSize.
            Rect visible = new Rect();
            anchor.getGlobalVisibleRect(visible);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visible.bottom;
            setHeight(height);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        applyAlpha(alpha);
        adjustHeight(anchor);
        super.showAsDropDown(anchor, xOff, yOff, gravity);
    }

    /**
     * Each setter writes into Params and returns this; a view and a layout exclude each other, and
     * the last one set wins.
     */
    public static class Builder {
        private final PopupController.Params params;
        private OnViewInflatedListener listener;

        public Builder(Context context) {
            params = new PopupController.Params(context);
        }

        public Builder setView(View view) {
            params.view = view;
            params.layoutResId = 0;
            return this;
        }

        public Builder setViewLayout(int layoutResId) {
            params.view = null;
            params.layoutResId = layoutResId;
            return this;
        }

        public Builder setOnViewInflatedListener(OnViewInflatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSize(int width, int height) {
            params.width = width;
            params.height = height;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            // Writes outsideTouchable, which PopupController also uses as the focusable value.
            params.outsideTouchable = focusable;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            // The separate flag lets a style id of 0 still be applied, since the id alone cannot
            // mean unset.
            params.useAnimationStyle = true;
            params.animationStyle = animationStyle;
            return this;
        }

        public CustomPopupWindow build() {
            CustomPopupWindow popupWindow = new CustomPopupWindow(params.context);
            // Throws IllegalArgumentException if neither a view nor a layout was given.
            params.apply(popupWindow.controller);
            // The listener is called only for content inflated from a layout, and before
            // measuring, so its changes count toward the measured size.
            if (listener != null && params.layoutResId != 0)
                listener.onViewInflated(popupWindow.controller.contentView, params.layoutResId);
            measureView(popupWindow.controller.contentView);
            return popupWindow;
        }

    }

    public interface OnViewInflatedListener {
        void onViewInflated(View view, int layoutResId);
    }
}
