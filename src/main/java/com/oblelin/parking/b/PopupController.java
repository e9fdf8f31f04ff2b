/*
 * Applies popup settings to a PopupWindow and keeps the content view that the window shows. Params
 * gathers values from the builder, and apply pushes them in a fixed order. Content comes first and
 * fails when neither a view nor a layout is set; size, touch behavior and, if requested, animation
 * follow. The controller tracks one content source at a time, either a layout id or a ready view.
 */
package com.oblelin.parking.b;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;

class PopupController {
    private Context context;
    private PopupWindow popupWindow;

    /**
     * PopupWindow 的contentView ， 可为自定义布局
     */
    View contentView;
    /**
     * Only one of customView and layoutResId is in use; each setter clears the other.
     */
    private View customView;
    private int layoutResId;
    private Window window;


    /**
     * 构造方法
     */
    PopupController(Context context, PopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
    }

    private void applyAnimationStyle(int animationStyle) {
        popupWindow.setAnimationStyle(animationStyle);
    }

    public void setLayoutResource(int layoutResId) {
        customView = null;
        this.layoutResId = layoutResId;
        applyContentView();
    }

    /**
     * 设置contentView
     */
    public void setContentView(View customView) {
        this.customView = customView;
        this.layoutResId = 0;
        applyContentView();
    }

    /**
     * 为PopupWindow设置contentView
     */
    private void applyContentView() {
        if (layoutResId != 0) {
            // Inflated with a null parent, so the root's layout_ attributes are not applied.
            contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        } else if (null != customView) {
            // If neither source is set, contentView keeps its previous value.
            contentView = customView;
        }
        popupWindow.setContentView(contentView);
    }


    /**
     * 设置宽高，宽或高为0时使用WRAP_CONTENT
     */
    private void applySize(int width, int height) {
        // Both values must be nonzero to be used; for example, a size of (300, 0) gives
        // WRAP_CONTENT on both sides.
        if (width != 0 && height != 0) {
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
        } else {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 控制是否响应 touch event
     */
    private void applyTouchBehavior(boolean outsideTouchable) {
        // 设置透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置是否允许在外点击使其消失
        popupWindow.setOutsideTouchable(outsideTouchable);
        // 设置是否获得焦点
        popupWindow.setFocusable(outsideTouchable);
    }

    /**
     * 用来构造PopWindow信息
     */
    static class Params {
        public Context context;
        public View view;
        public int layoutResId;
        public int width;
        public int height;
        public float dimAmount;
        /**
         * Defaults to true, so a popup can be dismissed by an outside touch and is focusable
         * unless setFocusable(false) is called.
         */
        public boolean outsideTouchable = true;
        public int animationStyle;
        public boolean useAnimationStyle;

        public Params(Context context) {
            this.context = context;
        }

        /**
         * 将参数应用于PopupWindow
         */
        public void apply(PopupController controller) {
            // A view takes precedence over a layout id; the Builder already clears one when the
            // other is set.
            if (view != null) {
                controller.setContentView(view);
            } else if (layoutResId != 0) {
                controller.setLayoutResource(layoutResId);
            } else {
                throw new IllegalArgumentException("PopupView's contentView is null");
            }

            controller.applySize(width, height);
            controller.applyTouchBehavior(outsideTouchable);

            if (useAnimationStyle)
                controller.applyAnimationStyle(animationStyle);
        }
    }
}
