/*
 * Cashier screen that loads the payment methods for an order, lets the user pick one and submits
 * the payment. onCreate reads the business and order extras and calls loadPayList; the adapter
 * listener stores the pick in selectedPay, and the pay button passes its method code to submitPay.
 * For codes 5 and 6 the server reply carries wallet parameters, which are handed to the Alipay or
 * WeChat SDK. The outcome comes back through the aliPayResult and weChatPayResult event tags and
 * ends in handlePayResult, which reads the stored submitResult. Other codes reach handlePayResult
 * directly from the submit reply.
 */
package com.oblelin.parking.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.oblelin.parking.R;
import com.oblelin.parking.bean.AlipayLocalResultBean;
import com.oblelin.parking.bean.PayListBean;
import com.oblelin.parking.bean.PayListBeanResponse;
import com.oblelin.parking.bean.SubmitPayBean;
import com.oblelin.parking.bean.SubmitPayBeanResponse;
import com.oblelin.parking.bean.WeChatPayInfoBean;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.request.CashierDeskInitRequest;
import com.oblelin.parking.request.SubmitPayRequest;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.main.MainActivity;
import com.oblelin.parking.ui.pay.method.PayMethodAdapter;
import com.oblelin.parking.ui.uitools.MessageDialog;
import com.oblelin.parking.util.JsonUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.annotations.NonNull;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 收银台
 */

public class CashierActivity extends BaseActivity {
    /**
     * Starts empty so the adapter has a list before the server replies; it is replaced only by a
     * non-empty reply.
     */
    private ArrayList<PayListBean> payList = new ArrayList<>();
    private ListView payMethodList;
    private PayMethodAdapter payMethodAdapter;
    private TextView payButton;
    private TextView moneyText;

