/*
 * Lets a user log in with a phone number and an SMS code, ask for that code by text or by voice
 * call, and open the agreement pages. onAttach keeps the host activity. onActivityCreated borrows
 * the custom keyboard from the host LoginNewActivity, finds the views and wires the keyboard touch
 * listeners. onResume fills the phone field from LoginPrefs when it is empty. A successful code
 * request starts a once-per-second countdown on countdownHandler that keeps the get-code button
 * disabled. A successful login saves the token and customer id, then hands over to the host's
 * requestLogin.
 */
package com.oblelin.parking.ui.login.fragment;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.request.AppLoginRequest;
import com.oblelin.parking.request.GetVoiceVerifyCodeRequest;
import com.oblelin.parking.request.SendVerifyCodeRequest;
import com.oblelin.parking.ui.base.BaseHttpFragment;
import com.oblelin.parking.bean.KeyboardBean;
import com.oblelin.parking.bean.LoginTokenBeanResponse;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ValidatorUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseWebActivity;
import com.oblelin.parking.ui.login.LoginNewActivity;
import com.oblelin.parking.ui.login.WechatLoginListener;
import com.oblelin.parking.view.ClearEditText;
import com.ziyeyouhu.library.KeyboardTouchListener;
import com.ziyeyouhu.library.KeyboardUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

public class CodeLoginFragment extends BaseHttpFragment implements ClearEditText.ClearTextListener {

    private View rootView;
    private Button getCodeButton, loginButton;
    /**
     * extraEdit's trimmed text is sent as the last argument of the login request.
     */
    private EditText codeEdit, extraEdit;
    private ClearEditText usernameEdit;
    private ImageView wechatButton;
    private View voiceButton;

    /**
     * phone is written by the get-code and voice click cases and read by requestCode; codeType is
     * fixed at "4" in onCreate.
     */
    private String phone, codeType, phoneCheckResult;
    /**
     * Set only when the host implements WechatLoginListener; otherwise it is null and the WeChat
     * button does nothing.
     */
    private WechatLoginListener wechatListener;
    private CheckBox agreeCheckBox;
    private KeyboardUtil keyboardUtil;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Casts the host to LoginNewActivity, so this fragment works only inside that activity.
        // The keyboard must be fetched before bindKeyboardTouch, whose touch listeners capture it.
        keyboardUtil = ((LoginNewActivity) getActivity()).keyboardUtil;
        initViews();
        bindKeyboardTouch();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // activity is an inherited field; loginByCode later uses it for LoginPrefs and the
        // requestLogin call.
        this.activity = activity;
        if (activity instanceof WechatLoginListener) {
            wechatListener = (WechatLoginListener) activity;
        } else {
            wechatListener = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        codeType = "4";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login_code, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(getContext());
        // Prefills only when the field is empty after trimming and a saved username exists, so
        // text the user typed is not overwritten on return to the screen.
        if (TextUtils.isEmpty(usernameEdit.getText().toString().trim()) && !TextUtils.isEmpty(LoginPrefs.getInstance(getContext()).getUsername())) {
            usernameEdit.setText(LoginPrefs.getInstance(getContext()).getUsername());
        }
    }

    /**
     * Seconds left before the code can be requested again; 60 means no countdown is running.
     */
    private int countdown = 60;
    // 验证码重发倒计时，每秒一次
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ends the chain once the fragment is detached, because no further message is posted
            // after this return.
            if (!CodeLoginFragment.this.isAdded()) return;
            // Each message lowers the count and reposts itself after 1000 ms. Starting from 60,
            // the button reads 59 down to 1. The next message finds countdown at 1, resets it to
            // 60 and re-enables the button, about 59 seconds after the first message.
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


    private void sendCode() {
        hideKeyboard();
        // Resets the count before the request so each new countdown starts again from 60.
        countdown = 60;
        requestCode();
    }

