/*
 * Registers a new account by phone number on the login screen: the user enters a phone number, an
 * SMS or voice verification code and a password, and a successful registration stores the returned
 * token and hands the same credentials to the host activity to log in. The views are inflated in
 * onCreateView and looked up in onActivityCreated, which also takes the custom keyboard from the
 * host LoginNewActivity. All clicks go through one throttled dispatcher that validates input
 * before any request is sent. A Handler-driven countdown keeps the get-code button disabled for
 * about a minute after each successful SMS request.
 */
package com.oblelin.parking.ui.login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.bean.KeyboardBean;
import com.oblelin.parking.bean.LoginTokenBeanResponse;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.request.GetVoiceVerifyCodeRequest;
import com.oblelin.parking.request.RegisterRequest;
import com.oblelin.parking.request.SendVerifyCodeRequest;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.BaseHttpFragment;
import com.oblelin.parking.util.ValidatorUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.ui.login.LoginNewActivity;
import com.oblelin.parking.view.ClearEditText;
import com.oblelin.parking.view.PasswordEditText;
import com.ziyeyouhu.library.KeyboardTouchListener;
import com.ziyeyouhu.library.KeyboardUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

/**
 * Acts as the username field's clear listener, so clearing the phone number also wipes the
 * password.
 */
public class RegisterFragment extends BaseHttpFragment implements ClearEditText.ClearTextListener {
    private KeyboardUtil keyboardUtil;
    private ClearEditText usernameEdit;
    private View voiceButton;
    private CheckBox agreeCheckBox;
    private Button registerButton;
    private EditText codeEdit;
    private PasswordEditText passwordEdit;
    private Button getCodeButton;
    /**
     * Seconds left before the get-code button can be used again; the countdown handler decrements
     * it and resendVerificationCode resets it to 60.
     */
    private int countdownSeconds = 60;
    // 业务类型，0为注册
    private String bizType = "0";

    private View rootView;
    /**
     * Both fields are written by the get-code and voice-code clicks; requestSmsCode reads phone
     * from here, while register uses its own trimmed local copy.
     */
    private String checkResult;
    private String phone;

    @Override
    public void clear() {
        passwordEdit.setText("");
    }

