/*
 * Settles several parking orders as one payment. The orders passed in the intent are sent as a
 * batch to get a combined bill, then the user picks balance, WeChat or Alipay plus an optional
 * coupon and the order is paid. onCreate builds the three-method list and calls loadAllPayOrder,
 * whose result in allPayBean gates every later step. The pay button leads to payOrder, which
 * either finishes at once or hands the credential to PayHelper. payOrder's immediate success and a
 * zero WeChat result both call onPaySuccess, the activity's PayHelper callback, which runs the
 * confirming query in pay() with the payOrderId that payOrder stored.
 */
package com.oblelin.parking.ui.parking;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.request.BatchSaveOrderBackRequest;
import com.oblelin.parking.request.FastPayUserStateRequest;
import com.oblelin.parking.request.PayQueryRequest;
import com.oblelin.parking.request.PayRequest;
import com.oblelin.parking.request.QueryAvailableCardListRequest;
import com.oblelin.parking.bean.AllPayBean;
import com.oblelin.parking.bean.AllPayBeanResponse;
import com.oblelin.parking.bean.CheckHongbaoBeanResponse;
import com.oblelin.parking.bean.HongBaoBean;
import com.oblelin.parking.bean.ParkingRecordBean;
import com.oblelin.parking.bean.PayBackBeanResponse;
import com.oblelin.parking.bean.PayBackDetailBean;
import com.oblelin.parking.bean.PayListBean;
import com.oblelin.parking.bean.WechatPayCheckInfoBean;
import com.oblelin.parking.bean.WechatPayCheckInfoBeanResponse;
import com.oblelin.parking.common.PayHelper;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.parking.adapter.ParkingRecordAdapter;
import com.oblelin.parking.ui.pay.WechatInsensibilityPayActivity;
import com.oblelin.parking.ui.pay.WechatNoSecretPayActivity;
import com.oblelin.parking.ui.yue.adapter.PayListAdapter;
import com.oblelin.parking.ui.youhui.CheckHongBaoListActivity;
import com.oblelin.parking.view.ListViewForScrollView;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ParkingAllPayActivity extends BaseActivity implements View.OnClickListener,PayHelper.PayCallback{
    private TextView tvPayNum, tvLastPay, tvAllPrice, tvHongbao, tvListMore,btnPay;
    private ListViewForScrollView recordListView, payListView;
    private ParkingRecordAdapter recordAdapter;
    private PayListAdapter payMethodAdapter;
    /**
     * Fixed list of the three pay methods built in onCreate; index 0 (balance) is flagged as
     * default once the batch bill loads.
     */
    private ArrayList<PayListBean> payList = new ArrayList<>();
    /**
     * Records to settle, replaced in onCreate by the intent's "orderList" extra; refreshAmounts
     * and the collapse toggle read index 0, so it must hold at least one record.
     */
    private ArrayList<ParkingRecordBean> orderList = new ArrayList<>();
    private ImageView ivBack;
    /**
     * Set only by the pay-method adapter's selection listener; while it is null the pay button
     * shows a prompt and does nothing else.
     */
    private PayListBean selectedPayMethod;
    /**
     * Coupon applied to the payment; when set, payOrder sends its orderActFee and discountFee
     * instead of the bill's amounts.
     */
    private HongBaoBean selectedHongbao;
    /**
     * Combined bill from the batch request; null until it loads, and the pay button and coupon row
     * do nothing while it is null.
     */
    private AllPayBean allPayBean;
    /**
     * Number of coupons the last checkHongbao returned, used to word the coupon label when the
     * picker returns no coupon.
     */
    private int hongbaoCount = 0;
    DecimalFormat moneyFormat = new DecimalFormat("0.00");
    /**
     * orderId is the combined order from the bill, used for coupon queries and payOrder;
     * payOrderId comes back from payOrder and is what pay() queries.
     */
    private String orderId, payOrderId;
    private View layoutProgress;
    /**
     * Receives the response for non-balance payments; it is built with this activity as its
     * PayCallback.
     */
    private PayHelper payResultHelper;
    private boolean firstLoad = true;

    /**
     * Confirms a payment by querying payOrderId, so it only makes sense after payOrder has stored
     * that id. On success it toasts, posts the "paySuccess" EventBus event and closes the screen;
     * the non-cancelable dialog blocks input while the query runs.
     */
    private void pay() {
        PayQueryRequest request = new PayQueryRequest(this);
        request.queryPay(this, payOrderId, selectedPayMethod.getPayProductEnum());
        request.submit(new ResponseCallback<PayBackBeanResponse>(this) {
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
            public void onSuccess(PayBackBeanResponse data) {
                super.onSuccess(data);
                ToastUtils.show(ParkingAllPayActivity.this, "支付成功");
                EventBus.getDefault().post("paySuccess", "paySuccess");
                ParkingAllPayActivity.this.finish();
            }

            @Override
            public void onError(String code, String message) {
                super.onError(code, message);
                ToastUtils.show(ParkingAllPayActivity.this, message);
            }
        });
    }

    /**
     * Asks the server for the car's WeChat fast-pay state before paying by WeChat. Without
     * password-free payment the user is sent to WechatNoSecretPayActivity; with it but without
     * auto-pay that can still be opened, to WechatInsensibilityPayActivity; every other non-null
     * reply goes on to startPay. The dialog is dismissed on each branch that leaves the screen, on
     * a null payload and on error, while payOrder dismisses it on the paying branches.
     */
    private void checkWechatPay() {
        FastPayUserStateRequest request = new FastPayUserStateRequest(this);
        request.request(this, allPayBean.getCarNumber());
        request.submit(new ResponseCallback<WechatPayCheckInfoBeanResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(WechatPayCheckInfoBeanResponse data) {
                super.onSuccess(data);
                if (data.getData() != null) {
                    WechatPayCheckInfoBean bean = data.getData();
                    if (!bean.isNoPwdAvailable()) {
                        loadingDialog.dismiss();
                        Intent intent = new Intent(ParkingAllPayActivity.this, WechatNoSecretPayActivity.class);
                        intent.putExtra("carNumber", allPayBean.getCarNumber());
                        startActivity(intent);
                    } else if (!bean.isAutoPayAvailable()) {
                        if (bean.isAutoPayCanOpen()) {
                            loadingDialog.dismiss();
                            Intent intent = new Intent(ParkingAllPayActivity.this, WechatInsensibilityPayActivity.class);
                            intent.putExtra("carNumber", allPayBean.getCarNumber());
                            startActivity(intent);
                        } else {
                            startPay();
                        }
                    } else {
                        startPay();
                    }
                }else {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(String code, String message) {
                super.onError(code, message);
                loadingDialog.dismiss();
                ToastUtils.show(ParkingAllPayActivity.this, message);
            }
        });
    }

    /**
     * Sends the id of every record in orderList as one batch to obtain the combined bill; a null
     * orderList sends an empty id list. On success it fills allPayBean, updates the amounts and
     * marks balance as the default method; on failure it shows the retry layer.
     */
    private void loadAllPayOrder() {
        ArrayList<String> orderIdList = new ArrayList<>();
        if (orderList != null) {
            for (int i = 0; i < orderList.size(); i++) {
                orderIdList.add(orderList.get(i).getOrderId());
            }
        }
        BatchSaveOrderBackRequest request = new BatchSaveOrderBackRequest(this);
        request.request(this, orderIdList);
        request.submit(new ResponseCallback<AllPayBeanResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
                layoutProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(AllPayBeanResponse data) {
                super.onSuccess(data);
                allPayBean = data.getData();
                refreshAmounts();
                payList.get(0).setIsDefault("1");
                payMethodAdapter.notifyDataSetChanged();
                // For coupon type 1 the progress layer is left up; checkHongbao hides it when its
                // coupon query starts.
                if (allPayBean == null || allPayBean.getUseCouponType() != 1) {
                    layoutProgress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String code, String message) {
                super.onError(code, message);
                layoutProgress.setVisibility(View.GONE);
                ToastUtils.show(ParkingAllPayActivity.this, message);
                // The retry layer's click in onClick hides it and calls this method again.
                findViewById(R.id.layout_refresh_failure).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_nomessage).setVisibility(View.GONE);
            }
        });
    }

    private void startPay() {
        payOrder(orderId);
    }

    /**
     * Collapses the record list to the first record and, when the bill is present, copies its
     * order id and shows the paid, total and payable amounts. Values are cents: a nowActFee of
     * 1250 displays as "12.50". Coupon type 0 hides the coupon row and its divider; any other
     * value shows them.
     */
    private void refreshAmounts() {
        ArrayList<ParkingRecordBean> newList = new ArrayList<>();
        newList.add(orderList.get(0));
        recordAdapter.setItems(newList);
        if (allPayBean != null) {
            orderId = allPayBean.getOrderId();
            tvLastPay.setText("已支付：" + moneyFormat.format(allPayBean.getPayedFee() / 100.0));
            tvAllPrice.setText("总计费用 ：" + moneyFormat.format(allPayBean.getTotalFee() / 100.0));
            tvPayNum.setText("" + moneyFormat.format(allPayBean.getNowActFee() / 100.0));
            if (allPayBean.getUseCouponType() == 0) {
                findViewById(R.id.activity_parking_allpay_hongbaoLy).setVisibility(View.GONE);
                findViewById(R.id.activity_parking_allpay_hongbaoline).setVisibility(View.GONE);
            } else {
                findViewById(R.id.activity_parking_allpay_hongbaoLy).setVisibility(View.VISIBLE);
                findViewById(R.id.activity_parking_allpay_hongbaoline).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds the views and listeners. Only the pay button goes through setDebouncedClick, so
     * repeated taps on it within two seconds are dropped. The record adapter is created here,
     * before refreshAmounts can call setItems on it.
     */
    private void initViews() {
        layoutProgress = findViewById(R.id.layout_progress);
        tvPayNum = (TextView) findViewById(R.id.activity_parking_allpay_payNumTv);
        tvLastPay = (TextView) findViewById(R.id.activity_parking_allpay_lastpay);
        tvAllPrice = (TextView) findViewById(R.id.activity_parking_allpay_AllPrice);
        tvHongbao = (TextView) findViewById(R.id.activity_parking_allpay_hongbaoTv);
        recordListView = (ListViewForScrollView) findViewById(R.id.activity_parking_allpay_record_list);
        tvListMore = (TextView) findViewById(R.id.activity_parking_allpay_list_more);
        ivBack = (ImageView) findViewById(R.id.title_back);
        btnPay = (TextView) findViewById(R.id.activity_parking_allpay_button);
        findViewById(R.id.title_right_text).setVisibility(View.GONE);
        payListView = (ListViewForScrollView) findViewById(R.id.activity_parking_allpay_payList);
        ((TextView) findViewById(R.id.title_text)).setText("支付");
        ivBack.setOnClickListener(this);
        tvListMore.setOnClickListener(this);
        findViewById(R.id.activity_parking_allpay_hongbaoLy).setOnClickListener(this);
        findViewById(R.id.layout_refresh_failure).setOnClickListener(this);
        setDebouncedClick(btnPay);
        recordAdapter = new ParkingRecordAdapter(this, 4);
        recordAdapter.setOptions(false, true);
        recordListView.setAdapter(recordAdapter);
    }

    /**
     * Reached directly from payOrder on an immediate trade success and from a zero WeChat result;
     * it always moves on to the server confirmation in pay().
     */
    @Override
    public void onPaySuccess() {
        pay();
    }

    /**
     * Handles the coupon picker opened with request code 1, and only an OK result with data. A
     * returned coupon replaces the discount and payable amount; no coupon restores the
     * coupon-count label and the bill's nowActFee. Cancelling leaves the previous coupon in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1://红包
                    selectedHongbao = (HongBaoBean) data.getSerializableExtra("hongbao");
                    if (selectedHongbao != null) {
                        tvHongbao.setText(moneyFormat.format(selectedHongbao.getDiscountFee() / 100.0) + "元");
                        tvPayNum.setText("" + moneyFormat.format(selectedHongbao.getOrderActFee() / 100.0));
                    } else {
                        if (hongbaoCount > 0) {
                            tvHongbao.setText(hongbaoCount + "项优惠可用");
                        } else {
                            tvHongbao.setText("无优惠可用");
                        }
                        tvPayNum.setText("" + moneyFormat.format(allPayBean.getNowActFee() / 100.0));
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                this.finish();
                break;
            // Opens the coupon picker only once the bill has loaded, passing the current coupon,
            // pay method, order id and payable amount plus the same 200 and 3 codes that payOrder
            // and checkHongbao send.
            case R.id.activity_parking_allpay_hongbaoLy:
                if (allPayBean != null) {
                    Intent intent = new Intent(ParkingAllPayActivity.this, CheckHongBaoListActivity.class);
                    intent.putExtra("hongbao", selectedHongbao);
                    intent.putExtra("payListBean", this.selectedPayMethod);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderActFee", allPayBean.getNowActFee());
                    intent.putExtra("busiType", 200);
                    intent.putExtra("payQueryType", 3);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.activity_parking_allpay_list_more:
                // The toggle uses its own label as state: the collapse text shrinks the list to
                // the first record, any other text shows all of orderList.
                if ("收起".equals(tvListMore.getText().toString())) {
                    ArrayList<ParkingRecordBean> newList = new ArrayList<>();
                    newList.add(orderList.get(0));
                    recordAdapter.setItems(newList);
                    tvListMore.setText("显示全部");
                } else {
                    recordAdapter.setItems(orderList);
                    tvListMore.setText("收起");
                }
                break;
            case R.id.layout_refresh_failure:
                layoutProgress.setVisibility(View.VISIBLE);
                findViewById(R.id.layout_refresh_failure).setVisibility(View.GONE);
                loadAllPayOrder();
                break;
        }
    }

    /**
     * Order matters here: orderList must be read and the views bound before loadAllPayOrder, whose
     * callbacks use both, and the pay-method list must be filled before the batch result marks
     * index 0 default.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_allpay);
        orderList = (ArrayList<ParkingRecordBean>) getIntent().getSerializableExtra("orderList");
        initViews();
        payResultHelper = new PayHelper(this, this);
        payMethodAdapter = new PayListAdapter(this);
        // Choosing a method re-queries coupons when the bill allows them (type 1), because
        // checkHongbao sends the chosen method along with the amount.
        payMethodAdapter.setOnPaySelectedListener(new PayListAdapter.OnPaySelectedListener() {
            @Override
            public void onSelected(PayListBean bean) {
                selectedPayMethod = bean;
                if(allPayBean.getUseCouponType() == 1){
                    checkHongbao(selectedPayMethod);
                }
            }
        });
        // The last argument is the product code that payOrder, pay and the button switch compare
        // against.
        payList.add(new PayListBean("余额", "1", "1", "0", "YE_APP"));
        payList.add(new PayListBean("微信", "2", "1", "0", "WX_APP"));
        payList.add(new PayListBean("支付宝", "3", "1", "0", "ALI_APP"));
        payMethodAdapter.setItems(payList);
        payListView.setAdapter(payMethodAdapter);
        layoutProgress.setBackgroundColor(Color.WHITE);
        loadAllPayOrder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }

    /**
     * EventBus "goPay" entry that pays with the current choices, showing the blocking dialog first
     * as the balance branch of the button does.
     */
    @Subscriber(tag = "goPay")
    private void onGoPay(String data) {
        loadingDialog.showNotCancelable();
        startPay();
    }

    /**
     * Submits the payment. The bill's nowActFee and nowDicountFee are the defaults; a selected
     * coupon overrides both and is sent as a one-element coupon list. The reply's payOrderId is
     * saved for pay(), and a null payload or credential does nothing further.
     */
    private void payOrder(String orderId) {
        long payFee = allPayBean.getNowActFee();
        long actFee = allPayBean.getNowDicountFee();
        ArrayList<HongBaoBean> couponList = null;
        if (selectedHongbao != null) {
            couponList = new ArrayList<>();
            couponList.add(selectedHongbao);
            payFee = selectedHongbao.getOrderActFee();
            actFee = selectedHongbao.getDiscountFee();
        }
        PayRequest request = new PayRequest(this);
        request.payWithBackType(this,
                orderId,
                200, 3,
                selectedPayMethod.getPayProductEnum(),
                allPayBean.getNowReceiveFee(),
                payFee,
                actFee,
                couponList);
        request.submit(new ResponseCallback<PayBackBeanResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
                // Dismisses the dialog shown by the button or goPay as soon as the request starts.
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(PayBackBeanResponse data) {
                super.onSuccess(data);
                if (data.getData() != null) {
                    payOrderId = data.getData().getPayOrderId();
                    PayBackDetailBean detail = data.getData().getPayCredential();
                    if (detail != null) {
                        // TRADE_SUCCESS or TRADE_FINISHED counts as already paid; otherwise
                        // balance only shows the server message and the other methods hand the
                        // reply to PayHelper.
                        if ("TRADE_SUCCESS".equals(detail.getTradeStatus())
                                || "TRADE_FINISHED".equals(detail.getTradeStatus())
                                ) {
                            onPaySuccess();
                        } else {
                            if ("YE_APP".equals(selectedPayMethod.getPayProductEnum())) {
                                ToastUtils.show(ParkingAllPayActivity.this, data.getMsg());
                            } else {
                                payResultHelper.pay(selectedPayMethod.getPayProductEnum(), data.getData());
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String code, String message) {
                super.onError(code, message);
                ToastUtils.show(ParkingAllPayActivity.this, message);
            }
        });
    }

    /**
     * EventBus "weChatPayResult" handler: 0 leads to onPaySuccess, any other code only toasts.
     * runOnUiThread keeps the toast and the follow-up request on the UI thread whatever thread
     * posted the event.
     */
    @Subscriber(tag = "weChatPayResult")
    private void onWeChatPayResult(final int resultCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultCode == 0) {
                    onPaySuccess();
                } else {
                    ToastUtils.show(ParkingAllPayActivity.this, "支付失败，请重试");
                }
            }
        });
    }

    /**
     * throttleFirst passes the first click and ignores further ones for two seconds, so a double
     * tap does not submit twice.
     */
    private void setDebouncedClick(View view) {
        RxView.clicks(view)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Needs the batch loaded and a method chosen before paying. Balance
                        // additionally shows the loading dialog; WeChat checks the car's WeChat
                        // pay mode first.
                        switch (view.getId()) {
                            case R.id.activity_parking_allpay_button:
                                if(allPayBean == null){
                                    return;
                                }
                                if(selectedPayMethod == null){
                                    ToastUtils.show(ParkingAllPayActivity.this,"请选择支付方式");
                                    return;
                                }
                                if (TextUtils.equals(selectedPayMethod.getPayProductEnum(), "YE_APP")) {
                                    loadingDialog.showNotCancelable();
                                    startPay();
                                } else if (TextUtils.equals(selectedPayMethod.getPayProductEnum(), "WX_APP")) {
                                    checkWechatPay();
                                } else {
                                    startPay();
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Queries coupons usable for this order, payable amount and pay method. On success the first
     * coupon is selected automatically and its discount and payable amount are shown; a null or
     * empty list clears the coupon and shows the bill's amount. On error the label resets to the
     * prompt text and any earlier selectedHongbao is kept.
     */
    private void checkHongbao(PayListBean selected) {
        QueryAvailableCardListRequest request = new QueryAvailableCardListRequest(this);
        request.request(this, orderId, allPayBean.getNowActFee(), 200, 3, selected);
        request.submit(new ResponseCallback<CheckHongbaoBeanResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
                // Hides the progress layer that loadAllPayOrder leaves up for coupon-type-1 bills.
                layoutProgress.setVisibility(View.GONE);
                loadingDialog.showNotCancelable();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(CheckHongbaoBeanResponse data) {
                super.onSuccess(data);
                hongbaoCount = 0;
                if (data.getData() != null) {
                    hongbaoCount = data.getData().size();
                }
                if (hongbaoCount > 0) {
                    selectedHongbao = data.getData().get(0);
                    tvHongbao.setText(moneyFormat.format(selectedHongbao.getDiscountFee() / 100.0) + "元");
                    tvPayNum.setText("" + moneyFormat.format(selectedHongbao.getOrderActFee() / 100.0));
                } else {
                    selectedHongbao = null;
                    tvHongbao.setText("无优惠可用");
                    tvPayNum.setText("" + moneyFormat.format(allPayBean.getNowActFee() / 100.0));
                }
            }

            @Override
            public void onError(String code, String message) {
                ToastUtils.show(ParkingAllPayActivity.this, message);
                tvHongbao.setText("选择优惠券");
            }
        });
    }

    /**
     * EventBus "aliPayResult" handler that forwards the raw result map to PayHelper.
     */
    @Subscriber(tag = "aliPayResult")
    private void onAliPayResult(Map<String, String> result) {
        payResultHelper.handleAlipayResult(result);
    }

}