    private void requestCode() {
        SendVerifyCodeRequest request = new SendVerifyCodeRequest(getContext());
        // Uses the phone field that the get-code click case set just before calling sendCode.
        request.requestVerifyCodeWithType(this, phone, codeType);
        request.submit(new ResponseCallback<StringResponse>(getContext()) {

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
            public void onSuccess(StringResponse response) {
                super.onSuccess(response);
                // The countdown starts only after the server accepts the request; a failed request
                // leaves the button enabled.
                countdownHandler.sendEmptyMessage(0);
                ToastUtils.showToast(MyApplication.getInstance(), "获取验证码成功");
            }

            @Override
            public void onError(String errno, String errmsg) {
                super.onError(errno, errmsg);
                ToastUtils.showToast(MyApplication.getInstance(), errmsg);
            }
        });
    }

    private void hideKeyboard() {
        // Same teardown as the host activity: system keyboard, custom keys, then their layout, and
        // only when shown.
        if (keyboardUtil.isShow) {
            keyboardUtil.hideSystemKeyBoard();
            keyboardUtil.hideAllKeyBoard();
            keyboardUtil.hideKeyboardLayout();
        }
    }

    private void bindKeyboardTouch() {
        ArrayList<KeyboardBean> viewList = new ArrayList<>();
        // The phone and code fields both use keyboard type 1. Each gets a KeyboardTouchListener
        // bound to the shared keyboardUtil, with -1 as its last argument.
        viewList.add(new KeyboardBean(usernameEdit, 1));
        viewList.add(new KeyboardBean(codeEdit, 1));

        if (viewList.size() > 0) {
            for (int i = 0; i < viewList.size(); i++) {
                KeyboardBean keyboardBean = viewList.get(i);
                keyboardBean.getEditText().setOnTouchListener(new KeyboardTouchListener(keyboardUtil, keyboardBean.getKeyboardType(), -1));
            }
        }
    }

    private void initViews() {
        loginButton = (Button) rootView.findViewById(R.id.fragment_login_code_button);
        voiceButton = rootView.findViewById(R.id.fragment_login_code_yuyin);
        getCodeButton = (Button) rootView.findViewById(R.id.fragment_login_code_get_code);
        codeEdit = (EditText) rootView.findViewById(R.id.fragment_login_code_code);
        usernameEdit = (ClearEditText) rootView.findViewById(R.id.fragment_login_code_username);
        wechatButton = (ImageView) rootView.findViewById(R.id.fragment_login_code_wechat);

        agreeCheckBox = (CheckBox) rootView.findViewById(R.id.fragment_code_check);
        extraEdit = (EditText) rootView.findViewById(R.id.fragment_code_et);

        // Registers this fragment for ClearEditText's callbacks, which onFocusLost and clear leave
        // empty.
        usernameEdit.setClearTextLisonner(this);

        bindClicks(loginButton);
        bindClicks(getCodeButton);
        bindClicks(wechatButton);
        bindClicks(voiceButton);
        bindClicks(rootView.findViewById(R.id.fragment_code_h5Ly));

        bindClicks(rootView.findViewById(R.id.privacy_tv_protocol));
    }

