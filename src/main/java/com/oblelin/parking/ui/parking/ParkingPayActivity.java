/*
 * Shows a parking order's fees and pictures, lets the user pick balance, WeChat or Alipay plus an
 * optional coupon, and pays the order. onCreate builds three fixed pay options and reloads the
 * record through loadParkingRecord. The pay button leads, through checkWechatPayMode for WeChat,
 * to startPayFlow. For orders in state 52, startPayFlow first gets a fresh order id through
 * fetchPayToken before calling doPay. doPay stores payOrderId and either treats the trade as done
 * or hands the credential to PayHelper. Each success path ends in onPaySuccess, whose
 * submitPayment confirms using payOrderId, posts paySuccess and closes the screen.
 */
package com.oblelin.parking.ui.parking;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.bean.CheckHongbaoBeanResponse;
import com.oblelin.parking.bean.HongBaoBean;
import com.oblelin.parking.bean.ParkingRecordBean;
import com.oblelin.parking.bean.ParkingRecordBeanResponse;
import com.oblelin.parking.bean.PayBackBeanResponse;
import com.oblelin.parking.bean.PayBackDetailBean;
import com.oblelin.parking.bean.PayListBean;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.bean.WechatPayCheckInfoBean;
import com.oblelin.parking.bean.WechatPayCheckInfoBeanResponse;
import com.oblelin.parking.request.OrderParkFeeRequest;
import com.oblelin.parking.request.PayRequest;
import com.oblelin.parking.request.PayQueryRequest;
import com.oblelin.parking.request.SaveToOrderBackRequest;
import com.oblelin.parking.request.FastPayUserStateRequest;
import com.oblelin.parking.request.QueryAvailableCardListRequest;
import com.oblelin.parking.common.PayHelper;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.util.DateUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.parking.adapter.ImageShowAdapter;
import com.oblelin.parking.ui.pay.WechatInsensibilityPayActivity;
import com.oblelin.parking.ui.pay.WechatNoSecretPayActivity;
import com.oblelin.parking.ui.yue.adapter.PayListAdapter;
import com.oblelin.parking.ui.youhui.CheckHongBaoListActivity;
import com.oblelin.parking.view.GrideViewForScrollView;
import com.oblelin.parking.view.ListViewForScrollView;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Acts as its own click listener for the back, coupon and retry views, and as PayHelper's
 * callback, so third-party payment results come back through onPaySuccess.
 */
public class ParkingPayActivity extends BaseActivity implements View.OnClickListener, PayHelper.PayCallback {

    /**
     * Order detail labels filled by showParkingRecord; payNumText and hongbaoText are also
     * rewritten whenever a coupon is chosen or cleared.
     */
    private TextView carNameText, parkNameText, inTimeText, stopTimeText,
            payNumText, hongbaoText, lastPayText, allPriceText;

    private TextView payButton;

    /**
     * Current order; it may come from the launching intent and is replaced by the server copy in
     * loadParkingRecord. The click handlers return early while it is null.
     */
    private ParkingRecordBean parkRecord;

    private GrideViewForScrollView picGrid;
    private ListViewForScrollView payListView;
    private ImageShowAdapter picAdapter;

    private ImageView backIcon;
    /**
     * Built in onCreate with this activity as both context and callback.
     */
    private PayHelper payResultHandler;

    /**
     * Set only by the adapter's selection listener; the pay button stops with a prompt while it is
     * null, and doPay and submitPayment read its pay product value.
     */
    private PayListBean selectedPayBean;

    private ArrayList<PayListBean> payList = new ArrayList<>();//支付工具的列表

    /**
     * Payment id returned by doPay, then sent back by submitPayment to confirm that same payment.
     */
    private String payOrderId;
    /**
     * Taken from the size of the coupon query result; null data counts as 0.
     */
    private int hongbaoCount = 0;// 优惠卷数量
    /**
     * Coupon applied by doPay, whose fee values then replace the order's own. It is set either to
     * the first result from checkHongbao or to the coupon returned by the coupon list screen.
     */
    private HongBaoBean selectedHongbao;
    /**
     * Renders integer hundredths as money after dividing by 100.0, e.g. 1250 becomes 12.50.
     */
    DecimalFormat moneyFormat = new DecimalFormat("0.00");
    private View progressLayout;
    private String orderId, carNum;
    /**
     * Read from the intent extra code, 0 if absent, and passed to OrderParkFeeRequest.
     */
    private int payCode;
    private PayListAdapter payListAdapter;
    /**
     * Both are read from intent extras; gonePay turns the screen into a read-only bill by hiding
     * the pay controls.
     */
    private boolean hideYue = false, gonePay = false;

