/*
 * Shows a phone-and-SMS-code login form and sends openid and wxInfo, read from the fragment
 * arguments, together with the login request. The get-code button validates the phone, stores it
 * in the phone field, focuses the code input and requests an SMS code; only a successful reply
 * starts a Handler countdown that disables that button for about a minute. The voice button
 * validates the phone the same way and asks for the code by phone call, with no countdown. Submit
 * validates both fields and calls loginWithWechat, which saves the token and passes the phone and
 * openid to the host's requestLogin. Every click is throttled to one per two seconds.
 */
package com.oblelin.parking.ui.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.bean.KeyboardBean;
import com.oblelin.parking.bean.LoginTokenBeanResponse;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.request.GetVoiceVerifyCodeRequest;
import com.oblelin.parking.request.AppLoginRequest;
import com.oblelin.parking.request.SendVerifyCodeRequest;
import com.oblelin.parking.ui.base.BaseHttpFragment;
import com.oblelin.parking.ui.login.LoginNewActivity;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ValidatorUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.view.ClearEditText;
import com.ziyeyouhu.library.KeyboardTouchListener;
import com.ziyeyouhu.library.KeyboardUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

/**
 * 登录-短信验证码登陆
 */
public class LoginWechatFragment extends BaseHttpFragment implements ClearEditText.ClearTextListener {

    private Button submitButton;
    /**
     * Clicks on this view request the code by phone call instead of SMS.
     */
    private View voiceView;
    private Button sendCodeButton;
    private EditText codeEdit;
    private ClearEditText phoneEdit;
    private View rootView;

    /**
     * Read from the argument keys openid and wxInfo in onActivityCreated; both stay null when no
     * arguments were set, and both are forwarded unchanged to loginWithWechat.
     */
    private String openid;
    private String wxInfo;

    /**
     * Shared with the LoginNewActivity host and not created here; onPause hides its keyboards.
     */
    private KeyboardUtil keyboardUtil;

    /**
     * Requesting focus first makes codeEdit the current focus that showSoftKeyboard looks up.
     */
    private void focusInput() {
        codeEdit.requestFocus();
        showSoftKeyboard();
    }