    public static CodeLoginFragment newInstance(Bundle args) {
        CodeLoginFragment fragment = new CodeLoginFragment();
        // Copies args into a new Bundle before setting it, so later changes to the caller's bundle
        // object don't reach the fragment.
        Bundle bundle = new Bundle(args);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void bindClicks(final View view) {
        // Only the first click in each two-second window is handled, which keeps quick repeat taps
        // from sending duplicate requests.
        RxView.clicks(view).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                switch (view.getId()) {
                    case R.id.fragment_code_h5Ly:
                        Intent intent1 = new Intent(getContext(), BaseWebActivity.class);
                        intent1.putExtra("url", "http://portal.example/noticeuser/agreement.html");
                        intent1.putExtra("title", "注册协议");
                        startActivity(intent1);
                        break;
                    case R.id.fragment_login_code_button: {
                        //验证码登录
                        if (!agreeCheckBox.isChecked()) {
                            ToastUtils.showToast(MyApplication.getInstance(), "请阅读用户注册协议和用户隐私政策内容并同意");
                            return;
                        }

                        // This local phone shadows the field, so a login attempt does not change
                        // the number that requestCode later uses.
                        String phone = usernameEdit.getText().toString().trim();
                        String phoneCheckResult = ValidatorUtils.validatePhone(phone);
                        // validatePhone returns "OK" or a message that is shown as it is; the SMS
                        // code is only checked for being non-empty after trimming.
                        if (!"OK".equals(phoneCheckResult)) {
                            ToastUtils.showToast(MyApplication.getInstance(), phoneCheckResult);
                        } else if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                            ToastUtils.showToast(MyApplication.getInstance(), "请输入短信验证码");
                        } else {
                            loginByCode(phone, codeEdit.getText().toString().trim(), extraEdit.getText().toString().trim());
                        }
                        break;
                    }

                    case R.id.fragment_login_code_get_code:
                        // Stored in the field because requestCode reads the number from there.
                        phone = usernameEdit.getText().toString().trim();
                        phoneCheckResult = ValidatorUtils.validatePhone(phone);
                        if (!"OK".equals(phoneCheckResult)) {
                            ToastUtils.showToast(MyApplication.getInstance(), phoneCheckResult);
                        } else {
                            sendCode();
                        }
                        break;

                    case R.id.fragment_login_code_wechat:
                        if (null != wechatListener) {
                            wechatListener.onWechatLogin();
                        }
                        break;

                    case R.id.privacy_tv_protocol:
                        Intent intent2 = new Intent(getContext(), BaseWebActivity.class);
                        intent2.putExtra("url", "http://portal.example/noticeuser/appagreement.html");
                        intent2.putExtra("title", "用户隐私政策");
                        startActivity(intent2);
                        break;
                    case R.id.fragment_login_code_yuyin:
                        // Voice requests use the same phone check and codeType as text codes, but
                        // they don't start the countdown.
                        phone = usernameEdit.getText().toString().trim();
                        phoneCheckResult = ValidatorUtils.validatePhone(phone);
                        if (!"OK".equals(phoneCheckResult)) {
                            ToastUtils.showToast(MyApplication.getInstance(), phoneCheckResult);
                        } else {
                            GetVoiceVerifyCodeRequest request = new GetVoiceVerifyCodeRequest(getContext());
                            request.request(CodeLoginFragment.this, phone, codeType);
                            request.submit(new ResponseCallback<StringResponse>(getContext()) {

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
                                public void onSuccess(StringResponse response) {
                                    super.onSuccess(response);
                                    ToastUtils.showToast(MyApplication.getInstance(), "稍后会有电话呼入，请留意接听");
                                }

                                @Override
                                public void onError(String errno, String errmsg) {
                                    super.onError(errno, errmsg);
                                    ToastUtils.showToast(MyApplication.getInstance(), errmsg);
                                }
                            });
                        }
                        break;
                }
            }
        });
    }


    private void loginByCode(String username, String smsCode, String extra) {
        AppLoginRequest request = new AppLoginRequest(getContext());
        // Only the username, SMS code and extra text are filled in; the other arguments are empty
        // strings or null.
        request.request(this, username, "", smsCode, "", "", null, extra);
        request.submit(new ResponseCallback<LoginTokenBeanResponse>(getContext()) {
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
            public void onSuccess(LoginTokenBeanResponse response) {
                super.onSuccess(response);
                // A successful response with no data or an empty token is treated as a failure,
                // and the server's message is shown.
                if (response.getData() == null || TextUtils.isEmpty(response.getData().getToken())) {
                    ToastUtils.showToast(MyApplication.getInstance(), response.getMsg());
                } else {
                    //保存登录信息
                    LoginPrefs.getInstance(activity).saveToken(response.getData().getToken());
                    LoginPrefs.getInstance(activity).saveAlias(response.getData().getCustId());
                    ((LoginNewActivity) activity).requestLogin(username, "", "");
                }
            }

            @Override
            public void onError(String errno, String errmsg) {
                super.onError(errno, errmsg);
                // Request errors show errmsg and leave the form as it is for another try.
                ToastUtils.showToast(MyApplication.getInstance(), errmsg);
            }
        });

    }

    /**
     * Both ClearTextListener callbacks are empty, so losing focus or clearing the phone field
     * triggers nothing here.
     */
    @Override
    public void onFocusLost() {

    }


    @Override
    public void clear() {

    }
}
