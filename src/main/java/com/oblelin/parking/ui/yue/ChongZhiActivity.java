/*
 * Recharge screen that loads amount options from the server, lets the user pick an amount and a
 * WeChat or Alipay method, then runs a chain of requests. startPay saves a recharge order;
 * requestPay turns the returned recharge number into pay data, stores payOrderId and hands the
 * data to PayHelper. The WeChat result arrives as the "weChatPayResult" event and the Alipay
 * result as "aliPayResult", which goes to PayHelper; onPaySuccess then runs submitRecharge, which
 * queries the order and, on success, posts "chongZhiSuccess" and finishes. A full-screen popup
 * with three fixed amount buttons, whose tags come from the loaded options, can also start payment
 * directly. A positive arrearageAmount filters the options and shows a row leading to the arrears
 * list.
 */
package com.oblelin.parking.ui.yue;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.b.CustomPopupWindow;
import com.oblelin.parking.bean.ChongZhiMoneyBean;
import com.oblelin.parking.bean.ChongZhiMoneyBeanResponse;
import com.oblelin.parking.bean.PayBackBeanResponse;
import com.oblelin.parking.bean.PayListBean;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.common.PayHelper;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.request.PayQueryRequest;
import com.oblelin.parking.request.PayRequest;
import com.oblelin.parking.request.RechargeFeeMouldRequest;
import com.oblelin.parking.request.SaveRechargeOrderRequest;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.parking.ParkingPayListActivity;
import com.oblelin.parking.ui.yue.adapter.ChongZhiMoneyAdapter;
import com.oblelin.parking.ui.yue.adapter.PayListAdapter;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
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
 * 充值
 */
public class ChongZhiActivity extends BaseActivity implements View.OnClickListener, PayHelper.PayCallback {


    private ImageView backButton, coverImage;

    private EditText amountInput;

    private TextView amountText, goButton;

    private GrideViewForScrollView amountGrid;

    private ChongZhiMoneyAdapter moneyAdapter;

    /**
     * Set by the grid adapter's listener and preselected to the first kept option when the options
     * load; the go button refuses to pay while it is null.
     */
    private ChongZhiMoneyBean selectedMoney;

    private PayListAdapter payListAdapter;

    private ListViewForScrollView payListView;

    /**
     * Null until the user picks a method from payListView; the go button checks it, and requestPay
     * and submitRecharge read its pay product enum.
     */
    private PayListBean selectedPayType;

    private PayHelper paymentHandler;

    /**
     * Written when requestPay succeeds and read by submitRecharge after the payment result comes
     * back, so it always refers to the latest pay request.
     */
    private String payOrderId;

    CustomPopupWindow popup;

    View rechargeAnchor;

    TextView amountButton1, amountButton2, amountButton3, payGoButton;

    /**
     * Holds only the three amount buttons, not the pay-go button, so that resetAmountButtons
     * restores their outlined style.
     */
    ArrayList<TextView> amountButtons = new ArrayList<>();

    /**
     * Shared by the three amount buttons and the pay-go button; every click first restores all
     * amount buttons to outlined style.
     */
    private View.OnClickListener amountClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            resetAmountButtons();

