/*
 * Shows a three-button prompt for the car number passed in the intent and, from the button with id
 * dialog_negtive, asks the server for auto-pay opening parameters and hands them to
 * WechatPayHelper. onCreate must read the "carNumber" extra and build payHelper before initViews
 * wires the buttons, because both are read inside click and network callbacks. The dialog_positive
 * button broadcasts "goPay" on the EventBus and closes, and the close button only closes. Every
 * click goes through a two-second throttle, and a network call shows a blocking loading dialog
 * from start to finish.
 */
package com.oblelin.parking.ui.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.request.DoAutoPayOpenRequest;
import com.oblelin.parking.bean.LoginInfo;
import com.oblelin.parking.bean.WeChatInsensibilityPayParmBeanResponse;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.common.WechatPayHelper;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

import org.simple.eventbus.EventBus;

public class WechatInsensibilityPayActivity extends BaseActivity {

    /**
     * Built in onCreate and used only after a successful parameter request.
     */
    private WechatPayHelper payHelper;
    /**
     * Null when the intent has no "carNumber" extra, since getStringExtra returns null for a
     * missing key; it is sent to the server unchanged.
     */
    private String carNumber;
    private TextView messageText;
    private TextView negativeButton;
    private TextView positiveButton;

    private void initViews() {
        messageText = findViewById(R.id.dialog_message_tv);
        negativeButton = findViewById(R.id.dialog_negtive);
        positiveButton = findViewById(R.id.dialog_positive);

        // The close view is not kept in a field; only its click listener is needed.
        setupClickListeners(findViewById(R.id.dialog_close));
        setupClickListeners(negativeButton);
        setupClickListeners(positiveButton);
        messageText.setText("是否开通无感支付？");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wecht_nosecret_pay);
        carNumber = getIntent().getStringExtra("carNumber");
        payHelper = new WechatPayHelper(this);
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }

    /***
     *添加点击事件
     *
     * @param view */
    private void setupClickListeners(View view) {
        // throttleFirst lets the first click through and drops further clicks on the same view for
        // two seconds, so a double tap cannot submit the request twice or call finish twice.
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {

            @Override
            public void accept(Object o) throws Exception {
                switch (view.getId()) {
                    case R.id.dialog_negtive:
                        LoginInfo loginInfo = LoginPrefs.getInstance(WechatInsensibilityPayActivity.this).getLoginInfo();
                        // When login info is missing or lacks the app id or open id, the click
                        // does nothing at all: no request, no message, and the screen stays open.
                        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getWxAppId()) && !TextUtils.isEmpty(loginInfo.getWxOpenId())) {
                            requestPayParams(loginInfo.getWxAppId(),loginInfo.getWxOpenId(), carNumber);
                        }
                        break;
                    case R.id.dialog_positive:
                        // Broadcasts an empty string under the tag "goPay", then closes this
                        // screen.
                        EventBus.getDefault().post("", "goPay");
                        finish();
                        break;
                    case R.id.dialog_close:
                        finish();
                        break;
                }
            }
        });

    }


    private void requestPayParams(final String appId, String openId, String carNumber) {
        DoAutoPayOpenRequest request = new DoAutoPayOpenRequest(this);
        // The request takes the car number before the open id, which is the reverse of this
        // method's parameter order.
        request.request(this, carNumber, openId);
        request.submit(new ResponseCallback<WeChatInsensibilityPayParmBeanResponse>(this) {

            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog cannot be cancelled by the user; onFinish dismisses it after
                // either success or error.
                loadingDialog.showNotCancelable();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(WeChatInsensibilityPayParmBeanResponse response) {
                super.onSuccess(response);
                // If data is null or busiParams is empty, nothing opens and the screen stays up so
                // the user can tap again.
                if (response.getData() != null && !TextUtils.isEmpty(response.getData().getBusiParams())) {
                    // appId comes from the stored login info, not from the response; only the
                    // business params come from the server.
                    payHelper.openInsensibilityPay(appId, response.getData().getBusiParams());
                    finish();
                }
            }

            @Override
            public void onError(String code, String message) {
                super.onError(code, message);
                // Server errors only raise a toast; the screen stays open.
                ToastUtils.show(WechatInsensibilityPayActivity.this, message);
            }
        });
    }

}
