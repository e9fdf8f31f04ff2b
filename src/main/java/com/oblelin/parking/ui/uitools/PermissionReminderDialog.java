/*
 * Shows a text message with a single next button and calls an optional OnNextListener, then
 * dismisses, when that button is tapped. Clicks reach customClick through
 * ViewUtils.setDebouncedClick. setMessage can replace the text after construction.
 */
package com.oblelin.parking.ui.uitools;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.ui.listener.CustomClickListener;
import com.oblelin.parking.util.ViewUtils;

public class PermissionReminderDialog extends BaseDialog implements CustomClickListener {
    private OnNextListener listener;
    private TextView messageView,confirmButton;
    public PermissionReminderDialog(Context context, String text) {
        super(context);
        // The message view must already be bound when super returns, since setMessage writes to it
        // at once.
        setMessage(text);
    }
    public PermissionReminderDialog(Context context, String message, OnNextListener listener) {
        super(context);
        this.listener = listener;
        setMessage(message);
    }
    public void setMessage(String text){
        messageView.setText(text);
    }
    @Override
    public int getLayoutId() {
        return R.layout.dialog_permission_reminder;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void customClick(View view) {
        // Only the next button is routed here; any other id is ignored.
        if (view.getId() == R.id.dialog_permission_reminder_next) {
            if (listener != null) {
                listener.onNextClick();
            }
            dismissDialog();
        }
    }

    @Override
    public void initView() {
        messageView = contentView.findViewById(R.id.dialog_permission_reminder_tv);
        // Routes clicks on the next button to customClick through ViewUtils rather than a plain
        // click listener.
        ViewUtils.setDebouncedClick(contentView.findViewById(R.id.dialog_permission_reminder_next), this);
    }
    // 设置监听器，便于UI交互
    public void setListener(OnNextListener listener) {
        this.listener = listener;
    }
    //定义回调
    public interface OnNextListener {
        void onNextClick();
    }
}
