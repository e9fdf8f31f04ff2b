/*
 * Lets a user change the password by entering the old password, the new one twice, a phone number
 * and an SMS code. Every click on the submit, get-code or back button goes through one throttled
 * RxView subscriber that first reads and validates all fields, then acts by view id. The get-code
 * path requests an SMS and, on success, starts countdownHandler, which keeps the button disabled
 * while it ticks once a second. The submit path sends ModifyPasswordRequest and, on success,
 * stores the new password with the saved username and finishes.
 */
package com.oblelin.parking.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.oblelin.parking.R;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.request.ModifyPasswordRequest;
import com.oblelin.parking.request.SendVerifyCodeRequest;
import com.oblelin.parking.bean.KeyboardBean;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ValidatorUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.view.ClearEditText;
import com.oblelin.parking.view.PasswordEditText;
import com.ziyeyouhu.library.KeyboardUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ModifyPasswordActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleText;
    private TextView titleRightText;
    private Button submitButton;
    private KeyboardUtil keyboardUtil;
    private Button getCodeButton;
    /**
     * Seconds left on the get-code button; 60 at rest, decremented by countdownHandler.
     */
    private int countdown = 60;
    /**
     * Each message counts down one second and reschedules itself while countdown is above 1; at 1
     * it resets to 60, re-enables the button and relabels it. Trace: the first message after a
     * sent code turns 60 into 59, later ones show 58 down to 1, and the message after 1 restores
     * the button, 59 seconds after the first tick.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (ModifyPasswordActivity.this.countdown > 1) {
                ModifyPasswordActivity.this.countdown--;
                ModifyPasswordActivity.this.getCodeButton.setEnabled(false);
                ModifyPasswordActivity.this.getCodeButton.setBackgroundColor(ModifyPasswordActivity.this.getResources().getColor(R.color.get_code_btn_send));
                ModifyPasswordActivity.this.getCodeButton.setText(ModifyPasswordActivity.this.countdown + "秒后重新发送");
                ModifyPasswordActivity.this.countdownHandler.sendEmptyMessageDelayed(0, 1000L);
                return;
            }
            ModifyPasswordActivity.this.countdown = 60;
            ModifyPasswordActivity.this.getCodeButton.setEnabled(true);
            ModifyPasswordActivity.this.getCodeButton.setBackgroundColor(ModifyPasswordActivity.this.getResources().getColor(R.color.get_code_btn_narmal));
            ModifyPasswordActivity.this.getCodeButton.setText("重新获取");
        }
    };
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;
    /**
     * Together with encryptedNewPassword, holds the validatePassword result that is compared with
     * "OK", not a password.
     */
    private String encryptedNewPassword;
    private String encryptedConfirmPassword;
    private String phone;
    private String verifyCode;
    /**
     * The same value goes with both the SMS request and the modify request.
     */
    private String smsType = "1";

    /**
     * Resets countdown before the request; the button is disabled only once the request succeeds
     * and the first handler message arrives.
     */
    private void startCountdown() {
        hideKeyboard();
        this.countdown = 60;
        requestSmsCode();
    }

    private void requestSmsCode() {
        SendVerifyCodeRequest sendVerifyCodeRequest = new SendVerifyCodeRequest(this);
        sendVerifyCodeRequest.requestVerifyCodeWithType(this, this.phone, this.smsType);
        sendVerifyCodeRequest.submit(new ResponseCallback<StringResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
                ModifyPasswordActivity.this.loadingDialog.showNotCancelable();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ModifyPasswordActivity.this.loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(StringResponse stringResponse) {
                super.onSuccess(stringResponse);
                // The countdown starts only after the server accepted the send; a failed request
                // leaves the button enabled and shows the server message.
                ModifyPasswordActivity.this.countdownHandler.sendEmptyMessage(0);
                ToastUtils.show(ModifyPasswordActivity.this, "获取验证码成功");
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
                ToastUtils.show(ModifyPasswordActivity.this, msg);
            }
        });
    }

    /**
     * Result of validatePhone: "OK" when the number passes, otherwise the message that the click
     * handler shows in a toast.
     */
    private String phoneCheckResult;
    private PasswordEditText oldPasswordEdit;
    private PasswordEditText newPasswordEdit;
    private PasswordEditText confirmPasswordEdit;
    private ClearEditText phoneEdit;
    private EditText codeEdit;

    /**
     * Hides only when the custom keyboard reports it is showing; keyboardUtil exists only after
     * initKeyboard has run in onCreate.
     */
    private void hideKeyboard() {
        if (this.keyboardUtil.isShow) {
            this.keyboardUtil.hideSystemKeyBoard();
            this.keyboardUtil.hideAllKeyBoard();
            this.keyboardUtil.hideKeyboardLayout();
        }
    }

    /**
     * Must run after initViews because it reads the edit fields; the three password fields are
     * registered with one keyboard value and the phone and code fields with another.
     */
    private void initKeyboard() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.root_view);
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_main);
        ArrayList<KeyboardBean> arrayList = new ArrayList<>();
        arrayList.add(new KeyboardBean(this.oldPasswordEdit.getEditText(), 6));
        arrayList.add(new KeyboardBean(this.newPasswordEdit.getEditText(), 6));
        arrayList.add(new KeyboardBean(this.confirmPasswordEdit.getEditText(), 6));
        arrayList.add(new KeyboardBean(this.phoneEdit, 1));
        arrayList.add(new KeyboardBean(this.codeEdit, 1));
        this.keyboardUtil = ViewUtils.createKeyboard(this, linearLayout, scrollView, null, arrayList);
    }

    /**
     * All three clickable views go through bindClickListeners, so the back button too is throttled
     * and triggers field validation before finishing.
     */
    private void initViews() {
        this.submitButton = (Button) findViewById(R.id.btnModifyPwd);
        this.oldPasswordEdit = (PasswordEditText) findViewById(R.id.modify_et_old_pwd);
        this.oldPasswordEdit.setEtHint("请输入旧密码");
        this.newPasswordEdit = (PasswordEditText) findViewById(R.id.modify_et_new_pwd);
        this.newPasswordEdit.setEtHint("请输入密码,8-20位数字、字母和特殊字符的组合");
        this.confirmPasswordEdit = (PasswordEditText) findViewById(R.id.modify_et_re_pwd);
        this.confirmPasswordEdit.setEtHint("请再次输入新密码");
        this.titleText = (TextView) findViewById(R.id.title_text);
        this.titleRightText = (TextView) findViewById(R.id.title_right_text);
        this.backButton = (ImageView) findViewById(R.id.title_back);
        this.titleText.setText("修改密码");
        this.titleRightText.setVisibility(View.GONE);
        this.getCodeButton = (Button) findViewById(R.id.modify_get_code);
        this.phoneEdit = (ClearEditText) findViewById(R.id.modify_phone);
        this.codeEdit = (EditText) findViewById(R.id.modify_code);
        bindClickListeners(this.submitButton);
        bindClickListeners(this.backButton);
        bindClickListeners(this.getCodeButton);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_modify_password);
        ViewUtils.disableScreenshot(this);
        initViews();
        initKeyboard();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown messages so no tick touches the button after the activity is
        // destroyed.
        this.countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * throttleFirst passes the first click and drops further clicks on the same view for two
     * seconds, which keeps double taps from sending two requests. Every click reads and validates
     * all fields, whichever button it was, before the id decides the action.
     */
    private void bindClickListeners(final View view) {
        RxView.clicks(view).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object obj) throws Exception {
                ModifyPasswordActivity modifyPasswordActivity = ModifyPasswordActivity.this;
                modifyPasswordActivity.oldPassword = modifyPasswordActivity.oldPasswordEdit.getPwd();
                ModifyPasswordActivity modifyPasswordActivity2 = ModifyPasswordActivity.this;
                modifyPasswordActivity2.newPassword = modifyPasswordActivity2.newPasswordEdit.getPwd();
                ModifyPasswordActivity modifyPasswordActivity3 = ModifyPasswordActivity.this;
                modifyPasswordActivity3.confirmPassword = modifyPasswordActivity3.confirmPasswordEdit.getPwd();
                ModifyPasswordActivity modifyPasswordActivity4 = ModifyPasswordActivity.this;
                modifyPasswordActivity4.encryptedNewPassword = ValidatorUtils.validatePassword(modifyPasswordActivity4.newPassword);
                ModifyPasswordActivity modifyPasswordActivity5 = ModifyPasswordActivity.this;
                modifyPasswordActivity5.encryptedConfirmPassword = ValidatorUtils.validatePassword(modifyPasswordActivity5.confirmPassword);
                ModifyPasswordActivity modifyPasswordActivity6 = ModifyPasswordActivity.this;
                // Phone and code are trimmed; passwords are taken exactly as getPwd returns them.
                modifyPasswordActivity6.phone = modifyPasswordActivity6.phoneEdit.getText().toString().trim();
                ModifyPasswordActivity modifyPasswordActivity7 = ModifyPasswordActivity.this;
                modifyPasswordActivity7.verifyCode = modifyPasswordActivity7.codeEdit.getText().toString().trim();
                ModifyPasswordActivity modifyPasswordActivity8 = ModifyPasswordActivity.this;
                modifyPasswordActivity8.phoneCheckResult = ValidatorUtils.validatePhone(modifyPasswordActivity8.phone);
                int id = view.getId();
                // Back only finishes, and get-code needs just a valid phone; every other check
                // below applies to submit alone.
                if (id != R.id.btnModifyPwd) {
                    if (id != R.id.modify_get_code) {
                        if (id != R.id.title_back) {
                            return;
                        }
                        ModifyPasswordActivity.this.finish();
                        return;
                    } else if (!"OK".equals(ModifyPasswordActivity.this.phoneCheckResult)) {
                        ModifyPasswordActivity modifyPasswordActivity9 = ModifyPasswordActivity.this;
                        ToastUtils.show(modifyPasswordActivity9, modifyPasswordActivity9.phoneCheckResult);
                        return;
                    } else {
                        ModifyPasswordActivity.this.startCountdown();
                        return;
                    }
                }
                // Submit checks run in order: old password non-empty, new and confirm passwords
                // valid, both equal, phone valid, code non-empty; the first failure shows its
                // toast and stops. Example: two valid passwords that differ stop at the mismatch
                // toast before the phone is checked.
                if ("".equals(ModifyPasswordActivity.this.oldPassword)) {
                    ToastUtils.show(ModifyPasswordActivity.this, "请输入旧密码");
                    return;
                }
                if (!"OK".equals(ModifyPasswordActivity.this.encryptedNewPassword)) {
                    ModifyPasswordActivity modifyPasswordActivity10 = ModifyPasswordActivity.this;
                    ToastUtils.show(modifyPasswordActivity10, modifyPasswordActivity10.encryptedNewPassword);
                } else if (!"OK".equals(ModifyPasswordActivity.this.encryptedConfirmPassword)) {
                    ModifyPasswordActivity modifyPasswordActivity11 = ModifyPasswordActivity.this;
                    ToastUtils.show(modifyPasswordActivity11, modifyPasswordActivity11.encryptedConfirmPassword);
                } else if (!ModifyPasswordActivity.this.newPassword.equals(ModifyPasswordActivity.this.confirmPassword)) {
                    ToastUtils.show(ModifyPasswordActivity.this, "两次密码不一致");
                } else if (!"OK".equals(ModifyPasswordActivity.this.phoneCheckResult)) {
                    ModifyPasswordActivity modifyPasswordActivity12 = ModifyPasswordActivity.this;
                    ToastUtils.show(modifyPasswordActivity12, modifyPasswordActivity12.phoneCheckResult);
                } else if ("".equals(ModifyPasswordActivity.this.verifyCode)) {
                    ToastUtils.show(ModifyPasswordActivity.this, "请输入验证码");
                } else {
                    ModifyPasswordActivity modifyPasswordActivity13 = ModifyPasswordActivity.this;
                    modifyPasswordActivity13.submitPasswordChange(modifyPasswordActivity13.oldPassword, ModifyPasswordActivity.this.newPassword, ModifyPasswordActivity.this.phone, ModifyPasswordActivity.this.smsType, ModifyPasswordActivity.this.verifyCode);
                }
            }
        });
    }

    /**
     * The non-cancelable loading dialog blocks input for the whole request; on error only the
     * server message is shown and the screen stays open.
     */
    private void submitPasswordChange(final String oldPassword, final String newPassword, String phone, String smsType, String verifyCode) {
        ModifyPasswordRequest modifyPasswordRequest = new ModifyPasswordRequest(this);
        modifyPasswordRequest.modifyPassword(this, oldPassword, newPassword, phone, smsType, verifyCode);
        modifyPasswordRequest.submit(new ResponseCallback<StringResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
                ModifyPasswordActivity.this.loadingDialog.showNotCancelable();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ModifyPasswordActivity.this.loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(StringResponse stringResponse) {
                super.onSuccess(stringResponse);
                ToastUtils.show(ModifyPasswordActivity.this, "密码修改成功");
                // newPassword is the plain text read from the field, captured through the final
                // parameter and saved with the stored username before the screen closes.
                LoginPrefs.getInstance(ModifyPasswordActivity.this).saveCredentials(LoginPrefs.getInstance(ModifyPasswordActivity.this).getUsername(), newPassword);
                ModifyPasswordActivity.this.finish();
            }

            @Override
            public void onError(String str6, String str7) {
                super.onError(str6, str7);
                ToastUtils.show(ModifyPasswordActivity.this, str7);
            }
        });
    }
}
