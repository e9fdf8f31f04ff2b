/*
 * Shows the phone-and-password login form inside LoginNewActivity and sends the login request.
 * onCreateView inflates rootView; onActivityCreated then binds the views and attaches the host's
 * shared KeyboardUtil to both fields. Every button click passes through a two-second throttle into
 * one switch. The login button validates the input and calls loginWithPassword, whose callback
 * stores the token and hands the credentials to the host's requestLogin, or calls the host's
 * showWechatLoginPage on one error number. onResume refills the username from LoginPrefs and
 * empties the password.
 */
package com.oblelin.parking.ui.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.bean.KeyboardBean;
import com.oblelin.parking.bean.LoginTokenBeanResponse;
import com.oblelin.parking.request.AppLoginRequest;
import com.oblelin.parking.ui.base.BaseHttpFragment;
import com.oblelin.parking.ui.login.ForgetPasswordActivity;
import com.oblelin.parking.ui.login.LoginNewActivity;
import com.oblelin.parking.ui.login.WechatLoginListener;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.util.JsonUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ValidatorUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.view.ClearEditText;
import com.oblelin.parking.view.PasswordEditText;
import com.ziyeyouhu.library.KeyboardTouchListener;
import com.ziyeyouhu.library.KeyboardUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

/**
 * 登录-正常登陆
 */
public class LoginNormalFragment extends BaseHttpFragment implements ClearEditText.ClearTextListener {

    /**
     * Views are looked up in initViews, which runs from onActivityCreated, so these fields stay
     * null until then.
     */
    private Button loginButton;
    private ClearEditText usernameEdit;
    private PasswordEditText passwordEdit;
    private TextView forgetPasswordView;
    private View registerView;
    private ImageView wechatView;
    /**
     * Holds the host activity when it implements WechatLoginListener, otherwise null; set in
     * onAttach and checked before a WeChat click is forwarded.
     */
    private WechatLoginListener loginListener;

    /**
     * Shared instance taken from the LoginNewActivity host in onActivityCreated, not created here;
     * initKeyboard hands it to each field's touch listener.
     */
    private KeyboardUtil keyboardUtil;
    /**
     * Set in onCreateView; initViews looks every view up from it, so it must be set before
     * onActivityCreated runs.
     */
    private View rootView;

    private void initViews() {
        loginButton = (Button) rootView.findViewById(R.id.fragment_login_normal_button);
        usernameEdit = (ClearEditText) rootView.findViewById(R.id.fragment_login_normal_username);
        passwordEdit = (PasswordEditText) rootView.findViewById(R.id.fragment_login_normal_password);
        forgetPasswordView = (TextView) rootView.findViewById(R.id.fragment_login_normal_forget_passwd);
        registerView = rootView.findViewById(R.id.fragment_login_normal_regist);
        wechatView = (ImageView) rootView.findViewById(R.id.fragment_login_normal_wechat);
        // Registers clear(), so clearing the username through ClearEditText also empties the
        // password.
        usernameEdit.setClearTextLisonner(this);
        bindClickListeners(loginButton);
        bindClickListeners(registerView);
        bindClickListeners(wechatView);
        bindClickListeners(forgetPasswordView);
    }

    /**
     * ClearTextListener callback from the username field; it empties the password so both fields
     * end up blank together.
     */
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
        // Casts the host to LoginNewActivity, so this fragment works only inside that activity;
        // any other host throws ClassCastException here.
        keyboardUtil = ((LoginNewActivity) getActivity()).keyboardUtil;
        // Must run before initKeyboard, which reads the usernameEdit and passwordEdit fields that
        // initViews sets.
        initViews();
        initKeyboard();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // A host that does not implement WechatLoginListener leaves the listener null, and the
        // WeChat button then does nothing.
        if (activity instanceof WechatLoginListener) {
            loginListener = (WechatLoginListener) activity;
        } else {
            loginListener = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login_normal, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(getContext());

        // Refills the username only when the field is blank after trimming, so text the user
        // already typed is kept; a blank saved username is never written.
        if (TextUtils.isEmpty(usernameEdit.getText().toString().trim())) {
            if (!TextUtils.isEmpty(LoginPrefs.getInstance(getContext()).getUsername())) {
                usernameEdit.setText(LoginPrefs.getInstance(getContext()).getUsername());
            }
        }
        // The password is cleared on every resume, including after returning from
        // ForgetPasswordActivity.
        passwordEdit.setText("");
    }

