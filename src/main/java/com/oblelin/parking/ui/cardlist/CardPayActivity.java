/*
 * Lets the user buy one or more units of a member card for a car park. It shows the card's price,
 * discount and validity, and takes a car number, start date, quantity and payment method before
 * placing the order and paying for it. The throttled, validated pay button calls buyCard, and its
 * success feeds requestPayment. A success comes either straight from the trade status, from the
 * WeChat event or from PayHelper through the PayCallback. Each of these goes through onPaySuccess
 * to showBuySuccess, which queries the payment by payOrderId and opens the card list. Quantity
 * lives in buyCount, kept in range by the +/- buttons and a text watcher that also reprices the
 * totals; the start date drives the shown end date through one card-type table used in two places.
 */
package com.oblelin.parking.ui.cardlist;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.oblelin.parking.R;
import com.oblelin.parking.request.CreateVipCardOrderRequest;
import com.oblelin.parking.request.PayQueryRequest;
import com.oblelin.parking.request.PayRequest;
import com.oblelin.parking.bean.CarBean;
import com.oblelin.parking.bean.KeyboardBean;
import com.oblelin.parking.bean.PayBackBeanResponse;
import com.oblelin.parking.bean.PayBackDetailBean;
import com.oblelin.parking.bean.PayListBean;
import com.oblelin.parking.bean.VipCardBuyBackBean;
import com.oblelin.parking.bean.VipCardBuyBackBeanResponse;
import com.oblelin.parking.bean.VipCardBuyBean;
import com.oblelin.parking.common.PayHelper;
import com.oblelin.parking.util.AppConstants;
import com.oblelin.parking.util.DateUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.picker.TimePickerFactory;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.car.MyCarListActivity;
import com.oblelin.parking.ui.yue.adapter.PayListAdapter;
import com.oblelin.parking.view.ListViewForScrollView;
import com.ziyeyouhu.library.KeyboardUtil;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

import org.simple.eventbus.Subscriber;

/**
 * 购买会员卡订单支付页面
 */
public class CardPayActivity extends BaseActivity implements View.OnClickListener, PayHelper.PayCallback {
    
    private TextView inTimeTv, outTimeTv, cardNameTv, cardTypeTv, discountTv, priceTv, discountedPriceTv, carNameTv;
    private ImageView backIv;
    private TextView payButton; // 支付按钮
    
    /**
     * Built in initKeyboard; hideKeyboard and onKeyDown read it without a null check, so
     * initKeyboard must run in onCreate before any of them can be reached.
     */
    private KeyboardUtil keyboardUtil;
    /**
     * Card being bought, read from the "cardDetail" intent extra; the arithmetic below treats its
     * price as hundredths of a yuan and its discValue as a percentage off.
     */
    private VipCardBuyBean cardDetail;
    private String plNo; // 停车场编号
    /**
     * The text watcher and the +/- handlers only store values between minCount and maxCount here.
     */
    private int buyCount; // 购买数量
    /**
     * Set to the moment onCreate runs; it is the first start date shown and the earliest date the
     * picker allows.
     */
    private Date beginDate; // 卡生效时间
    /**
     * Payment order id from the PayRequest response; showBuySuccess queries with it, so it must be
     * set before onPaySuccess runs.
     */
    private String payOrderId;

    private ArrayList<PayListBean> payList = new ArrayList<>();
    /**
     * Null until the user taps a payment option; the pay button refuses to order while it is null,
     * and requestPayment and showBuySuccess read its product code.
     */
    private PayListBean selectedPay;
    private PayListAdapter payListAdapter;

    private PayHelper payHelper;

    private ListViewForScrollView payListView;