            // An amount button is highlighted and pays with the option stored in its tag, while
            // the pay-go button pays with selectedMoney; both paths close the popup.
            if (v.getId() != R.id.tvPayGo) {
                highlightAmount(v);
            } else {
                startPay(selectedMoney);
                popup.dismiss();
            }
        }

        private void highlightAmount(View v) {
            v.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.blue_51a6ff_solid_7_radius_bg));
            ((TextView)v).setTextColor(Color.parseColor("#FFFFFF"));
            // The tag is the ChongZhiMoneyBean assigned in loadMoneyOptions.
            ChongZhiMoneyBean moneyBean = (ChongZhiMoneyBean) v.getTag();
            startPay(moneyBean);
            popup.dismiss();
        }
    };

    private void resetAmountButtons() {
        for (int i = 0; i < amountButtons.size(); i++) {
            amountButtons.get(i).setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.blue_51a6ff_line_7_radius_bg));
            amountButtons.get(i).setTextColor(Color.parseColor("#51a6ff"));
        }
    }

    private void initPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_chongzhi_dialog_pop, null);
        amountButton1 = (TextView) view.findViewById(R.id.tvOne);
        amountButton2 = (TextView) view.findViewById(R.id.tvTwo);
        amountButton3 = (TextView) view.findViewById(R.id.tvThree);
        payGoButton = (TextView) view.findViewById(R.id.tvPayGo);
        view.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAmountButtons();
                popup.dismiss();
            }
        });

        amountButton1.setOnClickListener(amountClickListener);
        amountButton3.setOnClickListener(amountClickListener);
        amountButton2.setOnClickListener(amountClickListener);
        payGoButton.setOnClickListener(amountClickListener);

        amountButtons.add(amountButton1);
        amountButtons.add(amountButton2);
        amountButtons.add(amountButton3);

        // The popup fills the screen and is not focusable.
        popup = new CustomPopupWindow.Builder(this)
                .setSize(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
                .setView(view)
                .setFocusable(false)
                .build();
        rechargeAnchor = findViewById(R.id.rlRoot);
        // Every dismissal, including by the close icon or after a payment starts, resets the
        // amount buttons.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetAmountButtons();
            }
        });
    }

    private ArrayList<PayListBean> payList = new ArrayList<>();//支付方式列表

    /**
     * Amounts are held in hundredths and printed with two decimals, so an actFee of 20000 shows as
     * "￥200.00".
     */
    private DecimalFormat moneyFormat = new DecimalFormat("0.00");

    /**
     * Read from the "arrearageAmount" intent extra with a default of 0; a positive value shows the
     * arrears row and drops options smaller than it.
     */
    private long arrearageAmount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhi);

        // This must be read before initViews, which checks it to show the arrears row, and before
        // the options response, which filters with it.
        arrearageAmount = getIntent().getLongExtra("arrearageAmount", 0);

        // initPopup must run before loadMoneyOptions because the options response writes tags and
        // labels into the popup's amount buttons.
        initPopup();
        initViews();
        paymentHandler = new PayHelper(this, this);

        moneyAdapter = new ChongZhiMoneyAdapter(this);
        moneyAdapter.setOnMoneySelectedListener(new ChongZhiMoneyAdapter.OnMoneySelectedListener() {
            @Override
            public void onSelected(ChongZhiMoneyBean moneyBean) {
                selectedMoney = moneyBean;
                // The total label always reflects the picked option; an actFee of 5000 shows
                // "￥50.00".
                amountText.setText("￥" + moneyFormat.format(selectedMoney.getActFee() / 100.0));
            }
        });
        amountGrid.setAdapter(moneyAdapter);

        payListAdapter = new PayListAdapter(this);
        payListAdapter.setOnPaySelectedListener(new PayListAdapter.OnPaySelectedListener() {
            @Override
            public void onSelected(PayListBean payListBean) {
                selectedPayType = payListBean;
            }

        });
        // The methods are fixed in code; the last argument is the pay product enum that
        // requestPay, submitRecharge and PayHelper receive.
        payList.add(new PayListBean("微信", "2", "1", "0", "WX_APP"));//微信支付
        payList.add(new PayListBean("支付宝", "3", "1", "0", "ALI_APP"));//支付宝支付
        payListAdapter.setItems(payList);
        payListView.setAdapter(payListAdapter);
        loadMoneyOptions();
    }

    private void loadMoneyOptions() {
        RechargeFeeMouldRequest request = new RechargeFeeMouldRequest(this);
        request.queryRechargeFeeMould(this);
        request.submit(new ResponseCallback<ChongZhiMoneyBeanResponse>(this) {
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
            public void onSuccess(ChongZhiMoneyBeanResponse response) {
                super.onSuccess(response);
                if (response.getData() != null && response.getData().size() > 0) {
                    ArrayList<ChongZhiMoneyBean> list = (ArrayList<ChongZhiMoneyBean>) response.getData();
                    ArrayList<ChongZhiMoneyBean> pickedList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        long actFee = list.get(i).getActFee();
                        // Dividing both sides by 100.0 keeps the order, so this keeps options
                        // whose actFee is at least the arrears: with arrears 30000, an option of
                        // 20000 is dropped and options of 50000 and 100000 are kept.
                        if ((arrearageAmount / 100.0) <= (actFee / 100.0)) {
                            pickedList.add(list.get(i));
                            // Only options worth exactly 20000, 50000 or 100000 are bound to the
                            // first, second and third popup buttons; other kept options appear
                            // only in the grid.
                            if (actFee == 20000) {
                                amountButton1.setTag(list.get(i));
                                amountButton1.setText(list.get(i).getName());
                            } else if (actFee == 50000) {
                                amountButton2.setTag(list.get(i));
                                amountButton2.setText(list.get(i).getName());
                            } else if (actFee == 100000) {
                                amountButton3.setTag(list.get(i));
                                amountButton3.setText(list.get(i).getName());
                            }
                        }

                    }

                    // When no option covers the arrears, the last option of the server list is
                    // offered alone.
                    if (pickedList.size() <= 0) {
                        pickedList.add(list.get(list.size() - 1));
                    }

                    if (pickedList.size() > 0) {
                        // The first kept option becomes the default, so the go button can pay
                        // without a grid tap; the adapter is told the selected item before it
                        // receives the items.
                        selectedMoney = pickedList.get(0);
                        amountText.setText("￥" + moneyFormat.format(selectedMoney.getActFee() / 100.0));
                        moneyAdapter.setSelectedItem(selectedMoney);
                        moneyAdapter.setItems(pickedList);
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
                ToastUtils.showToast(ChongZhiActivity.this, msg);
            }
        });
    }

    private void initViews() {
        coverImage = findViewById(R.id.acticity_chongzhi_Iv);
        amountInput = findViewById(R.id.acticity_chongzhi_et);
        amountText = findViewById(R.id.acticity_chongzhi_num);
        amountGrid = findViewById(R.id.acticity_chongzhi_grid);
        backButton = findViewById(R.id.title_back);
        goButton = findViewById(R.id.acticity_chongzhi_go);
        findViewById(R.id.title_right_text).setVisibility(View.GONE);


        payListView = findViewById(R.id.activity_chongzhi_paylist);
        ((TextView) findViewById(R.id.title_text)).setText("支付");
        backButton.setOnClickListener(this);
        findViewById(R.id.acticity_chongzhi_checkLy).setOnClickListener(this);
        bindGoClick(goButton);


        // The arrears row opens ParkingPayListActivity with "oweStatusGonePay" set to true.
        if (arrearageAmount > 0) {
            RelativeLayout rlOwe = findViewById(R.id.rlOwe);
            rlOwe.setVisibility(View.VISIBLE);
            rlOwe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ParkingPayListActivity.class);
                    intent.putExtra("oweStatusGonePay", true);
                    context.startActivity(intent);
                }
            });
        }
    }

    private void showPopup() {
        if (!popup.isShowing()) {
            popup.showAsDropDown(rechargeAnchor);
        }
    }

    @Subscriber(tag = "weChatPayResult")
    private void onWeChatPayResult(final int resultCode) {
        // The event handler switches to the UI thread before touching views; a result code of 0
        // counts as success and anything else shows a retry toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (0 == resultCode) {
                    onPaySuccess();
                } else {
                    ToastUtils.showToast(ChongZhiActivity.this, "支付失败，请重试");
                }
            }
        });
    }

    /**
     * 充值成功 返回
     */
    @Override
    public void onPaySuccess() {
        // A reported payment does not end the screen by itself; submitRecharge first queries the
        // server for the pay order.
        submitRecharge();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_back) {
            finish();
        }
    }

    @Subscriber(tag = "aliPayResult")
    private void onAliPayResult(Map<String, String> resultMap) {
        // The Alipay result map is interpreted by PayHelper, which reports back through the
        // PayCallback this activity implements.
        paymentHandler.handleAlipayResult(resultMap);
    }

    private void submitRecharge() {
        PayQueryRequest request = new PayQueryRequest(this);

        // Uses payOrderId from the most recent successful requestPay and the pay method selected
        // at that time.
        request.queryPay(this, payOrderId, selectedPayType.getPayProductEnum());
        request.submit(new ResponseCallback<PayBackBeanResponse>(this) {
            @Override
            public void onStart() {
                // The success toast, the "chongZhiSuccess" event and finish() happen once the
                // query succeeds.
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
                ToastUtils.showToast(ChongZhiActivity.this, "充值成功");
                // The "chongZhiSuccess" string is posted under the same tag, so subscribers to
                // that tag can react to the finished recharge.
                EventBus.getDefault().post("chongZhiSuccess", "chongZhiSuccess");
                finish();
            }

            @Override
            public void onError(final String code, final String msg) {
                super.onError(code, msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }

    /**
     * Repeated taps within 2 seconds are ignored; a missing amount or missing method ends the tap
     * with a toast before any request is sent.
     */
    private void bindGoClick(final View view) {
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (view.getId() == R.id.acticity_chongzhi_go) {
                    if (selectedMoney == null) {
                        ToastUtils.showToast(MyApplication.getInstance(), "请选择充值金额");
                        return;
                    }
                    if (selectedPayType == null) {
                        ToastUtils.showToast(ChongZhiActivity.this, "请选择支付方式");
                        return;
                    }

                    startPay(selectedMoney);
                }
            }
        });
    }


    /**
     * First step of the chain: the saved order's response data is a recharge number, which
     * requestPay uses to obtain pay data.
     */
    private void startPay(final ChongZhiMoneyBean info) {
        SaveRechargeOrderRequest saveRechargeOrderRequest = new SaveRechargeOrderRequest(this);
        // The option's dicFee, actFee and totalFee are sent as they are, still in hundredths.
        saveRechargeOrderRequest.request(this, info.getDicFee(), info.getActFee(), info.getTotalFee(), 10);

        saveRechargeOrderRequest.submit(new ResponseCallback<StringResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(StringResponse response) {
                super.onSuccess(response);
                // Only a successful save goes on to the pay request; an error ends the chain with
                // a toast.
                requestPay(response.getData(), info);
            }

            @Override
            public void onError(final String code, final String msg) {
                super.onError(code, msg);
                loadingDialog.showNotCancelable();
                ToastUtils.showToast(ChongZhiActivity.this, msg);
            }
        });
    }

    private void requestPay(final String rechargeNo, final ChongZhiMoneyBean info) {

        PayRequest request = new PayRequest(this);
        // The trimmed text of amountInput is sent along with the option's three fee values.
        request.pay(this, rechargeNo, 400, selectedPayType.getPayProductEnum(), info.getTotalFee(), info.getActFee(), info.getDicFee(), amountInput.getText().toString().trim());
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
            public void onSuccess(PayBackBeanResponse response) {
                super.onSuccess(response);
                // When the response has no data, no payment is launched and payOrderId keeps its
                // previous value.
                if (response.getData() != null) {
                    payOrderId = response.getData().getPayOrderId();
                    // PayHelper opens the chosen payment method; the outcome comes back through
                    // the WeChat event or the Alipay event.
                    paymentHandler.pay(selectedPayType.getPayProductEnum(), response.getData());
                }
            }

            @Override
            public void onError(final String code, final String msg) {
                super.onError(code, msg);
                ToastUtils.showToast(ChongZhiActivity.this, msg);
            }
        });
    }
}