    public static LoginNormalFragment newInstance(Bundle args) {
        LoginNormalFragment fragment = new LoginNormalFragment();
        // Wraps the caller's arguments in a new Bundle, so later puts into the caller's Bundle
        // object do not change this fragment's arguments.
        fragment.setArguments(new Bundle(args));
        return fragment;
    }

    private void initKeyboard() {
        ArrayList<KeyboardBean> keyboardBeans = new ArrayList<>();
        keyboardBeans.add(new KeyboardBean(usernameEdit, 1));
        // The password widget exposes its inner EditText through getEditText, and that inner field
        // is what receives the touch listener; the keyboard types are passed unchanged.
        keyboardBeans.add(new KeyboardBean(passwordEdit.getEditText(), 6));
        if (keyboardBeans.size() > 0) {
            for (int i = 0; i < keyboardBeans.size(); i++) {
                KeyboardBean bean = keyboardBeans.get(i);
                // Touches on each field go through KeyboardTouchListener with the shared
                // keyboardUtil and that field's keyboard type.
                bean.getEditText().setOnTouchListener(new KeyboardTouchListener(keyboardUtil, bean.getKeyboardType(), -1));
            }
        }
    }

    private void bindClickListeners(final View view) {
        // throttleFirst lets the first click through and drops further clicks on the same view for
        // two seconds, so a quick double tap sends one login request or starts one
        // ForgetPasswordActivity.
        RxView.clicks(view)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // One consumer serves all four views and picks its branch from the clicked
                        // view's id.
                        switch (view.getId()) {
                            case R.id.fragment_login_normal_button:
                                String phone = usernameEdit.getText().toString().trim();
                                String passwd = passwordEdit.getPwd();
                                // validatePhone returns the literal OK for an accepted number and
                                // otherwise a message, which is shown as a toast before the
                                // handler returns.
                                String phoneRet = ValidatorUtils.validatePhone(phone);
                                if (!"OK".equals(phoneRet)) {
                                    ToastUtils.show(MyApplication.getInstance(), phoneRet);
                                    return;
                                }
                                // Only an empty password is rejected here; after this check the
                                // request goes out with empty num, event and type and a null
                                // param.
                                if ("".equals(passwd)) {
                                    ToastUtils.show(MyApplication.getInstance(), "请输入密码");
                                    return;
                                }
                                //请求登陆
                                loginWithPassword(phone, passwd, "", "", "", null);
                                break;
                            // Registration is handled by the host, which must be LoginNewActivity
                            // for the cast to succeed.
                            case R.id.fragment_login_normal_regist:
                                ((LoginNewActivity) activity).showRegisterPage();
                                break;
                            case R.id.fragment_login_normal_forget_passwd:
                                Intent intent = new Intent(getContext(), ForgetPasswordActivity.class);
                                startActivity(intent);
                                break;
                            case R.id.fragment_login_normal_wechat:
                                // Without a WechatLoginListener host the click is ignored.
                                if (loginListener != null) {
                                    loginListener.onWechatLogin();
                                }
                                break;
                        }
                    }
                });

    }

    /**
     * param is turned into JSON by JsonUtils when present and sent as null otherwise; request
     * receives username, event, num, password, type, that JSON and an empty string, in that order.
     */
    private void loginWithPassword(final String username, final String password, String num, String event, final String type, final Map<String, String> param) {
        AppLoginRequest appLoginRequest = new AppLoginRequest(getContext());
        appLoginRequest.request(this, username, event, num, password, type, param != null ? JsonUtils.toJson(param, Map.class) : null, "");
        // The dialog from showNotCancelable stays up from onStart until onFinish dismisses it.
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
                // A delivered response still needs its code to equal the string 8888; any other
                // code shows the server's msg, and no token is saved.
                if (TextUtils.equals("8888", loginInfoResponse.getCode())) {
                    // The token is saved before the host's requestLogin runs with the same
                    // username, password and type; type is empty when the call comes from the
                    // login button.
                    LoginPrefs.getInstance(activity).saveToken(loginInfoResponse.getData().getToken());
                    ((LoginNewActivity) activity).requestLogin(username, password, type);
                } else {
                    ToastUtils.show(MyApplication.getInstance(), loginInfoResponse.getMsg());
                }
            }

            @Override
            public void onError(String errorNo, String strMsg) {
                super.onError(errorNo, strMsg);
                // Error number 2002 passes param to the host's showWechatLoginPage instead of
                // showing a toast; from the login button param is null.
                if ("2002".equals(errorNo)) {
                    ((LoginNewActivity) activity).showWechatLoginPage(param);
                } else {
                    ToastUtils.show(MyApplication.getInstance(), strMsg);
                }
            }
        });
    }
}
