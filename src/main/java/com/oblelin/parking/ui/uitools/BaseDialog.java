/*
 * Base for dialogs built around one inflated content view. The constructor creates the Dialog, a
 * ProgressDialog and the content view from getLayoutId, then calls initView. showDialog attaches
 * that view, taking its key, dismiss and outside-touch behaviour from the overridable hooks. The
 * class also acts as a ContextProvider, handing out its context and a task key derived from its
 * hash code.
 */
package com.oblelin.parking.ui.uitools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.oblelin.parking.R;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * Dialog的抽象基类
 */
public abstract class BaseDialog implements ContextProvider {
    protected Dialog dialog;
    public ProgressDialog taskManager;
    protected Context context;
    protected View contentView;
    protected final String taskKey;

    /**
     * 构造器，调用init初始化对话框
     */
    public BaseDialog(Context context) {

        // Example: an instance whose hashCode is 12345 gets the key "HttpTaskKey_12345". The key
        // is set before init, so it is already in place when initView runs.
        taskKey = "HttpTaskKey_" + hashCode();
        init(context);

    }

    /**
     * 初始化对话框
     */
    private void init(Context context) {

        //设置style
        dialog = new Dialog(context, R.style.banben_dialog);
        this.context = context;
        taskManager = new ProgressDialog(context, new Handler());
        // getLayoutId and initView run from the base constructor. Subclass overrides therefore
        // execute before the subclass's own field initializers and constructor body, and must not
        // rely on subclass fields.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);

        initView();

    }

    /**
     * 取消对话框
     */
    public void cancelDialog() {
        //取消对话框
        dialog.cancel();
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        //如果对话框正在显示
        if (dialog.isShowing()) {
            //关闭对话框
            dialog.dismiss();
        }
    }

    /**
     * 获取布局界面
     * @return 布局id
     */
    public abstract int getLayoutId();

    /**
     * 获取context
     * @return context
     */
    @Override
    public Context getContext() {
        return context;
    }

    /**
     * 获取http任务的key
     * @return http任务的key
     */
    @Override
    public String getHttpTaskKey() {
        return taskKey;
    }

    public abstract void initView();

    /**
     * 对话框是否正在显示
     * @return 是否显示
     */
    public boolean isDialogShowing() {
        return dialog.isShowing();
    }

    /**
     * 对话框是否可被返回键取消
     * @return 是否可取消
     */
    public abstract boolean isCancelable();

    /**
     * 对话框是否铺满屏幕
     * @return 是否全屏
     */
    public boolean isFullScreen() {
        return false;
    }

    public boolean isCancelableOnTouchOutside() {
        return isCancelable();
    }

    // Consumes the back key, so that the dialog stays, unless the dialog is cancelable.
    public boolean onBackKey() {
        return !isCancelable();
    }

    /**
     * 对话框关闭事件通知回调
     *
     */
    public void onDialogDismissed() {
    }

    /**
     * 对话框展示事件
     */
    public void showDialog() {

        //尝试展示对话框
        try {

            // Dismissing first lets a dialog that is already showing be shown again with fresh
            // settings. That dismiss also fires onDialogDismissed through the listener set by an
            // earlier showDialog.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
            //设置对话框的按键监听器
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                /**
                 * 对话框按键监听事件
                 * @param dialog 监听对象
                 * @param keyCode 点击key码
                 * @param event 事件
                 * @return 是否消费
                 */
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Non-back keys return false so the dialog handles them normally. For back, a
                    // true result from onBackKey consumes the key and keeps the dialog open.
                    if (keyCode != KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    return onBackKey();
                }
            });
            //设置对话框的消失事件监听
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                /**
                 * 对话框关闭事件通知回调
                 * @param dialog 触发对话框
                 */
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDialogDismissed();
                }
            });

            dialog.setContentView(contentView);
            //显示对话框
            dialog.show();
            // The full-screen size is applied after show, on the window as shown.
            if (isFullScreen()) {
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            }

            //捕捉对话框显示错误
        } catch (Exception e) {
            //取消对话框
            dialog.cancel();
        }
    }
}