    private void showSoftKeyboard() {
        // With no focused view the input method is not asked to show, but the window's soft input
        // mode is still set below.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE is set on the host activity's window, so the soft
        // keyboard is requested whenever that window gains focus, also after this fragment is
        // gone.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void prepareInput() {
        focusInput();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These arguments are the copy stored by newInstance; without arguments openid and wxInfo
        // stay null.
        if (getArguments() != null) {
            openid = getArguments().getString("openid");
            wxInfo = getArguments().getString("wxInfo");
        }
        // The cast requires a LoginNewActivity host; initViews must run before initKeyboard, which
        // reads phoneEdit and codeEdit.
        keyboardUtil = ((LoginNewActivity) getActivity()).keyboardUtil;
        initViews();
        initKeyboard();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wechat_login_code, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Acts only when keyboardUtil reports a keyboard showing; it then hides the system
        // keyboard, every custom keyboard and the keyboard layout, so none stays on screen while
        // paused.
        if (keyboardUtil.isShow) {
            keyboardUtil.hideSystemKeyBoard();
            keyboardUtil.hideAllKeyBoard();
            keyboardUtil.hideKeyboardLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(getContext());
    }

    public static LoginWechatFragment newInstance(Bundle args) {
        LoginWechatFragment fragment = new LoginWechatFragment();
        fragment.setArguments(new Bundle(args));
        return fragment;
    }

    /**
     * Seconds left before the code button is enabled again; startCountdown and the handler's last
     * tick both reset it to 60.
     */
    private int countdown = 60;
    /**
     * Type value sent with both the SMS and the voice code request.
     */
    private String smsType = "6";

    /**
     * The reset comes before the request, but ticking starts only when requestSmsCode succeeds;
     * that request reads the phone field, which the click handler sets just before calling this.
     */
    private void startCountdown() {
        focusCodeInput();
        this.countdown = 60;
        requestSmsCode();
    }

    /**
     * Each message lowers countdown by one and posts the next message one second later while
     * countdown is above 1. From 60 the first message shows 59 and the 59th leaves 1; the next
     * one, about 59 seconds after success, resets to 60, enables the button, shows the retry text
     * and posts nothing more.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A detached fragment stops the chain here without touching views or resources,
            // because no further message is posted.
            if (!isAdded()) {
                return;
            }
            if (countdown > 1) {
                countdown--;
                sendCodeButton.setEnabled(false);
                sendCodeButton.setBackgroundColor(getResources().getColor(R.color.get_code_btn_send));
                sendCodeButton.setText(countdown + "秒后重新发送");
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                countdown = 60;
                sendCodeButton.setEnabled(true);
                sendCodeButton.setBackgroundColor(getResources().getColor(R.color.get_code_btn_narmal));
                sendCodeButton.setText("重新获取");
            }
        }
    };

    /**
     * Sends the phone field stored by the last get-code click, not whatever phoneEdit holds now.
     */
    private void requestSmsCode() {
        SendVerifyCodeRequest sendLoginCodeRequest = new SendVerifyCodeRequest(getContext());
        sendLoginCodeRequest.requestVerifyCodeWithType(this, this.phone, smsType);
        sendLoginCodeRequest.execute(new ResponseCallback<StringResponse>(getContext()) {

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
            public void onSuccess(StringResponse stringResponse) {
                super.onSuccess(stringResponse);
                // Only a successful send starts the countdown; on error just the server's message
                // is shown.
                countdownHandler.sendEmptyMessage(0);
                ToastUtils.show(MyApplication.getInstance(), "获取验证码成功");
            }

            @Override
            public void onError(String errorNo, String strMsg) {
                super.onError(errorNo, strMsg);
                ToastUtils.show(MyApplication.getInstance(), strMsg);
            }
        });
    }

    private void focusCodeInput() {
        prepareInput();
    }

    /**
     * Both fields use keyboard type 1 with the shared keyboardUtil; touches on either one go
     * through KeyboardTouchListener.
     */
    private void initKeyboard() {
        ArrayList<KeyboardBean> keyboardBeans = new ArrayList<>();
        keyboardBeans.add(new KeyboardBean(phoneEdit, 1));
        keyboardBeans.add(new KeyboardBean(codeEdit, 1));
        if (keyboardBeans.size() > 0) {
            for (int i = 0; i < keyboardBeans.size(); i++) {
                KeyboardBean bean = keyboardBeans.get(i);
                bean.getEditText().setOnTouchListener(new KeyboardTouchListener(keyboardUtil, bean.getKeyboardType(), -1));
            }
        }
    }

    /**
     * Only these three views get click handlers; phoneEdit and codeEdit are wired to the keyboard
     * in initKeyboard.
     */
    private void initViews() {
        submitButton = (Button) rootView.findViewById(R.id.fragment_login_wechat_button);
        voiceView = rootView.findViewById(R.id.fragment_login_wechat_yuyin);
        sendCodeButton = (Button) rootView.findViewById(R.id.fragment_login_wechat_get_code);
        codeEdit = (EditText) rootView.findViewById(R.id.fragment_login_wechat_code);
        phoneEdit = (ClearEditText) rootView.findViewById(R.id.fragment_login_wechat_username);
        phoneEdit.setClearTextLisonner(this);
        bindClickListeners(submitButton);
        bindClickListeners(voiceView);
        bindClickListeners(sendCodeButton);
    }

    /**
     * Written by the get-code and voice clicks after trimming and read later by requestSmsCode;
     * the submit branch uses its own local copy instead.
     */
    private String phone;
    private String phoneCheckResult;

    private void bindClickListeners(final View view) {
        // throttleFirst lets the first click through and drops further clicks on that view for two
        // seconds, limiting repeated code or login requests from fast taps.
        RxView.clicks(view)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        switch (view.getId()) {
                            case R.id.fragment_login_wechat_button:
                                // Submit re-reads and re-validates the phone field, so the number
                                // shown at submit time is the one sent, even if it changed after a
                                // code was requested.
                                String inputPhone = phoneEdit.getText().toString().trim();
                                String inputPhoneResult = ValidatorUtils.validatePhone(inputPhone);
                                if (!"OK".equals(inputPhoneResult)) {
                                    ToastUtils.show(MyApplication.getInstance(), inputPhoneResult);
                                    return;
                                }
                                // An empty or whitespace-only code stops here with a toast; its
                                // length is not checked.
                                if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                                    ToastUtils.show(MyApplication.getInstance(), "请输入短信验证码");
                                    return;
                                }
                                // The trimmed code goes in as event, with num and type empty and
                                // openid and wxInfo from the arguments.
                                loginWithWechat(inputPhone, "", codeEdit.getText().toString().trim(), "", openid, wxInfo);
                                break;
                            case R.id.fragment_login_wechat_get_code:
                                // validatePhone returns the literal OK for an accepted number,
                                // otherwise a message that is shown as a toast before returning.
                                phone = phoneEdit.getText().toString().trim();
                                phoneCheckResult = ValidatorUtils.validatePhone(phone);
                                if (!"OK".equals(phoneCheckResult)) {
                                    ToastUtils.show(MyApplication.getInstance(), phoneCheckResult);
                                    return;
                                }
                                startCountdown();
                                break;
                            // Repeats the phone check and then requests the code by call with the
                            // same smsType; unlike the SMS branch it starts no countdown and moves
                            // no focus.
                            case R.id.fragment_login_wechat_yuyin:
                                phone = phoneEdit.getText().toString().trim();
                                phoneCheckResult = ValidatorUtils.validatePhone(phone);
                                if (!"OK".equals(phoneCheckResult)) {
                                    ToastUtils.show(MyApplication.getInstance(), phoneCheckResult);
                                    return;
                                }
                                GetVoiceVerifyCodeRequest getVoiceVerifyCodeRequest = new GetVoiceVerifyCodeRequest(getContext());
                                getVoiceVerifyCodeRequest.request(LoginWechatFragment.this, phone, smsType);
                                getVoiceVerifyCodeRequest.execute(new ResponseCallback<StringResponse>(getContext()) {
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
                                    public void onSuccess(StringResponse stringResponse) {
                                        super.onSuccess(stringResponse);
                                        ToastUtils.show(MyApplication.getInstance(), "稍后会有电话呼入，请留意接听");
                                    }

                                    @Override
                                    public void onError(String errorNo, String strMsg) {
                                        super.onError(errorNo, strMsg);
                                        ToastUtils.show(MyApplication.getInstance(), strMsg);
                                    }
                                });
                                break;
                        }
                    }
                });
    }

    /**
     * request receives phone, num, event, type, openid, wxInfo and an empty string, in that order.
     */
    private void loginWithWechat(final String phone, String num, String event, String type, String openid, String wxInfo) {
        AppLoginRequest appLoginRequest = new AppLoginRequest(getContext());
        appLoginRequest.request(LoginWechatFragment.this, phone, num, event, type, openid, wxInfo, "");
        appLoginRequest.execute(new ResponseCallback<LoginTokenBeanResponse>(getContext()) {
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
            public void onSuccess(LoginTokenBeanResponse loginInfoResponse) {
                super.onSuccess(loginInfoResponse);
                // Saves the token from the response data, then calls the host's requestLogin with
                // the phone, num (empty when called from submit) and openid.
                LoginPrefs.getInstance(activity).saveToken(loginInfoResponse.getData().getToken());
                ((LoginNewActivity) activity).requestLogin(phone, num, openid);
            }

            @Override
            public void onError(String errorNo, String strMsg) {
                super.onError(errorNo, strMsg);
                // Every error number is handled the same way, by showing the server message as a
                // toast.
                ToastUtils.show(MyApplication.getInstance(), strMsg);
            }
        });
    }

    @Override
    public void onFocusLost() {

    }

    /**
     * Left empty: clearing the phone field does not touch the code field.
     */
    @Override
    public void clear() {

    }
}
