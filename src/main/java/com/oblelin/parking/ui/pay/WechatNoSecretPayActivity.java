/*
 * Same prompt as the insensibility screen, but opening no-secret pay falls back to a WeChat login
 * when no WeChat ids are stored. The chain runs: click, then requestWechatAuth gets an appid and
 * state from the server, then payHelper.sendAuthRequest opens WeChat. The SendAuth.Resp comes back
 * through the EventBus tag "weChatAuthoResult" into onWeChatAuthResult. requestUserInfo then
 * trades the code and state for LoginInfo, saves it, and calls requestPayParams, which opens
 * no-secret pay with the server's paramsMap and closes. carNumber and payHelper are set in
 * onCreate and read at the end of this chain.
 */
package com.oblelin.parking.ui.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.request.ApplyWechatOpenRequest;
import com.oblelin.parking.request.FastPayOpenForfreeRequest;
import com.oblelin.parking.request.WechatLoginRequest;
import com.oblelin.parking.bean.LoginInfo;
import com.oblelin.parking.bean.UserInfoBeanResponse;
import com.oblelin.parking.bean.WeChatNoSecretPayParmBeanResponse;
import com.oblelin.parking.bean.WechatAuthoStateBeanResponse;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.common.WechatPayHelper;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.EventBus;

/**
 * 微信免密支付
 */

public class WechatNoSecretPayActivity extends BaseActivity {

    /**
     * Used both to start the WeChat authorisation and to open no-secret pay.
     */
    private WechatPayHelper payHelper;
    private String carNumber;
    private TextView messageText;
    private TextView negativeButton;
    private TextView positiveButton;

    /**
     * Forwards the authorisation code and state from the WeChat response exactly as received, with
     * no further checks here.
     */
    @Subscriber(tag = "weChatAuthoResult")
    private void onWeChatAuthResult(SendAuth.Resp event) {
        String authCode = event.code;
        String state = event.state;
        requestUserInfo(authCode, state);
    }

    /**
     * First step of the fallback path, taken only when the stored login info has no usable WeChat
     * ids.
     */
    private void requestWechatAuth() {
        ApplyWechatOpenRequest request = new ApplyWechatOpenRequest(this);
        request.request(this);
        request.submit(new ResponseCallback<WechatAuthoStateBeanResponse>(this) {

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
            public void onSuccess(WechatAuthoStateBeanResponse response) {
                super.onSuccess(response);
                // With null data no authorisation is launched; the loading dialog still closes and
                // the user stays on this screen.
                if (response.getData() != null) {
                    // WeChat echoes this state back in SendAuth.Resp, and requestUserInfo then
                    // sends it to the server together with the code.
                    payHelper.sendAuthRequest(response.getData().getAppid(), response.getData().getState());
                }
            }

            @Override
            public void onError(String code, String message) {
                super.onError(code, message);
                ToastUtils.show(WechatNoSecretPayActivity.this, message);
            }
        });
    }

    private void initViews() {
        messageText = findViewById(R.id.dialog_message_tv);
        negativeButton = findViewById(R.id.dialog_negtive);
        positiveButton = findViewById(R.id.dialog_positive);

        setupClickListeners(findViewById(R.id.dialog_close));
        setupClickListeners(negativeButton);
        setupClickListeners(positiveButton);
        messageText.setText("是否开通免密支付？");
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
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {

            @Override
            public void accept(Object o) throws Exception {
                switch (view.getId()) {
                    case R.id.dialog_negtive://开启免密
                        LoginInfo loginInfo = LoginPrefs.getInstance(WechatNoSecretPayActivity.this).getLoginInfo();
                        // With both WeChat ids stored, the login round trip is skipped and
                        // parameters are requested directly.
                        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getWxAppId()) && !TextUtils.isEmpty(loginInfo.getWxOpenId())) {
                            requestPayParams(loginInfo.getWxAppId(),loginInfo.getWxOpenId(), carNumber);
                        } else {
                            // Missing login info or either id missing sends the user through
                            // WeChat authorisation first; requestPayParams follows once login
                            // succeeds.
                            requestWechatAuth();
                        }
                        break;
                    case R.id.dialog_positive:
                        // Broadcasts an empty string under the tag "goPay", then closes.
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


    /**
     * Second network step of the fallback: exchanges the WeChat code and state for the user's
     * LoginInfo.
     */
    private void requestUserInfo(String authCode, String state) {
        WechatLoginRequest request = new WechatLoginRequest(this);
        request.request(this, authCode, state);
        request.submit(new ResponseCallback<UserInfoBeanResponse>(this) {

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
            public void onSuccess(UserInfoBeanResponse response) {
                super.onSuccess(response);
                if (response.getData() != null) {
                    LoginInfo data = response.getData();
                    // Saving the login info means the next click on dialog_negtive takes the
                    // direct path and skips authorisation.
                    LoginPrefs.getInstance(WechatNoSecretPayActivity.this.getContext()).saveLoginInfo(data);
                    // The ids from the server response go straight on, without the emptiness
                    // checks that the click path applies.
                    requestPayParams(data.getWxAppId(),data.getWxOpenId(), carNumber);
                }
            }

            @Override
            public void onError(String code, String message) {
                super.onError(code, message);
                ToastUtils.show(WechatNoSecretPayActivity.this, message);
            }
        });
    }


    /***
     *获取微信账户下的参数
     *
     * @param openId */
    private void requestPayParams(final String appId, String openId, String carNumber) {
        FastPayOpenForfreeRequest request = new FastPayOpenForfreeRequest(this);
        // The car number is passed before the open id, the reverse of this method's parameter
        // order.
        request.request(this, carNumber, openId);
        request.submit(new ResponseCallback<WeChatNoSecretPayParmBeanResponse>(this) {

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
            public void onSuccess(WeChatNoSecretPayParmBeanResponse response) {
                super.onSuccess(response);
                // The screen only closes once paramsMap is non-empty and has been handed to
                // WeChat; otherwise it stays for another try.
                if (response.getData() != null && !TextUtils.isEmpty(response.getData().getParamsMap())) {
                    payHelper.openNoSecretPay(appId, response.getData().getParamsMap());
                    finish();
                }
            }

            @Override
            public void onError(String code, String message) {
                // Errors from any of the three requests end the same way: a toast with the server
                // message, and the screen stays open.
                super.onError(code, message);
                ToastUtils.show(WechatNoSecretPayActivity.this, message);
            }
        });
    }

}
