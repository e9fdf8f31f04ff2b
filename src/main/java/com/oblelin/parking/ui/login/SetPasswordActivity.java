/*
 * Lets a user who already has a verification code choose a new password and submit it. onCreate
 * reads the phone and code from the launching intent. It then runs initViews, followed by
 * initKeyboard, which needs the password fields that initViews has already found. A click on the
 * set button validates both entries, and if they pass and match, submitPassword sends them with
 * the phone, the code and a fixed code type. On success the phone and new password are saved to
 * LoginPrefs and the screen closes.
 */
package com.oblelin.parking.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.request.ResetPasswordRequest;
import com.oblelin.parking.bean.KeyboardBean;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ValidatorUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.view.PasswordEditText;
import com.ziyeyouhu.library.KeyboardUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

/**
 * 设置密码页
 */
public class SetPasswordActivity extends BaseActivity {

    private PasswordEditText pwdEditText;
    private PasswordEditText repwdEditText;
    private Button setPwdButton;
    /**
     * Public so other code can reach it; onPause hides it if it is showing.
     */
    public KeyboardUtil keyboardUtil;

    private TextView titleText;
    private TextView titleRightText;
    private ImageView titleBackView;

    private String phone;
    /**
     * Fixed to "1" in onCreate and sent unchanged with the reset request.
     */
    private String codeType;
    private String code;
    private String pwd, repwd;
    /**
     * Each holds either "OK" or a message that is shown to the user as a toast.
     */
    private String pwdCheckResult;
    private String repwdCheckResult;

    private void initKeyboard() {
        LinearLayout layContent = (LinearLayout) findViewById(R.id.root_view);
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_main);
        ArrayList<KeyboardBean> viewList = new ArrayList<>();
        // Both password fields are registered with keyboard type 6, through the inner EditText of
        // each PasswordEditText.
        viewList.add(new KeyboardBean(pwdEditText.getEditText(), 6));
        viewList.add(new KeyboardBean(repwdEditText.getEditText(), 6));
        keyboardUtil = ViewUtils.createKeyboard(this, layContent, scrollView, null, viewList);
    }

    private void initViews() {
        setPwdButton = (Button) findViewById(R.id.btnSetPwd);
        pwdEditText = (PasswordEditText) findViewById(R.id.set_et_pwd);

        pwdEditText.setEtHint("请输入密码,8-20位数字、字母和特殊字符的组合");

        repwdEditText = (PasswordEditText) findViewById(R.id.set_et_repwd);
        repwdEditText.setEtHint("确认新密码");

        titleText = (TextView) findViewById(R.id.title_text);
        titleRightText = (TextView) findViewById(R.id.title_right_text);
        titleBackView = (ImageView) findViewById(R.id.title_back);

        titleText.setText("忘记密码");
        titleRightText.setVisibility(View.GONE);
        bindClicks(setPwdButton);
        bindClicks(titleBackView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        ViewUtils.disableScreenshot(this);
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");
        codeType = "1";

        initViews();
        initKeyboard();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the system keyboard, the custom keys and their layout, but only while they are
        // shown, so nothing stays on screen after the activity leaves the foreground.
        if (keyboardUtil.isShow) {
            keyboardUtil.hideSystemKeyBoard();
            keyboardUtil.hideAllKeyBoard();
            keyboardUtil.hideKeyboardLayout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }

    private void bindClicks(final View view) {
        // throttleFirst passes only the first click in each two-second window, so a double tap
        // sends at most one reset request.
        RxView.clicks(view).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object objects) throws Exception {

                // Both entries are read and validated on every click, including the back button;
                // only the set-button case uses the results.
                pwd = pwdEditText.getPwd();
                repwd = repwdEditText.getPwd();

                pwdCheckResult = ValidatorUtils.validatePassword(pwd);
                repwdCheckResult = ValidatorUtils.validatePassword(repwd);

                switch (view.getId()) {
                    case R.id.title_back:
                        finish();
                        break;
                    case R.id.btnSetPwd:
                        // Checks run in a fixed order: first entry, then confirmation, then
                        // equality. Only the first failure is shown, so two entries that each pass
                        // validation but differ reach the mismatch toast.
                        if (!"OK".equals(pwdCheckResult)) {
                            ToastUtils.showToast(SetPasswordActivity.this, pwdCheckResult);
                        } else if (!"OK".equals(repwdCheckResult)) {
                            ToastUtils.showToast(SetPasswordActivity.this, repwdCheckResult);
                        } else if (!pwd.equals(repwd)) {
                            ToastUtils.showToast(SetPasswordActivity.this, "两次密码不一致");
                        } else {
                            submitPassword(phone, code, pwd);
                        }
                        break;
                }
            }
        });
    }

    private void submitPassword(String phone, String code, final String pwd) {
        ResetPasswordRequest request = new ResetPasswordRequest(this);
        request.resetPassword(this, phone, code, pwd, codeType);
        request.submit(new ResponseCallback<StringResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog can't be cancelled, so the user waits until onFinish
                // dismisses it.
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
                ToastUtils.showToast(SetPasswordActivity.this, "设置成功");
                //保存用户名密码
                LoginPrefs.getInstance(SetPasswordActivity.this).saveCredentials(SetPasswordActivity.this.phone, pwd);
                finish();
            }

            @Override
            public void onError(String errno, String errmsg) {
                super.onError(errno, errmsg);
                // Shows the server's error message and leaves the screen open for another try.
                ToastUtils.showToast(SetPasswordActivity.this, errmsg);
            }
        });
    }
}
