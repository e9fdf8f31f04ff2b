/*
 * Shows a message with up to two buttons whose presence depends on buttonMode, and forwards clicks
 * to a MessageDialogListener before dismissing. Each constructor stores its arguments, sets the
 * message text and then calls updateButtonVisibility. That call applies the mode passed in after
 * the field has been assigned. setMessage and the two text setters change the dialog after
 * construction.
 */
package com.oblelin.parking.ui.uitools;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.oblelin.parking.R;

public class MessageDialog extends BaseDialog implements View.OnClickListener{
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    /**
     * Separator between the two buttons; it is hidden whenever buttonMode is not zero, so it shows
     * only in two-button mode 0.
     */
    private View divider;
    private MessageDialogListener listener;
    private int buttonMode;//1代表只有确定按钮，2代表只有取消按钮
    private boolean cancelable;//是否能手机 Dialog 消失
    private String positiveText,negativeText,message;
    /**
     * The views must already be bound when super returns, because messageView is written right
     * away. cancelable keeps its default false here, so isCancelable reports false for dialogs
     * built this way.
     */
    public  MessageDialog(Context context,String message,int buttonMode){
        super(context);
        this.message=message;
        this.buttonMode=buttonMode;
        messageView.setText(Html.fromHtml(message));
        updateButtonVisibility();
    }
    public  MessageDialog(Context context,String message,int buttonMode,MessageDialogListener listener){
        super(context);
        this.listener=listener;
        this.message=message;
        this.buttonMode=buttonMode;
        messageView.setText(Html.fromHtml(message));
        updateButtonVisibility();
    }

    public MessageDialog(Context context, String message, int lineNum, boolean cancelable, MessageDialogListener listener) {
        super(context);
        this.listener = listener;
        this.message = message;
        // lineNum is stored as buttonMode, so it takes the same values 0, 1 or 2.
        this.buttonMode = lineNum;
        this.cancelable = cancelable;
        messageView.setText(Html.fromHtml(message));
        updateButtonVisibility();
    }
    public MessageDialog(Context context, String message, int lineNum, boolean cancelable, boolean textIsHtml, MessageDialogListener listener) {
        super(context);
        this.listener = listener;
        this.message = message;
        this.buttonMode = lineNum;
        this.cancelable = cancelable;
        if (textIsHtml) {
            messageView.setText(Html.fromHtml(message));
        } else {
            // Plain mode shows the string verbatim, so any tags appear as text.
            messageView.setText(message);
        }
        updateButtonVisibility();
    }
    //更新弹窗内容
    public void setMessage(String message){
        // Always parses HTML, even when the dialog was built with textIsHtml false.
        messageView.setText(Html.fromHtml(message));
    }
    //更新取消按钮的文字
    public void setNegativeText(String text){
        this.negativeText=text;
        if (negativeButton!=null){
            negativeButton.setText(negativeText);
        }
    }
    //更新确定按钮的文字
    public void setPositiveText(String text){
        // The text is also kept in a field, and the null check lets this be called before the
        // views are bound.
        this.positiveText=text;
        if (positiveButton!=null){
            positiveButton.setText(positiveText);
        }
    }

    @Override
     public void initView() {
        messageView=(TextView) contentView.findViewById(R.id.dialog_message_tv);
        positiveButton=(TextView)contentView.findViewById(R.id.dialog_positive);
        divider=contentView.findViewById(R.id.dialog_line);
        negativeButton= (TextView) contentView.findViewById(R.id.dialog_negtive);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        // Modes: 0 shows both buttons and the divider, 1 keeps only the positive button, 2 keeps
        // only the negative one; any other value hides only the divider.
        if (buttonMode!=0){
            divider.setVisibility(View.GONE);
        }
        if( buttonMode==1){
            negativeButton.setVisibility(View.GONE);
        }
        if (buttonMode==2){
            positiveButton.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_message;
    }
    //根据buttonMode更新UI
    public void updateButtonVisibility(){
        // Only hides views and never shows them again, so changing buttonMode later cannot bring a
        // hidden button back.
        if (buttonMode!=0){
            divider.setVisibility(View.GONE);
        }
        if( buttonMode==1){
            negativeButton.setVisibility(View.GONE);
        }
        if (buttonMode==2){
            positiveButton.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.dialog_negtive:
                // The listener runs before the dialog closes, and a null listener still lets it
                // close.
                if (listener!=null){
                    listener.onNegativeClick();
                }
                dismissDialog();
                break;
            case R.id.dialog_positive:
                if (listener!=null){
                    listener.onPositiveClick();
                }
                dismissDialog();
                break;

        }

    }
    // 设置监听器，便于UI交互
    public void setListener(MessageDialogListener listener) {
        this.listener = listener;
    }
    //定义回调
    public interface MessageDialogListener{
        void onPositiveClick();
        void onNegativeClick();
    }
}
