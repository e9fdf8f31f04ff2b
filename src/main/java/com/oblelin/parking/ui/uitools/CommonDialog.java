/*
 * Builds a themed dialog with an optional icon and up to two buttons, using settings gathered by
 * the nested Builder. Callers chain setters to store text, an icon id and listeners, then call
 * create. create inflates the dialog_banben layout, binds its views and hides the icon or either
 * button when nothing was set for it. It wires each button click to the stored DialogInterface
 * listener with the matching button constant. Button clicks do not dismiss the dialog on their
 * own, so a listener must call dismiss on the dialog it receives.
 */
package com.oblelin.parking.ui.uitools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelin.parking.R;

public class CommonDialog extends Dialog {
    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    public CommonDialog(Context context) {
        super(context);
    }

    /**
     * 建造者模式
     * 描叙: 实现dialog式UI弹窗功能
     *
     */
    public static class Builder {
        private Context context;
        private String positiveText;//按钮内容
        private String negativeText;
        private String message;//内容
        private String title;//标题
        /**
         * Zero is the default and means no icon; create removes the icon view in that case.
         */
        private int  iconResId;//图片
        private boolean cancelable=true;//是否在可以手机返回键和点击外界的时候关闭弹窗

        /**
         * These view fields are bound again by every create call, so they only ever point at views
         * of the most recently created dialog.
         */
        private TextView positiveButton;
        private TextView negativeButton;
        private ImageView iconView;
        private TextView titleView;
        private TextView messageView;
        // create the button listeners
        private DialogInterface.OnClickListener
                positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }
        //设置弹窗的标题_id
        public Builder setTitle(int title) {
            // Resolves the string resource at once, so the resource must exist when this setter
            // runs, not only when create runs.
            this.title = (String) context.getText(title);
            return this;
        }
        //设置弹窗的内容_String
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        //设置弹窗的的内容_id
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }
        //设置弹窗的图标
        public void setIcon(int res){
            // Returns nothing, unlike the text setters, so this call cannot sit inside a chain; it
            // must be a separate statement on the builder.
            this.iconResId=res;
        }
        //设置弹窗是否可以关闭
        public void setCancelable(boolean cancelable){
            // With the default true, the back key and outside touches can close the dialog once
            // create applies this flag.
            this.cancelable=cancelable;
        }
        //设置弹窗确认按钮_id
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            // A later call to either positive setter replaces both the stored text and the stored
            // listener.
            this.positiveText = (String) context.getText(positiveButtonText);
            this.positiveListener = listener;
            return this;
        }
        //设置弹窗取消按钮_id
        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeButtonText);
            this.negativeListener = listener;
            return this;
        }
        //设置弹窗确认按钮_string
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }
        //设置弹窗取消按钮_string
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }
        //弹窗主要逻辑，布局设置，按钮的交互
        public CommonDialog create() {
            // Each call builds a new dialog from the stored values, so one builder can produce
            // several dialogs, though the view fields end up pointing at the latest one.
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CommonDialog dialog = new CommonDialog(context, R.style.banben_dialog);
            View layout = inflater.inflate(R.layout.dialog_banben, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            positiveButton=layout.findViewById(R.id.positiveButton);
            negativeButton=layout.findViewById(R.id.negativeButton);
            iconView=layout.findViewById(R.id.banben_titleIv);
            titleView=layout.findViewById(R.id.banben_titleTv);
            messageView=layout.findViewById(R.id.banben_tishi);
           //设置弹窗图片
            if (iconResId==0){
                // A zero id means setIcon was never called or was given zero, so the image slot is
                // removed from the layout instead of showing an empty image.
                iconView.setVisibility(View.GONE);
            }else {
                iconView.setImageResource(iconResId);
            }
           //设置弹窗确认按钮的内容
            if (positiveText != null) {
                positiveButton.setText(positiveText);
                // Without a listener the button still shows its text, but tapping it does nothing,
                // not even dismiss the dialog.
                if (positiveListener != null) {
                    positiveButton.setOnClickListener(new
                            View.OnClickListener() {
                                public void onClick(View v) {
                                    // Passes the dialog itself so the listener can dismiss it or
                                    // read its state.
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                positiveButton.setVisibility(View.GONE);
            }

            // set the cancel button
            if (negativeText != null) {
                negativeButton.setText(negativeText);
                // Same rule as the positive button: a null listener leaves a visible but inert
                // button.
                if (negativeListener != null) {
                    negativeButton.setOnClickListener(
                            new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                negativeButton.setVisibility(View.GONE);
            }

            // set the content message
            //具体数据绑定到UI上
            titleView.setText(title);
            // The message is parsed as HTML, so tags such as line breaks are rendered and literal
            // angle brackets must be escaped in the text.
            messageView.setText(Html.fromHtml(message));
            // Lets a long message scroll inside its text view instead of stretching the dialog.
            messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
            dialog.setCancelable(cancelable);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