    @Override
    public void onFocusLost() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a LoginNewActivity; initViews must run before
        // initKeyboard because initKeyboard uses the edit fields it assigns.
        keyboardUtil = ((LoginNewActivity) getActivity()).keyboardUtil;
        initViews();
        initKeyboard();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initViews looks up every view from it later, in
        // onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_regist, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Font scale is reset on every resume, not only on first display.
        ViewUtils.resetFontScale(getContext());
    }

    /**
     * Each message lowers the counter and posts the next one after 1000 ms, so starting at 60 the
     * button shows 59 down to 1 seconds; the message that finds the counter at 1 resets it to 60
     * and re-enables the button without posting again, ending the chain.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the fragment is detached the handler returns without posting, which stops the
            // countdown and avoids using getResources on a detached fragment.
            if (!isAdded()) {
                return;
            }

            if (countdownSeconds > 1) {
                countdownSeconds -= 1;
                // doing countdown
                getCodeButton.setEnabled(false);
                getCodeButton.setBackgroundColor(getResources().getColor(R.color.get_code_btn_send));
                getCodeButton.setText(countdownSeconds + "秒后重新发送");
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                countdownSeconds = 60;
                getCodeButton.setEnabled(true);
                getCodeButton.setBackgroundColor(getResources().getColor(R.color.get_code_btn_narmal));
                getCodeButton.setText("重新获取");
            }
        }
    };


    private void resendVerificationCode() {
        hideKeyboard();
        // Resetting to 60 first makes the countdown restart from a full minute once the new code
        // is sent.
        countdownSeconds = 60;
        requestSmsCode();
    }

    private void requestSmsCode() {
        SendVerifyCodeRequest sendVerifyCodeRequest = new SendVerifyCodeRequest(getContext());
        // Relies on the phone field having been set and validated by the get-code click just
        // before.
        sendVerifyCodeRequest.requestVerifyCodeWithType(this, phone, bizType);
        sendVerifyCodeRequest.submit(new ResponseCallback<StringResponse>(getContext()) {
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
            public void onSuccess(StringResponse result) {
                super.onSuccess(result);
                // The countdown starts only after the server accepts the request; on error the
                // button stays enabled so the user can retry at once.
                countdownHandler.sendEmptyMessage(0);
                ToastUtils.show(MyApplication.getInstance(), "获取验证码成功");
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                ToastUtils.show(MyApplication.getInstance(), errorMessage);
            }
        });
    }

    private void hideKeyboard() {
        // Does nothing when the custom keyboard is not showing; otherwise hides the system
        // keyboard, every custom keyboard and its layout.
        if (keyboardUtil.isShow) {
            keyboardUtil.hideSystemKeyBoard();
            keyboardUtil.hideAllKeyBoard();
            keyboardUtil.hideKeyboardLayout();
        }
    }

    private void initKeyboard() {

        ArrayList<KeyboardBean> keyboardBeens = new ArrayList<KeyboardBean>();
        // Phone and code fields use keyboard type 1; the password uses type 6 and is attached to
        // the inner EditText of PasswordEditText, not the wrapper.
        keyboardBeens.add(new KeyboardBean(usernameEdit, 1));
        keyboardBeens.add(new KeyboardBean(codeEdit, 1));
        keyboardBeens.add(new KeyboardBean(passwordEdit.getEditText(), 6));
        if (keyboardBeens.size() > 0) {
            for (int i = 0; i < keyboardBeens.size(); i++) {

                KeyboardBean keyboardBean = keyboardBeens.get(i);
                // Touching a field then shows the shared custom keyboard of that field's type.
                keyboardBean.getEditText().setOnTouchListener(
                        new KeyboardTouchListener(keyboardUtil, keyboardBean.getKeyboardType(), -1));

            }
        }
    }

    private void initViews() {
        registerButton = rootView.findViewById(R.id.fragment_regist_button);
        voiceButton = rootView.findViewById(R.id.fragment_regist_yuyin);
        getCodeButton = rootView.findViewById(R.id.fragment_regist_get_code);
        codeEdit = rootView.findViewById(R.id.fragment_regist_code);
        usernameEdit = rootView.findViewById(R.id.fragment_regist_username);
        passwordEdit = rootView.findViewById(R.id.fragment_regist_passwd);
        passwordEdit.setEtHint("请输入密码,8-20位数字、字母和特殊字符的组合");
        // Wires the username field's clear action to clear() above.
        usernameEdit.setClearTextLisonner(this);
        agreeCheckBox = rootView.findViewById(R.id.fragment_regist_check);
        bindClickListener(rootView.findViewById(R.id.fragment_regist_h5Ly));
        bindClickListener(rootView.findViewById(R.id.privacy_tv_protocol));
        bindClickListener(registerButton);
        bindClickListener(voiceButton);
        bindClickListener(getCodeButton);
    }

    public static RegisterFragment newInstance(Bundle args) {
        RegisterFragment fragment = new RegisterFragment();
        // The fragment keeps a copy of args rather than the caller's Bundle itself.
        fragment.setArguments(new Bundle(args));
        return fragment;
    }

    private void bindClickListener(View view) {
        // 2秒内只响应第一次点击
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Every bound view shares this handler, so the view id picks the action; ids
                // without a case fall through to default and do nothing.
                switch (view.getId()) {
                    case R.id.fragment_regist_button:
                        // Checks run in order: agreement ticked, phone valid, code non-empty,
                        // password valid; the first failure shows its message and stops. The
                        // validators return "OK" on success and otherwise the text to show.
                        if (!agreeCheckBox.isChecked()) {
                            ToastUtils.show(MyApplication.getInstance(), "请阅读用户注册协议和用户隐私政策内容并同意");
                            return;
                        }
                        final String username = usernameEdit.getText().toString().trim();
                        String checkCellPhone = ValidatorUtils.validatePhone(username);
                        if (!"OK".equals(checkCellPhone)) {
                            ToastUtils.show(MyApplication.getInstance(), checkCellPhone);// 手机号不正确
                            return;
                        }
                        if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                            ToastUtils.show(MyApplication.getInstance(), "请输入短信验证码"); // 验证码不允许不填
                            return;
                        }

                        final String password = passwordEdit.getPwd();
                        String checkPassword = ValidatorUtils.validatePassword(password);
                        if (!"OK".equals(checkPassword)) {
                            ToastUtils.show(MyApplication.getInstance(), checkPassword);// 密码
                            return;
                        }

                        // The code is trimmed again here and the password is read a second time
                        // through getPwd instead of reusing the validated local.
                        register(username, codeEdit.getText().toString().trim(), passwordEdit.getPwd());

                        break;
                    case R.id.fragment_regist_get_code:
                        // Stored in the field because requestSmsCode reads phone from there rather
                        // than taking it as an argument.
                        phone = usernameEdit.getText().toString().trim();
                        checkResult = ValidatorUtils.validatePhone(phone);
                        if (!"OK".equals(checkResult)) {
                            ToastUtils.show(MyApplication.getInstance(), checkResult);// 手机号不正确
                        } else {
                            resendVerificationCode();
                        }

                        break;
                    case R.id.fragment_regist_yuyin:
                        phone = usernameEdit.getText().toString().trim();
                        checkResult = ValidatorUtils.validatePhone(phone);
                        if (!"OK".equals(checkResult)) {
                            ToastUtils.show(MyApplication.getInstance(), checkResult);// 手机号不正确
                        } else {
                            GetVoiceVerifyCodeRequest getVoiceVerifyCodeRequest = new GetVoiceVerifyCodeRequest(getContext());
                            // Requests a spoken code for the same phone and business type; unlike
                            // the SMS path this starts no countdown.
                            getVoiceVerifyCodeRequest.request(RegisterFragment.this, phone, bizType);
                            getVoiceVerifyCodeRequest.submit(new ResponseCallback<StringResponse>(getContext()) {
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
                                public void onSuccess(StringResponse result) {
                                    super.onSuccess(result);
                                    ToastUtils.show(MyApplication.getInstance(), "稍后会有电话呼入，请留意接听");
                                }

                                @Override
                                public void onError(String errorCode, String errorMessage) {
                                    super.onError(errorCode, errorMessage);
                                    ToastUtils.show(MyApplication.getInstance(), errorMessage);
                                }
                            });
                        }
                        break;
                    default:
                        break;

                }
            }
        });
    }

    /**
     * Registers with the same bizType used for the code requests; phone and password are final
     * because the success callback reuses them for the login.
     */
    private void register(final String phone, String code, final String password) {

        RegisterRequest registerRequest = new RegisterRequest(getContext());
        registerRequest.register(RegisterFragment.this, phone, code, password, bizType);
        registerRequest.submit(new ResponseCallback<LoginTokenBeanResponse>(getContext()) {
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
            public void onSuccess(LoginTokenBeanResponse result) {
                super.onSuccess(result);
                // The token from the response is saved before login is requested, so it is already
                // stored when requestLogin runs.
                LoginPrefs.getInstance(activity).saveToken(result.getData().getToken());

                ((LoginNewActivity) activity).requestLogin(phone, password,"");
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                // Any server error is shown as a toast and the entered fields stay as they were,
                // so the user can correct them and retry.
                ToastUtils.show(MyApplication.getInstance(), errorMessage);
            }
        });
    }

}