    private String businessService;
    private String businessMethod;
    private String orderCode;
    private String productName;
    //当前选中的支付方式
    private PayListBean selectedPay;
    /**
     * Kept from the last submit reply, because handlePayResult reads its return type after the
     * wallet app reports back.
     */
    SubmitPayBean submitResult;
    //为 1 时退出前需确认放弃支付
    private int payType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier);
        initViews();

        // Defaults to 0, where back leaves at once; 1 asks for confirmation first.
        payType = getIntent().getIntExtra("type", 0);

        businessService = getIntent().getStringExtra("businessService");
        businessMethod = getIntent().getStringExtra("businessMethod");
        orderCode = getIntent().getStringExtra("orderCode");
        productName = getIntent().getStringExtra("productName");

        payMethodAdapter = new PayMethodAdapter(this);
        // Picking a row gives the pay button its active background, stores the choice for the pay
        // button and shows its method in moneyText.
        payMethodAdapter.setListener(new PayMethodAdapter.OnPaySelectedListener() {
            @Override
            public void onPaySelected(PayListBean pay) {
                payButton.setBackgroundResource(R.drawable.button_bg);
                selectedPay = pay;
                moneyText.setText(selectedPay.getPayMethod());
            }
        });
        payMethodAdapter.setItems(payList);
        payMethodList.setAdapter(payMethodAdapter);
        loadPayList(businessService, businessMethod, orderCode, productName);
    }

    private void initViews() {
        payMethodList = (ListView) findViewById(R.id.cashier_list);
        ((TextView) findViewById(R.id.title_text)).setText("支付");
        findViewById(R.id.title_right_text).setVisibility(View.GONE);
        bindClickListeners(findViewById(R.id.title_back));
        payButton = (TextView) findViewById(R.id.cashier_bt);
        moneyText = (TextView) findViewById(R.id.cashier_money);
        bindClickListeners(payButton);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is handled, and it is consumed so the default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (payType == 1) {
                confirmAbandonPay();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the negative choice finishes the activity; the positive callback is empty, so the user
     * stays on the cashier.
     */
    private void confirmAbandonPay() {
        MessageDialog dialog = new MessageDialog(this, "您当前订单尚未支付，是否放弃支付", 0, new MessageDialog.MessageDialogListener() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
                finish();
            }
        });
        dialog.setPositiveText("继续支付");
        dialog.setNegativeText("重新提问");
        dialog.showDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }

    /**
     * Sends a "refresh" broadcast to any registered receivers, opens MainActivity with code 2 and
     * closes the cashier.
     */
    private void backToMain() {
        sendBroadcast(new Intent("refresh"));
        Intent intent = new Intent(CashierActivity.this, MainActivity.class);
        intent.putExtra("code", 2);
        startActivity(intent);
        finish();
    }

    /**
     * showNotCancelable keeps the loading dialog up for the whole request without letting the user
     * dismiss it; onFinish removes it.
     */
    private void submitPay(final String payMethod) {
        SubmitPayRequest request = new SubmitPayRequest(getContext());
        request.submitPay(this, payMethod, productName, orderCode,"");
        request.submit(new ResponseCallback<SubmitPayBeanResponse>(getContext()) {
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
            public void onSuccess(SubmitPayBeanResponse response) {
                super.onSuccess(response);
                submitResult = response.getData();
                if (submitResult != null) {
                    // Wallet methods 5 and 6 need the app payment info. When the server sets
                    // isPayIng to 1, its confirmation message is shown first, and the wallet opens
                    // only on the positive choice.
                    if (TextUtils.equals("5", payMethod) || TextUtils.equals("6", payMethod)) {
                        if (TextUtils.equals("1", submitResult.getIsPayIng())) {
                            new MessageDialog(CashierActivity.this, submitResult.getPayConfirmMsg(), 0, new MessageDialog.MessageDialogListener() {
                                @Override
                                public void onPositiveClick() {
                                    onPayParamsReceived(payMethod, submitResult);
                                }

                                @Override
                                public void onNegativeClick() {
                                }
                            }).showDialog();
                        } else {
                            onPayParamsReceived(payMethod, submitResult);
                        }
                    } else {
                        // Other methods are settled on the server, so its isSuccess flag decides
                        // the outcome.
                        handlePayResult(submitResult.getIsSuccess());//是否成功，1 表示成功
                    }
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                super.onError(errorCode, message);
                // The 网络不佳 message gets a short toast; any other error is shown in a dialog whose
                // listener callbacks are empty.
                if (!"网络不佳".equals(message)) {
                    new MessageDialog(CashierActivity.this, message, 1, new MessageDialog.MessageDialogListener() {
                        @Override
                        public void onPositiveClick() {

                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    }).showDialog();
                } else {
                    ToastUtils.show(CashierActivity.this, message);
                }
            }
        });
    }

    /**
     * Return type 1 takes priority: it goes back to the main screen even when isSuccess is not 1.
     * Otherwise the cashier closes only when isSuccess is 1 and stays open on failure; with no
     * stored submit reply nothing happens.
     */
    private void handlePayResult(String isSuccess) {

        if (submitResult != null) {
            if (TextUtils.equals("1", submitResult.getRtnType())) {//跳转方式为 1 时返回首页
                backToMain();
            } else if (TextUtils.equals("1", isSuccess)) {
                CashierActivity.this.finish();
            }
        }
    }

    private void loadPayList(
            final String businessService,
            final String businessMethod,
            final String orderCode,
            final String productName) {
        CashierDeskInitRequest request = new CashierDeskInitRequest(this);
        request.request(this, businessService, businessMethod, orderCode, productName);
        request.submit(new ResponseCallback<PayListBeanResponse>(this) {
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
            public void onSuccess(PayListBeanResponse response) {
                super.onSuccess(response);
                // A null or empty list leaves the earlier list in the adapter.
                if (response.getData() != null && response.getData().size() > 0) {
                    payList = (ArrayList<PayListBean>) response.getData();
                    payMethodAdapter.setItems(payList);
                }

            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.show(CashierActivity.this, message);
            }
        });
    }

    /**
     * Alipay takes the payment info string unchanged. WeChat needs it parsed from JSON into
     * separate fields, and a parse that returns null skips the payment without any message.
     */
    private void onPayParamsReceived(String payMethod, SubmitPayBean result) {
        //支付方式：5-支付宝；6-微信支付
        if (TextUtils.equals("5", payMethod))
            payWithAlipay(result.getAppPayInfo());
        else if (TextUtils.equals("6", payMethod)) {
            WeChatPayInfoBean wxInfo = JsonUtils.fromJson(result.getAppPayInfo(), WeChatPayInfoBean.class);
            if (wxInfo != null) {
                launchWeChatPay(wxInfo);
            }
        }
    }

    private void launchWeChatPay(WeChatPayInfoBean wxInfo) {
        // Registers the app id from the server reply before sending. Each PayReq field is copied
        // from the parsed reply, and sendReq returns without a payment result.
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, wxInfo.getAppid());
        wxApi.registerApp(wxInfo.getAppid());
        PayReq request = new PayReq();
        request.appId = wxInfo.getAppid();
        request.partnerId = wxInfo.getPartnerid();
        request.prepayId = wxInfo.getPrepayid();
        request.packageValue = wxInfo.getPackageX();
        request.nonceStr = wxInfo.getNoncestr();
        request.timeStamp = wxInfo.getTimestamp();
        request.sign = wxInfo.getSign();
        wxApi.sendReq(request);
    }


    @Subscriber(tag = "weChatPayResult")
    private void onWeChatPayResult(int errorCode) {
        // Waits 300 ms, then calls handlePayResult with "1" on the main thread, since that method
        // may start or finish activities.
        Observable.timer(300, TimeUnit.MILLISECONDS)
               .subscribeOn(io.reactivex.schedulers.Schedulers.io())
               .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
               .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long time) throws Exception {
                        handlePayResult("1");
                    }
                });
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs inside map on the io scheduler.
     * The result map is then posted under aliPayResult rather than handled on that background
     * thread.
     */
    private void payWithAlipay(final String payInfo) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                emitter.onNext(payInfo);
            }
        })
               .subscribeOn(io.reactivex.schedulers.Schedulers.io())
               .map(new Function<String, Map<String, String>>() {
                    @Override
                    public Map<String, String> apply(@NonNull String o) throws Exception {
                        PayTask alipay = new PayTask(CashierActivity.this);
                        Map<String, String> result = alipay.payV2(payInfo, true);
                        return result;
                    }
                })
               .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> result) throws Exception {
                        EventBus.getDefault().post(result, "aliPayResult");
                    }
                });
    }

    @Subscriber(tag = "aliPayResult")
    private void onAliPayResult(Map<String, String> result) {
        // Status 9000 is Alipay's success code; any other status only shows a failure toast and
        // keeps the cashier open. runOnUiThread puts the toast and the navigation on the main
        // thread, whichever thread delivers the event.
        AlipayLocalResultBean aliPayResult = new AlipayLocalResultBean(result);
        String resultInfo = aliPayResult.getResult();
        String resultStatus = aliPayResult.getResultStatus();
        if (TextUtils.equals(resultStatus, "9000")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(CashierActivity.this, "支付成功");
                    handlePayResult("1");
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(CashierActivity.this, "支付失败");
                }
            });
        }
    }

    private void bindClickListeners(View view) {
        // throttleFirst ignores repeat clicks on the same view for two seconds, so one burst of
        // taps submits only one payment request.
        com.jakewharton.rxbinding2.view.RxView.clicks(view).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                switch (view.getId()) {
                    case R.id.title_back:
                        if (payType == 1) {
                            confirmAbandonPay();
                        } else {
                            finish();
                        }
                        break;
                    case R.id.cashier_bt:
                        // Without a chosen method the user gets a prompt and no request is sent.
                        if (selectedPay != null) {
                            submitPay(selectedPay.getPayMethod());
                        } else {
                            ToastUtils.show(CashierActivity.this, "请选择支付方式");
                        }
                        break;
                }
            }
        });
    }
}