    // 上调控件
    private ImageView addIv, deleteIv;
    private EditText countEdit;
    /**
     * Quantity limits and step for the +/- buttons; several checks against maxCount treat a value
     * of 0 or less as no upper limit.
     */
    private int minCount = 1, maxCount = 10, countStep = 1;
    /**
     * Formats yuan amounts with two decimals, e.g. 4000 hundredths divided by 100 gives "40.00".
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");
    
    /**
     * Creates the order on the server with the card number, quantity, park number, car number and
     * start date; on success the returned order id and fee split go straight into requestPayment.
     */
    private void buyCard() {
        String time = inTimeTv.getText().toString().trim();
        CreateVipCardOrderRequest request = new CreateVipCardOrderRequest(this);
        // The 300 argument is the same value passed to PayRequest in requestPayment. The start
        // date is parsed back from the text in inTimeTv with DATE_PATTERN, so whatever writes that
        // text must use a form this parse accepts.
        request.request(this, 300, "",
                cardDetail.getCardNo(), buyCount,
                plNo, carNameTv.getText().toString().trim(), DateUtils.parseDateMillis(time, AppConstants.DATE_PATTERN));
        request.submit(new ResponseCallback<VipCardBuyBackBeanResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The non-cancelable dialog is shown when the order request finishes and stays up
                // through the hand-off; requestPayment's onStart dismisses it.
                loadingDialog.showNotCancelable();
            }

            @Override
            public void onSuccess(VipCardBuyBackBeanResponse response) {
                super.onSuccess(response);
                VipCardBuyBackBean buyBackBean = response.getData();
                // Without order data there is nothing to pay, so only the server message is shown.
                if(buyBackBean != null) {
                    requestPayment(buyBackBean.getOrderId(), buyBackBean.getOrderTotalFee(),
                            buyBackBean.getOrderActFee(), buyBackBean.getOrderDicountFee());
                }else {
                    ToastUtils.show(CardPayActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(String code, String message) {
                super.onError(code, message);
                loadingDialog.dismiss();
                ToastUtils.show(CardPayActivity.this, message);
            }
        });
    }

    private void showBuySuccess() {
        PayQueryRequest request = new PayQueryRequest(this);
        // Uses the payment order id stored by requestPayment, not the card order id returned by
        // buyCard.
        request.queryPay(this, payOrderId, selectedPay.getPayProductEnum());
        request.submit(new ResponseCallback<PayBackBeanResponse>(this) {
            @Override
            public void onStart() {
                // The success toast, the move to the card list and finish happen once the query
                // succeeds.
                super.onStart();
                loadingDialog.showNotCancelable();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(PayBackBeanResponse response) {
                super.onSuccess(response);
                ToastUtils.show(CardPayActivity.this, "购买成功");
                startActivity(new Intent(CardPayActivity.this, MyCardListActivity.class));
                finish();
            }

            @Override
            public void onError(String code, String message) {
                super.onError(code, message);
            }
        });
    }
    
    // 隐藏键盘
    private void hideKeyboard() {
        // Does nothing unless the custom keyboard is showing; the same three calls close it in
        // onKeyDown.
        if (keyboardUtil.isShow) {
            keyboardUtil.hideSystemKeyBoard();
            keyboardUtil.hideAllKeyBoard();
            keyboardUtil.hideKeyboardLayout();
        }
    }

    /**
     * 填充卡片信息
     */
    private void fillCardInfo() {
        // Nothing is filled when the intent carried no card.
        if(cardDetail != null) {
            String time1 = DateUtils.formatDate(beginDate, AppConstants.DATE_PATTERN);
            inTimeTv.setText(time1);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(beginDate);
            // Validity by card type: 1 adds a year, 2 six months, 3 three months, 5 one day, and 4
            // or any other value 30 days; showDatePicker repeats this table, so both must change
            // together.
            switch (cardDetail.getCardType()) {
                case 1:
                    calendar.add(Calendar.YEAR, 1);
                    break;
                case 2:
                    calendar.add(Calendar.MONTH, 6);
                    break;
                case 3:
                    calendar.add(Calendar.MONTH, 3);
                    break;
                case 4:
                    calendar.add(Calendar.DAY_OF_MONTH, 30);
                    break;
                case 5:
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    break;
                default:
                    calendar.add(Calendar.DAY_OF_MONTH, 30);
                    break;
            }
            String time2 = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
            outTimeTv.setText(time2);
            cardTypeTv.setText("卡类别 ："+cardDetail.getCarTypeName()+cardDetail.getCardTypeName());
            cardNameTv.setText("卡名称 ："+ cardDetail.getCarTypeName());
            // Price is in hundredths: 5000 shows as 50.00元.
            priceTv.setText(priceFormat.format((double) cardDetail.getPrice()/100) + "元");
            // Discounted price is price × (100 − discValue) / 10000, so price 5000 with discValue
            // 20 gives 5000 × 80 / 10000 = 40.00元, and the discount line gives 5000 × 20 / 10000 =
            // 10.00. These figures are for one unit, which matches buyCount here because initViews
            // has already set it to minCount.
            discountedPriceTv.setText(priceFormat.format((double) (cardDetail.getPrice()*(100 - cardDetail.getDiscValue()))/100/100) + "元");
            discountTv.setText(priceFormat.format((double) (cardDetail.getPrice()*cardDetail.getDiscValue())/100/100) + "");
        }
    }
    

    /**
     * 初始化键盘
     */
    private void initKeyboard() {
        // countEdit must already be found by initViews, since it is the only field registered with
        // the custom keyboard.
        LinearLayout layout = (LinearLayout) findViewById(R.id.root_view);
        ScrollView scrollview = (ScrollView) findViewById(R.id.sv_main);
        ArrayList<KeyboardBean> keyboardBeans = new ArrayList<>();
        keyboardBeans.add(new KeyboardBean(countEdit, 1));
        keyboardUtil = ViewUtils.createKeyboard(CardPayActivity.this, layout, scrollview, null, keyboardBeans);
    }

    private void initViews() {
        addIv = findViewById(R.id.shisuan_item_up_add);
        deleteIv = findViewById(R.id.shisuan_item_up_delete);
        countEdit = findViewById(R.id.shisuan_item_up_tv);
        cardNameTv = findViewById(R.id.activity_card_pay_cardName);
        cardTypeTv = findViewById(R.id.activity_card_pay_cardType);
        discountTv = findViewById(R.id.activity_card_pay_dicTv);
        priceTv = findViewById(R.id.activity_card_pay_onePayTv);
        discountedPriceTv = findViewById(R.id.activity_card_pay_payNumTv);
        inTimeTv = findViewById(R.id.activity_card_pay_inTime);
        outTimeTv = findViewById(R.id.activity_card_pay_outTime);
        carNameTv = findViewById(R.id.activity_card_pay_carName);
        backIv = findViewById(R.id.title_back);
        payButton = findViewById(R.id.activity_card_pay_button);
        findViewById(R.id.title_right_text).setVisibility(View.GONE);
        payListView = findViewById(R.id.activity_card_pay_payList);

        ((TextView) findViewById(R.id.title_text)).setText("支付");

        backIv.setOnClickListener(this);
        carNameTv.setOnClickListener(this);
        findViewById(R.id.activity_card_pay_addCarNameIv).setOnClickListener(this);
        findViewById(R.id.activity_card_pay_inTimeLy).setOnClickListener(this);
        findViewById(R.id.shisuan_item_up_delete).setOnClickListener(this);
        findViewById(R.id.shisuan_item_up_add).setOnClickListener(this);

        setupPayButton(payButton);

        // Starts at the minimum and dims any button already at a limit; with limits 1 to 10 only
        // the minus icon is dimmed.
        buyCount = minCount;
        countEdit.setText(buyCount + "");
        countEdit.setSelection(countEdit.getText().toString().length());
        if (maxCount > 0 && buyCount >= maxCount) {
            addIv.setImageResource(R.mipmap.up_add2);
        }
        if (buyCount <= minCount) {
            deleteIv.setImageResource(R.mipmap.up_delet2);
        }
        // Runs on every edit, including the setText calls from the +/- handlers and from its own
        // revert, and is the only place the totals are repriced for the quantity.
        countEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is ignored, so buyCount keeps its last value while the user
                // clears and retypes.
                if (s.length() > 0) {
                    // Unparsable text leaves value at minCount.
                    int value = minCount;
                    if (!TextUtils.isEmpty(countEdit.getText().toString())) {
                        try {
                            value = Integer.parseInt(countEdit.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (maxCount > 0 && value >= maxCount) {
                        addIv.setImageResource(R.mipmap.up_add2);
                    } else {
                        addIv.setImageResource(R.mipmap.up_add);
                    }
                    if (value <= minCount) {
                        deleteIv.setImageResource(R.mipmap.up_delet2);
                    } else {
                        deleteIv.setImageResource(R.mipmap.up_delet);
                    }

                    // Out-of-range input is replaced by the last good buyCount, and that setText
                    // re-enters this watcher with a valid value; e.g. with buyCount 1, typing "15"
                    // gives 15 > 10, so the field reverts to "1".
                    if ((value >= minCount) && value <= maxCount) {
                        buyCount = value;
                    } else {
                        countEdit.setText(buyCount + "");
                        countEdit.setSelection(countEdit.getText().toString().length());
                    }
                    if(cardDetail != null) {
                        // Totals scale with buyCount: 3 × 5000 × 80 / 10000 = 120.00元 to pay and 3
                        // × 5000 × 20 / 10000 = 30.00 off.
                        discountedPriceTv.setText(priceFormat.format((double) (buyCount*cardDetail.getPrice()*(100 - cardDetail.getDiscValue()))/100/100) + "元");
                        discountTv.setText(priceFormat.format((double) (buyCount*cardDetail.getPrice()*cardDetail.getDiscValue())/100/100) + "");
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result with data is read; request code 1 is the one used when onClick
        // opens the car list.
        if (resultCode == RESULT_OK && null != data) {
            switch (requestCode) {
                case 1://选择车辆
                    CarBean carBean = (CarBean) data.getSerializableExtra("carBean");
                    if(carBean != null) {
                        carNameTv.setText(carBean.getCarNumber());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the car field and its icon open the car list for a result with request code 1,
            // handled in onActivityResult.
            case R.id.activity_card_pay_addCarNameIv://选择车辆
            case R.id.activity_card_pay_carName:
                hideKeyboard();
                Intent intent = new Intent(CardPayActivity.this, MyCarListActivity.class);
                intent.putExtra("isNormal", 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.activity_card_pay_inTimeLy://选择生效时间
                hideKeyboard();
                // The earliest pickable date is beginDate, the moment the screen opened; the
                // current text presets the picker and the empty maximum leaves no upper bound.
                String minDate = DateUtils.formatDate(beginDate, AppConstants.DATE_PATTERN);
                String currentData = inTimeTv.getText().toString();
                showDatePicker(inTimeTv, currentData, minDate, "");
                break;
            case R.id.shisuan_item_up_delete://减
                int value = minCount;
                if (!TextUtils.isEmpty(countEdit.getText().toString())) {
                    try {
                        value = Integer.parseInt(countEdit.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Already at the minimum: dim the icon and change nothing.
                if (value <= minCount) {
                    deleteIv.setImageResource(R.mipmap.up_delet2);
                    return;
                }
                // E.g. "3" becomes 2; the setText below fires the watcher, which stores buyCount
                // and reprices, so the later assignment repeats that.
                value -= countStep;

                if (value < minCount) {
                    ToastUtils.show(this, "至少购买" + minCount + "份");
                    return;
                } else {
                    countEdit.setText(value + "");
                    countEdit.setSelection(countEdit.getText().toString().length());
                }
                buyCount = value;

                if (value <= minCount) {
                    deleteIv.setImageResource(R.mipmap.up_delet2);
                }
                break;
            case R.id.shisuan_item_up_add://加
                value = minCount;
                if (!TextUtils.isEmpty(countEdit.getText().toString())) {
                    try {
                        value = Integer.parseInt(countEdit.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // At or above the maximum the tap changes nothing; e.g. "9" becomes 10 and dims
                // the icon, and a further tap returns here.
                if (maxCount > 0 && value >= maxCount) {
                    addIv.setImageResource(R.mipmap.up_add2);
                    return;
                }
                value = value + countStep;

                if (maxCount > 0 && value > maxCount) {
                    ToastUtils.show(CardPayActivity.this, "最多购买" + maxCount + "份");
                    return;
                } else {
                    countEdit.setText(value + "");
                    countEdit.setSelection(countEdit.getText().toString().length());
                }

                buyCount = value;

                if (maxCount > 0 && value >= maxCount) {
                    addIv.setImageResource(R.mipmap.up_add2);
                }
                break;
            case R.id.title_back:
                hideKeyboard();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews finds the views that initKeyboard and fillCardInfo use, and
        // cardDetail and beginDate must be set before fillCardInfo reads them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_pay);
        initViews();
        // PayHelper is given this activity as its PayCallback, so it can report a third-party
        // payment success through onPaySuccess.
        payHelper = new PayHelper(this, this);
        initKeyboard();
        cardDetail = (VipCardBuyBean) getIntent().getSerializableExtra("cardDetail");
        plNo = getIntent().getStringExtra("plNo");
        beginDate = new Date(System.currentTimeMillis());
        fillCardInfo();

        // 支付方式
        payListAdapter = new PayListAdapter(this);
        payListAdapter.setOnPaySelectedListener(new PayListAdapter.OnPaySelectedListener() {
            @Override
            public void onSelected(PayListBean payBean) {
                // The chosen option is kept for the pay button check and for the product code sent
                // in requestPayment and showBuySuccess.
                selectedPay = payBean;
                hideKeyboard();
            }
        });

        // The last argument is the product code sent to the server; requestPayment treats YE_APP
        // as paid on the server and hands the other two to PayHelper.
        payList.add(new PayListBean("余额", "1", "1", "0", "YE_APP"));
        payList.add(new PayListBean("微信", "2", "1", "0", "WX_APP"));
        payList.add(new PayListBean("支付宝", "3", "1", "0", "ALI_APP"));
        
        payListAdapter.setItems(payList);
        payListView.setAdapter(payListAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open custom keyboard and consumes the key; only a second press
        // leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyboardUtil.isShow) {
            keyboardUtil.hideSystemKeyBoard();
            keyboardUtil.hideAllKeyBoard();
            keyboardUtil.hideKeyboardLayout();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }


    @Override
    public void onPaySuccess() {
        // Shared end point for an immediate trade success, the WeChat event and PayHelper's
        // callback.
        showBuySuccess();
    }

    /**
     * 设置支付按钮
     *
     * @param view
     */
    private void setupPayButton(View view) {
        // throttleFirst passes the first click in each two-second window and drops the rest, so a
        // quick double tap starts one order, not two.
        RxView.clicks(view)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        switch (view.getId()) {
                            case R.id.activity_card_pay_button://下单
                                // Checks car number, start date and payment method in that order
                                // and reports only the first one missing.
                                if (TextUtils.isEmpty(carNameTv.getText().toString().trim())) {
                                    ToastUtils.show(CardPayActivity.this, "请输入车牌号");
                                    return;
                                }
                                if (TextUtils.isEmpty(inTimeTv.getText().toString().trim())) {
                                    ToastUtils.show(CardPayActivity.this, "请选择生效时间");
                                    return;
                                }
                                if (selectedPay == null) {
                                    ToastUtils.show(CardPayActivity.this, "请选择支付方式");
                                    return;
                                }

                                buyCard();
                                break;
                        }
                    }
                });
    }

    /**
     * Sends the payment request for the created order with the selected product code and the
     * total, actual and discount fees exactly as the order call returned them.
     */
    private void requestPayment(String orderId, long orderTotalFee,
                                long orderActFee, long orderDiscountFee) {
        PayRequest requestPay = new PayRequest(this);
        requestPay.pay(CardPayActivity.this, orderId, 300,
                selectedPay.getPayProductEnum(), orderTotalFee, orderActFee, orderDiscountFee, "");
        requestPay.submit(new ResponseCallback<PayBackBeanResponse>(CardPayActivity.this) {
            @Override
            public void onStart() {
                super.onStart();
                // Ends the dialog left showing by buyCard.
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(PayBackBeanResponse response) {
                super.onSuccess(response);
                if (response.getData() != null) {
                    // Stored before branching so showBuySuccess can query it, whichever path later
                    // reports success.
                    payOrderId = response.getData().getPayOrderId();
                    PayBackDetailBean payBackDetailBean = response.getData().getPayCredential();
                    if (payBackDetailBean != null) {
                        // TRADE_SUCCESS or TRADE_FINISHED means the payment already completed on
                        // the server, so no client step is needed.
                        if ("TRADE_SUCCESS".equals(payBackDetailBean.getTradeStatus())
                                || "TRADE_FINISHED".equals(payBackDetailBean.getTradeStatus())) {
                            // 支付成功
                            onPaySuccess();
                        } else {
                            // A balance payment without a success status has no client step, so
                            // its message is shown; WeChat and Alipay hand the whole response data
                            // to PayHelper to start the app payment.
                            if ("YE_APP".equals(selectedPay.getPayProductEnum())) {
                                // 余额支付失败
                                ToastUtils.show(CardPayActivity.this, response.getMsg());
                            } else {
                                payHelper.pay(selectedPay.getPayProductEnum(), response.getData());
                            }
                        }
                    }
                }

            }

            @Override
            public void onError(String code, String message) {
                super.onError(code, message);
                ToastUtils.show(CardPayActivity.this, message);
            }
        });
    }

    /**
     * 显示日期选择器
     *
     * @param textView
     * @param currentData
     * @param minData
     * @param maxData
     */
    private void showDatePicker(TextView textView, String currentData, String minData, String maxData) {
        // Year, month and day columns on and time columns off, matching the yyyy-MM-dd text the
        // picker reads and writes.
        boolean[] types = new boolean[]{true, true, true, false, false, false};
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        try {
            // Unparsable current text leaves the picker on today.
            selectedDate.setTime(dateFormat.parse(currentData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Calendar startDate = Calendar.getInstance();
        // 起始时间
        try {
            startDate.setTime(dateFormat.parse(minData));
        } catch (Exception ex) {
            ex.printStackTrace();
            // A null start passes no lower bound to the picker.
            startDate = null;
        }

        // 最大日期解析失败时不设结束时间
        Calendar maxDate = null;
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.YEAR, 100);
        endDate.set(Calendar.MONTH, 0);
        endDate.set(Calendar.DAY_OF_MONTH, 1);
        try {
            endDate.setTime(dateFormat.parse(maxData));
            maxDate = endDate;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        TimePickerView pvTime = TimePickerFactory.createPicker(CardPayActivity.this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date newTime, View v) {
                String printTime = DateUtils.formatDate(newTime, "yyyy-MM-dd");
                // The new start date is written to the given view, which onClick passes as
                // inTimeTv.
                textView.setText(printTime);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(newTime);
                // Same card-type table as fillCardInfo; e.g. type 3 started on the 15th of a month
                // ends on the 15th three months later.
                switch (cardDetail.getCardType()) {
                    case 1:
                        calendar.add(Calendar.YEAR, 1);
                        break;
                    case 2:
                        calendar.add(Calendar.MONTH, 6);
                        break;
                    case 3:
                        calendar.add(Calendar.MONTH, 3);
                        break;
                    case 4:
                        calendar.add(Calendar.DAY_OF_MONTH, 30);
                        break;
                    case 5:
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        break;
                    default:
                        calendar.add(Calendar.DAY_OF_MONTH, 30);
                        break;
                }
                String time2 = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
                outTimeTv.setText(time2);
            }
        }, startDate, maxDate, types);

        // Preselects the current date; the listener above updates both date fields on confirm.
        pvTime.setDate(selectedDate);
        pvTime.show();
    }

    // 处理支付宝支付结果
    @Subscriber(tag = "aliPayResult")
    private void onAliPayResult(Map<String, String> result) {
        // Event-bus handler; PayHelper reads the result map and reports back through this
        // activity's PayCallback.
        payHelper.handleAlipayResult(result);
    }

    // 处理微信支付结果
    @Subscriber(tag = "weChatPayResult")
    private void onWeChatPayResult(final int result) {
        // The handler touches views and starts requests, so it is posted to the UI thread; 0 means
        // success and any other code shows a retry message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == 0) {
                    // 支付成功
                    onPaySuccess();
                } else {
                    ToastUtils.show(CardPayActivity.this, "支付失败，请重试");
                }
            }
        });
    }
}