    /**
     * Confirms a finished payment with the server using payOrderId and the selected product. Only
     * on success does it post paySuccess and close the screen; on failure it shows the message and
     * the user stays here.
     */
    private void submitPayment() {
        PayQueryRequest payRequest = new PayQueryRequest(this);
        payRequest.queryPay(this, payOrderId, selectedPayBean.getPayProductEnum());
        payRequest.execute(new ResponseCallback<PayBackBeanResponse>(this) {
            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
            }

            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.showNotCancelable();
            }

            @Override
            public void onSuccess(PayBackBeanResponse backBeanResponse) {
                super.onSuccess(backBeanResponse);
                ToastUtils.showToast(ParkingPayActivity.this, "支付成功");
                // Subscribers to the paySuccess tag are told of the payment before this screen
                // finishes.
                EventBus.getDefault().post("paySuccess", "paySuccess");
                ParkingPayActivity.this.finish();
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showToast(ParkingPayActivity.this, msg);
            }
        });
    }

    /**
     * Asks the server about WeChat auto-pay for this car and branches. Without no-password
     * permission it opens the setup screen. If the car is unbound but can be signed, it opens the
     * signing screen. In every other case it pays at once through startPayFlow. The loading dialog
     * stays up only on the paying paths.
     */
    private void checkWechatPayMode() {
        FastPayUserStateRequest request = new FastPayUserStateRequest(this);
        request.request(this, parkRecord.getCarNumber());
        request.execute(new ResponseCallback<WechatPayCheckInfoBeanResponse>(this) {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(WechatPayCheckInfoBeanResponse wechatPayCheckInfoBeanResponse) {
                super.onSuccess(wechatPayCheckInfoBeanResponse);
                if (wechatPayCheckInfoBeanResponse.getData() != null) {
                    WechatPayCheckInfoBean bean = wechatPayCheckInfoBeanResponse.getData();
                    //是否允许设定不输入密码免密支付
                    boolean noPwdPayEnbale = bean.isNoPwdAvailable();
                    // No payment starts on this path, so the dialog is closed before leaving for
                    // the no-password setup screen.
                    if (!noPwdPayEnbale) {
                        loadingDialog.dismiss();
                        Intent intent = new Intent(ParkingPayActivity.this, WechatNoSecretPayActivity.class);
                        intent.putExtra("carNumber", parkRecord.getCarNumber());
                        startActivity(intent);
                    } else {
                        //特定车牌，是否设置了微信扣款
                        boolean isCarNumberBind = bean.isAutoPayAvailable();
                        if (!isCarNumberBind) {
                            //判断是否能签约代扣
                            boolean isBindAbleForCarNumber = bean.isAutoPayCanOpen();
                            // The car can still be signed for auto-pay, so the signing screen
                            // opens instead of paying; no payment starts here.
                            if (isBindAbleForCarNumber) { //能
                                loadingDialog.dismiss();
                                Intent intent = new Intent(ParkingPayActivity.this, WechatInsensibilityPayActivity.class);
                                intent.putExtra("carNumber", parkRecord.getCarNumber());
                                startActivity(intent);
                            } else {//否
                                startPayFlow();
                            }
                        } else {//是
                            startPayFlow();
                        }
                    }
                } else {
                    // With no data the dialog is closed and nothing else happens, so the button
                    // can be tapped again.
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                loadingDialog.dismiss();
                ToastUtils.showToast(ParkingPayActivity.this, msg);
            }
        });
    }

    /**
     * For orders in state 52 the server returns a new order id, and doPay is called with that id
     * instead of orderId. The loading dialog stays up until doPay finishes, or is closed here on
     * failure.
     */
    private void fetchPayToken() {
        SaveToOrderBackRequest request = new SaveToOrderBackRequest(this);
        request.saveToOrderBack(this, orderId);
        request.execute(new ResponseCallback<StringResponse>(this) {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(StringResponse response) {
                super.onSuccess(response);
                doPay(response.getData(), parkRecord.getCarNumber());
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                loadingDialog.dismiss();
                ToastUtils.showToast(ParkingPayActivity.this, msg);
            }
        });
    }

    /**
     * Reloads the order from the server using orderId, carNum and payCode, then refreshes the
     * labels, marks the default pay option and decides whether the progress layout can be hidden.
     */
    private void loadParkingRecord() {
        OrderParkFeeRequest parkFeeRequest = new OrderParkFeeRequest(this, payCode);
        parkFeeRequest.queryOrderParkFee(this, orderId, carNum);
        parkFeeRequest.execute(new ResponseCallback<ParkingRecordBeanResponse>(this) {
            @Override

            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ParkingRecordBeanResponse response) {
                super.onSuccess(response);
                ParkingPayActivity.this.parkRecord = response.getData();
                showParkingRecord();
                // Marks the first entry, balance, as default; payList must already hold the three
                // options added in onCreate.
                payList.get(0).setIsDefault("1");
                payListAdapter.notifyDataSetChanged();
                //有优惠卷判断的是否有优惠卷
                if (parkRecord.getUseCouponType() == 1) {

                } else {
                    progressLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                progressLayout.setVisibility(View.GONE);
                // Code 5008 shows the no-order view naming carNum; any other error shows the
                // message and the tap-to-retry view.
                if ("5008".equals(code)) {
                    findViewById(R.id.layout_refresh_failure).setVisibility(View.GONE);
                    findViewById(R.id.layout_nomessage).setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.showToast(ParkingPayActivity.this, msg);
                    findViewById(R.id.layout_refresh_failure).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_nomessage).setVisibility(View.GONE);
                }

            }
        });
    }


    /**
     * Callers show the loading dialog first. State 52 needs a fresh order id before paying; other
     * states pay with the current orderId. Both paths read parkRecord and selectedPayBean, so
     * these must already be set.
     */
    private void startPayFlow() {
        if (parkRecord.getOrderState() == 52) {
            fetchPayToken();
        } else {
            doPay(orderId, parkRecord.getCarNumber());
        }
    }

    /**
     * Copies the record into the labels and refreshes orderId from it, so later requests use the
     * record's id; it does nothing when parkRecord is null.
     */
    private void showParkingRecord() {
        if (parkRecord != null) {
            orderId = parkRecord.getOrderId();
            carNameText.setText("车牌号 ：" + parkRecord.getCarNumber());
            parkNameText.setText("停车场名称：" + parkRecord.getPlName());
            lastPayText.setText("已支付：" + moneyFormat.format(parkRecord.getPayedFee() / 100.0));
            inTimeText.setText("进场时间：" + DateUtils.formatDateTime(parkRecord.getParkInTime()));
            stopTimeText.setText("停车时长：" + parkRecord.getParkingTime());
            allPriceText.setText("总计费用 ：" + moneyFormat.format(parkRecord.getTotalFee() / 100.0));
            payNumText.setText(moneyFormat.format(parkRecord.getNowActFee() / 100.0) + "");

            //0: 没有 1:有优惠卷
            if (parkRecord.getUseCouponType() == 0) {
                findViewById(R.id.activity_parking_pay_hongbaoLy).setVisibility(View.GONE);
                findViewById(R.id.activity_parking_pay_hongbaoline).setVisibility(View.GONE);
            } else {
                findViewById(R.id.activity_parking_pay_hongbaoLy).setVisibility(View.VISIBLE);
                findViewById(R.id.activity_parking_pay_hongbaoline).setVisibility(View.VISIBLE);
            }
            // The picture grid is shown only when there is at least one URL.
            if (parkRecord.getPicUrls() != null && parkRecord.getPicUrls().size() > 0) {
                picGrid.setVisibility(View.VISIBLE);
                picAdapter.setItems(parkRecord.getPicUrls());
            } else {
                picGrid.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Must run after setContentView and after carNum is read, because the no-order text embeds
     * carNum.
     */
    private void initViews() {
        progressLayout = findViewById(R.id.layout_progress);
        carNameText = (TextView) findViewById(R.id.activity_parking_pay_carName);
        parkNameText = (TextView) findViewById(R.id.activity_parking_pay_parkName);
        inTimeText = (TextView) findViewById(R.id.activity_parking_pay_inTime);
        stopTimeText = (TextView) findViewById(R.id.activity_parking_pay_stopTime);
        payNumText = (TextView) findViewById(R.id.activity_parking_pay_payNumTv);
        lastPayText = (TextView) findViewById(R.id.activity_parking_pay_lastpay);
        allPriceText = (TextView) findViewById(R.id.activity_parking_pay_AllPrice);
        hongbaoText = (TextView) findViewById(R.id.activity_parking_pay_hongbaoTv);


        backIcon = (ImageView) findViewById(R.id.title_back);
        payButton = (TextView) findViewById(R.id.activity_parking_pay_button);
        findViewById(R.id.title_right_text).setVisibility(View.GONE);
        payListView = (ListViewForScrollView) findViewById(R.id.activity_parking_pay_payList);
        picGrid = (GrideViewForScrollView) findViewById(R.id.activity_parking_pay_picList);

        ((TextView) findViewById(R.id.title_text)).setText("支付");
        ((TextView) findViewById(R.id.layout_nomessage_tv)).setText(Html.fromHtml("车牌 <font color=#51a6ff>" + carNum + "</font> 暂时无订单"));
        backIcon.setOnClickListener(this);
        findViewById(R.id.activity_parking_pay_hongbaoLy).setOnClickListener(this);
        findViewById(R.id.layout_refresh_failure).setOnClickListener(this);

        // The pay button uses a throttled Rx click stream rather than onClick.
        bindPayButton(payButton);
    }

    @Override
    public void onPaySuccess() {
        submitPayment();
    }

    /**
     * Handles request code 1 from the coupon list. A returned coupon overrides the shown discount
     * and amount. A null coupon reverts to the order's own fee and shows either the coupon count
     * or that none is usable. Non-OK results or null data change nothing.
     */
    @Override
    public void onActivityResult(int i, int i1, Intent arg2) {
        super.onActivityResult(i, i1, arg2);
        if (i1 == RESULT_OK && arg2 != null) {
            switch (i) {
                case 1: {
                    selectedHongbao = (HongBaoBean) arg2.getSerializableExtra("hongbao");
                    if (selectedHongbao != null) {
                        hongbaoText.setText(moneyFormat.format(selectedHongbao.getDiscountFee() / 100.0) + "元");
                        payNumText.setText(moneyFormat.format(selectedHongbao.getOrderActFee() / 100.0) + "");
                    } else {
                        if (hongbaoCount > 0) {
                            hongbaoText.setText(hongbaoCount + "项优惠可用");
                        } else {
                            hongbaoText.setText("无优惠可用");
                        }
                        payNumText.setText(moneyFormat.format(parkRecord.getNowActFee() / 100.0) + "");
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            // Passes the current coupon, pay option and fee so the list can show the present
            // choice. State 52 switches the query and business types to 2 and 200, the same values
            // checkHongbao uses.
            case R.id.activity_parking_pay_hongbaoLy:
                if (parkRecord == null) {
                    return;
                }
                Intent intent = new Intent(this, CheckHongBaoListActivity.class);
                intent.putExtra("hongbao", selectedHongbao);
                intent.putExtra("payListBean", selectedPayBean);
                intent.putExtra("orderId", orderId);
                int payQueryType = 1;
                int busiType = 100;
                if (parkRecord.getOrderState() == 52) {
                    payQueryType = 2;
                    busiType = 200;
                }
                intent.putExtra("payQueryType", payQueryType);
                intent.putExtra("orderActFee", parkRecord.getNowActFee());
                intent.putExtra("busiType", busiType);
                startActivityForResult(intent, 1);
                break;
            // Retry hides the failure view and shows progress before reloading, so the user cannot
            // tap retry twice in a row.
            case R.id.layout_refresh_failure:
                progressLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.layout_refresh_failure).setVisibility(View.GONE);
                loadParkingRecord();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_pay);
        parkRecord = (ParkingRecordBean) getIntent().getSerializableExtra("parkRecord");
        carNum = getIntent().getStringExtra("carNum");
        payCode = getIntent().getIntExtra("code", 0);
        hideYue = getIntent().getBooleanExtra("hideYuE", false);
        initViews();
        // Read after initViews because it hides views that initViews looked up.
        gonePay = getIntent().getBooleanExtra("gonePay", false);
        if (gonePay) {
            findViewById(R.id.tvPayType).setVisibility(View.GONE);
            payListView.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.title_text)).setText("账单详情");
        }
        payResultHandler = new PayHelper(this, this);
        payListAdapter = new PayListAdapter(this);
        // Each new pay choice re-queries coupons when the order allows them, because the selected
        // option is part of the coupon query.
        payListAdapter.setOnPaySelectedListener(new PayListAdapter.OnPaySelectedListener() {
            @Override
            public void onSelected(PayListBean bean) {
                selectedPayBean = bean;
                if (parkRecord.getUseCouponType() == 1) {
                    checkHongbao(selectedPayBean);
                }
            }
        });
        // Fixed option list; the last argument is the pay product value compared elsewhere against
        // YE_APP, WX_APP and ALI_APP.
        payList.add(new PayListBean("余额", "1", "1", "0", "YE_APP"));
        payList.add(new PayListBean("微信", "2", "1", "0", "WX_APP"));
        payList.add(new PayListBean("支付宝", "3", "1", "0", "ALI_APP"));
        payListAdapter.setItems(payList);
        payListView.setAdapter(payListAdapter);
        picAdapter = new ImageShowAdapter(this, true);
        picGrid.setAdapter(picAdapter);
        // Any record passed in is shown right away; loadParkingRecord below then replaces it with
        // the server copy.
        if (parkRecord != null) {
            showParkingRecord();
        }
        progressLayout.setBackgroundColor(0xffffffff);
        loadParkingRecord();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }


    /**
     * Handles the goPay EventBus tag by starting payment with the current selections; parkRecord
     * and selectedPayBean must already be set, since startPayFlow reads both.
     */
    @Subscriber(tag = "goPay")
    private void onGoPay(String s) {
        loadingDialog.showNotCancelable();
        startPayFlow();
    }

    /**
     * The WeChat result arrives by EventBus and is moved to the UI thread because onPaySuccess
     * shows dialogs and toasts. A result of 0 means success; any other value shows a retry
     * message.
     */
    @Subscriber(tag = "weChatPayResult")
    private void onWeChatPayResult(final int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == 0) {
                    onPaySuccess();
                } else {
                    ToastUtils.showToast(ParkingPayActivity.this, "支付失败，请重试");
                }
            }
        });
    }

    /**
     * Only the first tap in any 2 seconds passes, e.g. taps at 0 s and 1.5 s start one payment. It
     * checks for an order and a chosen option before showing the loading dialog.
     */
    private void bindPayButton(final View view) {
        RxView.clicks(view)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (view.getId() == R.id.activity_parking_pay_button) {
                            if (parkRecord == null) {
                                return;
                            }
                            if (selectedPayBean == null) {
                                ToastUtils.showToast(ParkingPayActivity.this, "请选择支付方式");
                                return;
                            }

                            loadingDialog.showNotCancelable();
                            // WeChat first checks the car's auto-pay state, which may open a setup
                            // screen instead of paying; the other products pay directly.
                            if ("WX_APP".equals(selectedPayBean.getPayProductEnum())) {
                                checkWechatPayMode();
                            } else {
                                startPayFlow();
                            }
                        }
                    }
                });

    }


    /**
     * Queries usable coupons for this order, fee and pay option, and selects the first one; e.g.
     * three results set hongbaoCount to 3 and apply item 0. With none it clears the coupon and
     * shows the order's fee. On failure selectedHongbao is kept and only the label is reset.
     */
    private void checkHongbao(PayListBean bean) {
        QueryAvailableCardListRequest request = new QueryAvailableCardListRequest(this);
        int payQueryType = 1;
        int busiType = 100;
        if (parkRecord.getOrderState() == 52) {
            payQueryType = 2;
            busiType = 200;
        }
        request.request(this, orderId, parkRecord.getNowActFee(), busiType, payQueryType, bean);
        request.execute(new ResponseCallback<CheckHongbaoBeanResponse>(this) {
            @Override
            public void onFinish() {
                super.onFinish();
                // Hiding the progress layout here completes the load that loadParkingRecord leaves
                // open for coupon orders.
                progressLayout.setVisibility(View.GONE);
                loadingDialog.dismiss();
            }

            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.showNotCancelable();
            }

            @Override
            public void onSuccess(CheckHongbaoBeanResponse hongbaoBeanResponse) {
                super.onSuccess(hongbaoBeanResponse);
                if (hongbaoBeanResponse.getData() != null) {
                    hongbaoCount = hongbaoBeanResponse.getData().size();
                } else {
                    hongbaoCount = 0;
                }

                if (hongbaoCount > 0) {
                    selectedHongbao = hongbaoBeanResponse.getData().get(0);

                    hongbaoText.setText(moneyFormat.format(selectedHongbao.getDiscountFee() / 100.0) + "元");
                    payNumText.setText(moneyFormat.format(selectedHongbao.getOrderActFee() / 100.0) + "");
                } else {
                    selectedHongbao = null;
                    hongbaoText.setText("无优惠可用");
                    payNumText.setText(moneyFormat.format(parkRecord.getNowActFee() / 100.0) + "");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                ToastUtils.showToast(ParkingPayActivity.this, msg);
                hongbaoText.setText("选择优惠券");
            }
        });
    }

    /**
     * Pays using the order's fees, or, when a coupon is selected, that coupon's actual fee and
     * discount with the coupon in the list. For example, an order fee of 1000 and a coupon with
     * orderActFee 800 and discount 200 charges 800. busiType is 200 for state 52, otherwise 100;
     * the receive fee always comes from the record.
     */
    private void doPay(String orderId, String carNumber) {
        long amt = parkRecord.getNowActFee();
        long dateDiscountFee = parkRecord.getNowDicountFee();
        int busiType = 100;
        if (parkRecord.getOrderState() == 52) {
            busiType = 200;
        }
        ArrayList<HongBaoBean> beanArrayList = null;
        if (selectedHongbao != null) {
            beanArrayList = new ArrayList<>();
            beanArrayList.add(selectedHongbao);
            amt = selectedHongbao.getOrderActFee();
            dateDiscountFee = selectedHongbao.getDiscountFee();
        }
        PayRequest payRequest = new PayRequest(this);
        payRequest.payWithCarNumber(this, orderId, carNumber, busiType, selectedPayBean.getPayProductEnum(), parkRecord.getNowReceiveFee(), amt, dateDiscountFee, beanArrayList);
        payRequest.execute(new ResponseCallback<PayBackBeanResponse>(this) {
            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(PayBackBeanResponse backBeanResponse) {
                super.onSuccess(backBeanResponse);
                if (backBeanResponse.getData() != null) {
                    // Saved before branching so that submitPayment can confirm this payment later,
                    // including after PayHelper calls back.
                    payOrderId = backBeanResponse.getData().getPayOrderId();
                    PayBackDetailBean beanDetail = backBeanResponse.getData().getPayCredential();
                    if (beanDetail != null) {
                        // The trade is already final on the server, so confirmation runs at once.
                        if ("TRADE_SUCCESS".equals(beanDetail.getTradeStatus()) || "TRADE_FINISHED".equals(beanDetail.getTradeStatus())) {
                            onPaySuccess();
                        } else {
            // Balance payments have no outside step, so a non-final status only shows the message;
            // other products hand the response to PayHelper, whose callback is this activity.
            if ("YE_APP".equals(selectedPayBean.getPayProductEnum())) {
                ToastUtils.showToast(ParkingPayActivity.this, backBeanResponse.getMsg());
            } else {
                payResultHandler.pay(selectedPayBean.getPayProductEnum(), backBeanResponse.getData());
            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                ToastUtils.showToast(ParkingPayActivity.this, msg);
            }
        });
    }

    /**
     * The Alipay result map arrives by EventBus and is interpreted by PayHelper, which reports
     * back to this activity as its callback.
     */
    @Subscriber(tag = "aliPayResult")
    private void onAliPayResult(Map<String, String> map) {
        payResultHandler.handleAlipayResult(map);
    }

}
