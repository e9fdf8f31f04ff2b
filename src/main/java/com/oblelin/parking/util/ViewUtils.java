/*
 * Static helpers that set up Android views and windows: focus and edit state, font scale,
 * transparent system bars, touch forwarding, throttled clicks, RecyclerView layout managers,
 * hiding the soft keyboard and building a custom keyboard. The methods share no state and act only
 * on the views, context or activity passed in. hideKeyboard casts its Context to Activity, so it
 * needs an Activity context.
 */
package com.oblelin.parking.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblelin.parking.R;
import com.oblelin.parking.bean.KeyboardBean;
import com.oblelin.parking.keyboard.KeyboardInputOverHandler;
import com.oblelin.parking.keyboard.KeyboardStateChangeHandler;
import com.oblelin.parking.ui.listener.CustomClickListener;
import com.ziyeyouhu.library.KeyboardTouchListener;
import com.ziyeyouhu.library.KeyboardUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

/**
 * View工具类
 */
public class ViewUtils {


    /**
     * Focus at View
     */
    public static void focusView(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // requestFocus can only succeed on a focusable view, so both focusable flags are set
        // before it.
        view.requestFocus();
    }

    /*重置字体大小为正常大小*/
    public static void resetFontScale(Context context) {
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.fontScale = 1.0f;
        // Pushing the changed configuration back makes resources resolved afterwards ignore the
        // user's system font size.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * 设置Edit的焦点
     */
    public static void setEditEnabled(EditText edt, boolean enable) {
        // With false, the field shows its text but cannot take focus or show a cursor, so it
        // cannot be edited by touch; true restores all three.
        edt.setFocusable(enable);
        edt.setCursorVisible(enable);
        edt.setFocusableInTouchMode(enable);
    }

    /***
     * 透明状态栏 Status Bar 和 Navigation Bar
     */
    public static void setTransparentSystemBars(Activity mActivity) {
        try {
            // Bar colours can only be set from API 21, so older versions skip this; the catch also
            // swallows errors such as a missing colour resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = mActivity.getWindow();
                // This flag is required for the status and navigation bar colours below to take
                // effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(mActivity.getResources().getColor(R.color.transparent));
                window.setNavigationBarColor(mActivity.getResources().getColor(R.color.transparent));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 模拟点击事件
     */
    public static void bindTouchClick(View otherView, final View targetView) {
        otherView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event triggers the click, so one tap gives one performClick
                // on the target.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    targetView.performClick();
                }
                // Returning false leaves the event unconsumed, so otherView still runs its own
                // touch handling.
                return false;
            }
        });
    }

    /**
     * 设置防抖动快速点击监听
     */
    public static void setDebouncedClick(@NonNull final View view, final CustomClickListener listener) {
        // throttleFirst passes the first click and drops further clicks for two seconds after it;
        // for taps at 0 s, 1.5 s and 2.2 s the listener fires at 0 s and 2.2 s. A null listener
        // makes every click a no-op.
        com.jakewharton.rxbinding2.view.RxView.clicks(view).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (listener != null) {
                    listener.customClick(view);
                }
            }
        });
    }

    /**
     * 设置线性布局
     */
    public static void setLinearLayout(Context context, int orientation, RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(orientation);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 设置宫格布局
     */
    public static void setGridLayout(Context context, int itemCount, int orientation, RecyclerView recyclerView) {
        // itemCount is the span count, the number of columns for vertical orientation; the final
        // false keeps items in normal rather than reversed order.
        GridLayoutManager layoutManager = new GridLayoutManager(context, itemCount, orientation, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context) {
        // This cast throws ClassCastException when the context is not an Activity.
        Activity activity = (Activity) context;
        View currentFocusView = activity.getCurrentFocus();
        // Focus is cleared only from an enabled EditText; any other focused view keeps its focus.
        if (currentFocusView != null && currentFocusView instanceof EditText) {
            if (currentFocusView.isEnabled()) {
                currentFocusView.clearFocus();
            }
        }
        InputMethodManager manager;
        // peekDecorView returns null while the window has no decor view yet, and then there is no
        // window token, so hiding is skipped.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 创建自定义键盘
     */
    public static KeyboardUtil createKeyboard(Context context, LinearLayout keyLayout,
                                              ScrollView scrollView, ArrayList<EditText> otherEditList,
                                              ArrayList<KeyboardBean> bindKeyboard) {

        KeyboardUtil keyboardUtil = new KeyboardUtil(context, keyLayout, scrollView);
        //设置其他特殊EditText
        if (otherEditList != null && otherEditList.size() > 0) {
            for (int i = 0; i < otherEditList.size(); i++) {
                keyboardUtil.setOtherEdittext(otherEditList.get(i));
            }
        }
        /*设置软键盘的逻辑回调， 键盘的动态变化*/
        keyboardUtil.setKeyBoardStateChangeListener(new KeyboardStateChangeHandler());
        //点击键盘内部完成按钮的回调函数
        keyboardUtil.setInputOverListener(new KeyboardInputOverHandler());
        //绑定焦点和键盘类型
        if (bindKeyboard != null && bindKeyboard.size() > 0) {
            for (int i = 0; i < bindKeyboard.size(); i++) {
                KeyboardBean bb = bindKeyboard.get(i);
                // Each bound EditText gets a touch listener that opens this keyboard with the
                // bean's keyboard type; the third argument is passed as -1.
                bb.getEditText().setOnTouchListener(new KeyboardTouchListener(keyboardUtil, bb.getKeyboardType(), -1));
            }
        }
        //设置键盘标题TextView的文字
        try {
            // The tips label is reached through the private field keyboard_tips_tv by reflection;
            // if that field is absent, the exception is printed and the label keeps its default
            // text.
            Field keyboardTipsField = keyboardUtil.getClass().getDeclaredField("keyboard_tips_tv");
            keyboardTipsField.setAccessible(true);
            TextView keyboardTipsTv = (TextView) keyboardTipsField.get(keyboardUtil);
            keyboardTipsTv.setText("云泊安全键盘");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return keyboardUtil;
    }

    /**
     * 防止截屏录屏
     */
    public static void disableScreenshot(final Activity activity) {
        //禁止截屏
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }


}
