/*
 * Screen where the user types a coupon code to redeem. initViews limits the input field to the
 * characters in the login_only_can_input string resource and gives it a password input type. It
 * also routes the redeem button and the back arrow through setupDebouncedClick, which ignores
 * repeat taps within two seconds. Every touch on the screen first hides the soft keyboard.
 */
package com.oblelin.parking.ui.youhui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.ui.base.activity.BaseActivity;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

/**
 * 优惠券兑换
 *
 */
public class DuiHuanActivity extends BaseActivity {
    private EditText codeEditText;

    private void initViews() {
        codeEditText = findViewById(R.id.activity_youhui_tuihuan_Et);

        findViewById(R.id.title_right_text).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText("我的卡券");
        setupDebouncedClick(findViewById(R.id.activity_youhui_tuihuan_Bt));
        setupDebouncedClick(findViewById(R.id.title_back));

        // getAcceptedChars reads the string resource each time it is called, so editing that
        // resource changes which characters are allowed. getInputType returns only the password
        // variation flag, with no input class bits.
        codeEditText.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                String digists = getResources().getString(R.string.login_only_can_input);
                return digists.toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // peekDecorView returns null before the window's view exists, and then the keyboard is
        // left alone. The event is always passed on, so hiding the keyboard never swallows a tap.
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_youhui_tuihuan);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }

    // 两秒内只响应一次点击
    @SuppressLint("CheckResult")
    private void setupDebouncedClick(final View view) {
        // throttleFirst passes the first click and drops any more during the next two seconds. The
        // click object itself is ignored; the view's id decides the action.
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object click) throws Exception {
                // 处理点击事件
                int id = view.getId();
                switch (id) {
                    case R.id.activity_youhui_tuihuan_Bt:
                        // Whitespace is trimmed before the empty check, so a code made only of
                        // spaces also gets the warning toast.
                        String message = codeEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(message)) {
                            ToastUtils.showToast(DuiHuanActivity.this, "优惠券编码不能为空哟~");
                            return;
                        }
                        break;
                    case R.id.title_back:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
