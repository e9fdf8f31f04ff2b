/*
 * 忘记密码 screen where the user enters a phone number and a verification code before moving on to set
 * a new password. Every button goes through bindClick, which throttles taps, reads and validates
 * the phone on each tap, and acts on the clicked view's id. Getting an SMS code moves focus to the
 * code field and sends the request. On success, a Handler countdown starts that disables the
 * button for about a minute. A voice code can be requested instead, with no countdown. The
 * set-password button only forwards the phone and code to SetPasswordActivity and closes this
 * screen.
 */
package com.oblelin.parking.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.request.GetVoiceVerifyCodeRequest;
import com.oblelin.parking.request.SendVerifyCodeRequest;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ValidatorUtils;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.view.ClearEditText;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

/**
 * 忘记密码界面
 */
public class ForgetPasswordActivity extends BaseActivity {

    private TextView titleText;
    private TextView titleRightText;
    private ImageView backImage;
    private Button setPwdButton;
    private Button getCodeButton;
    private ClearEditText phoneEditText;
    private EditText codeEditText;
    private String phone, code;
    /**
     * Holds the result of ValidatorUtils.validatePhone. The string OK means the phone is valid;
     * any other value is shown to the user as the error text.
     */
    private String checkResult;

    //验证码类型
    private String codeType = "1";

    /**
     * Kept as a plain View because only its click is bound.
     */
    private View voiceButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initViews();
    }


    private void initViews() {
        setPwdButton = findViewById(R.id.btnSetPwd);
        getCodeButton = findViewById(R.id.forget_btn_get_code);
        phoneEditText = findViewById(R.id.forget_phone);
        codeEditText = findViewById(R.id.forget_code);
        titleText = findViewById(R.id.title_text);
        titleRightText = findViewById(R.id.title_right_text);
        backImage = findViewById(R.id.title_back);
        titleText.setText("忘记密码");
        voiceButton= findViewById(R.id.forget_pwd_yuyin);
        titleRightText.setVisibility(View.GONE);
        bindClick(setPwdButton);
        bindClick(backImage);
        bindClick(getCodeButton);
        bindClick(voiceButton);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown messages so the handler does not touch the button after the
        // activity is gone.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void bindClick(final View view) {
        // throttleFirst passes the first click and drops further clicks on the same view for two
        // seconds, which also stops quick duplicate code requests.
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The fields are refreshed on every click, so sendSmsCode, which reads phone,
                // always uses the current input.
                phone = phoneEditText.getText().toString().trim();
                code = codeEditText.getText().toString().trim();
                checkResult = ValidatorUtils.validatePhone(phone);

                switch (view.getId()) {
                    case R.id.btnSetPwd:
                        if ("OK".equals(checkResult)) {
                            // Only checks that something was typed; this screen does not verify
                            // the code before passing it on.
                            if ("".equals(code)) {
                                ToastUtils.show(ForgetPasswordActivity.this,"请输入验证码");
                            }else {
                                Intent intent = new Intent(ForgetPasswordActivity.this,SetPasswordActivity.class);
                                intent.putExtra("phone",phone);
                                intent.putExtra("code",code);
                                startActivity(intent);
                                // finish removes this screen, so going back from
                                // SetPasswordActivity does not return here.
                                finish();
                            }
                        } else {
                            ToastUtils.show(ForgetPasswordActivity.this, checkResult);
                        }
                        break;
                    case R.id.forget_btn_get_code:
                        if ("OK".equals(checkResult)) {
                            resetCountdownAndSend();
                        } else {
                            ToastUtils.show(ForgetPasswordActivity.this, checkResult);
                        }
                        break;
                    case R.id.forget_pwd_yuyin:
                        //语音验证码
                        phone = phoneEditText.getText().toString().trim();
                        checkResult = ValidatorUtils.validatePhone(phone);
                        if ("OK".equals(checkResult)) {
                            GetVoiceVerifyCodeRequest request = new GetVoiceVerifyCodeRequest(ForgetPasswordActivity.this);
                            // Passes the same codeType as the SMS request.
                            request.request(ForgetPasswordActivity.this, phone, codeType);
                            // Unlike the SMS path, success here starts no countdown, so only the
                            // two-second throttle limits repeated voice requests.
                            request.submit(new ResponseCallback<StringResponse>(ForgetPasswordActivity.this) {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    loadingDialog.showNotCancelable();
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    loadingDialog.dismiss();
                                }

                                @Override
                                public void onSuccess(StringResponse data) {
                                    super.onSuccess(data);
                                    ToastUtils.show(ForgetPasswordActivity.this, "稍后会有电话呼入，请留意接听");
                                }

                                @Override
                                public void onError(String code, String msg) {
                                    super.onError(code, msg);
                                    ToastUtils.show(ForgetPasswordActivity.this, msg);
                                }
                            });
                        } else {
                            ToastUtils.show(ForgetPasswordActivity.this, checkResult);
                        }
                        break;
                    case R.id.title_back:
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Seconds left in the countdown. 60 is the idle value, restored when the countdown ends.
     */
    private int countdown = 60;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so the button updates run on the UI thread.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message lowers the count by one and schedules the next message 1000 ms later.
            // Trace: the first message turns 60 into 59 and shows 59秒后重新发送. After the tick that
            // shows 1, the next message sees 1, resets the count to 60 and re-enables the button,
            // about 59 seconds after the first message.
            if (countdown > 1) {
                countdown--;
                getCodeButton.setEnabled(false);
                getCodeButton.setBackgroundColor(getResources().getColor(R.color.get_code_btn_send));
                getCodeButton.setText(countdown + "秒后重新发送");
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                countdown = 60;
                getCodeButton.setEnabled(true);
                getCodeButton.setBackgroundColor(getResources().getColor(R.color.get_code_btn_narmal));
                getCodeButton.setText("重新获取");
            }
        }
    };

    /**
     * 发送验证码
     */
    private void sendSmsCode() {
        SendVerifyCodeRequest request = new SendVerifyCodeRequest(this);
        request.requestVerifyCodeWithType(this,phone, codeType);
        request.submit(new ResponseCallback<StringResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.showNotCancelable();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(StringResponse data) {
                super.onSuccess(data);
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button enabled for another try.
                countdownHandler.sendEmptyMessage(0);
                ToastUtils.show(ForgetPasswordActivity.this,"获取验证码成功");
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
                ToastUtils.show(ForgetPasswordActivity.this,msg);
            }
        });
    }

    /**
     * 点击获取验证码时自动弹出输入法
     */
    private void prepareCodeInput() {
        focusCodeInput();
    }

    /**
     * 重置倒计时并重新发送验证码
     */
    private void resetCountdownAndSend() {
        // Focus moves to the code field before the request goes out, so the keyboard is already
        // open while the SMS is on its way.
        prepareCodeInput();
        // Reset to 60 so the first tick after success shows 59.
        countdown = 60;
        sendSmsCode();
    }

    /**
     * 使焦点聚集到验证码输入框
     */
    private void focusCodeInput() {
        requestCodeFocus();
    }

    /**
     * The last step of the chain prepareCodeInput, focusCodeInput, requestCodeFocus. Focus must be
     * set first because showSoftKeyboard works on whichever view currently has focus.
     */
    private void requestCodeFocus() {
        codeEditText.requestFocus();
        showSoftKeyboard();
    }


    /**
     * 自动弹出输入法
     */
    private void showSoftKeyboard() {

        // getCurrentFocus can return null, and then no direct show call is made. The window's soft
        // input mode is still set to always visible, so the keyboard is requested once the window
        // has focus.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm =
                    (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

}
