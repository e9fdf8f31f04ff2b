/*
 * Shows a login reminder dialog over an Activity with login, cancel and exit buttons. The
 * constructor sets up a title-less, transparent, centered window as wide as the screen, wires all
 * three buttons to onClick and disables closing by touching outside. Login calls the optional
 * LoginListener first, and every button then dismisses the dialog.
 */
package com.oblelin.parking.ui.uitools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.oblelin.parking.R;

public class WeChatLoginDialog extends Dialog implements View.OnClickListener {
  private Activity activity;

  private LoginListener listener;

  public WeChatLoginDialog(Activity activity) {
    super(activity);
    this.activity = activity;

    // The feature request must come before the setContentView call below.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getWindow().setGravity(Gravity.CENTER);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
    View view = getLayoutInflater().inflate(R.layout.dialog_remind_we_chat_to_log_in, null);
    // The default display width in pixels becomes the content width.
    int width = activity.getWindowManager().getDefaultDisplay().getWidth();
    super.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
    initButtons();
    // Only outside touches are blocked; the back key can still cancel, since cancelable is left
    // unchanged.
    this.setCanceledOnTouchOutside(false);
  }

  private void initButtons() {
    findViewById(R.id.dialog_remind_we_chat_to_log_in_login).setOnClickListener(this);
    findViewById(R.id.dialog_remind_we_chat_to_log_in_cancle).setOnClickListener(this);
    findViewById(R.id.dialog_remind_we_chat_to_log_in_out).setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()){

      case R.id.dialog_remind_we_chat_to_log_in_cancle:
        dismiss();
        break;
      //登录
      case R.id.dialog_remind_we_chat_to_log_in_login:
        // The listener stays null until setListener is called, in which case login just dismisses.
        if (listener != null) {
          listener.onLoginClick();
        }
        dismiss();
        break;
      //跳出
      case R.id.dialog_remind_we_chat_to_log_in_out:
        dismiss();
        break;
    }
  }


  // 设置监听器，便于UI交互
  public void setListener(LoginListener listener) {
    this.listener = listener;
  }

  //定义回调
  public interface LoginListener{
    void onLoginClick();
  }
}
