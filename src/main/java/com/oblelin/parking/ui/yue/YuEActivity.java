/*
 * Shows the user's account balance and refreshes it. onCreate binds the three amount views and
 * then requests the account info, with a loading dialog the user cannot cancel while it runs. A
 * successful response fills the views. An error shows its message as a toast. When an event tagged
 * "chongZhiSuccess" is delivered, the same request runs again. Both buttons go through one
 * throttled click handler: the recharge button opens ChongZhiActivity and the back button closes
 * the screen.
 */
package com.oblelin.parking.ui.yue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.request.CustAcctInfoRequest;
import com.oblelin.parking.bean.AcctInfoBean;
import com.oblelin.parking.bean.AcctInfoBeanResponse;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

import org.simple.eventbus.Subscriber;

/**
 * 我的余额
 */
public class YuEActivity extends BaseActivity {

    /*总余额*/
    private TextView mZongE;
    /*充值金额*/
    private TextView mChognZhiE;
    /*赠送金额*/
    private TextView mZengSongE;

    /**
     * 我的余额
     */
    private void loadBalance() {
        // The request gets this activity as context, and queryCustAcctInfo is called before send,
        // so send goes out with the query already set up.
        CustAcctInfoRequest request = new CustAcctInfoRequest(this);
        request.queryCustAcctInfo(this);
        request.send(new ResponseCallback<AcctInfoBeanResponse>(this){
            @Override
            public void onStart() {
                super.onStart();
                // The dialog cannot be cancelled, so the user cannot use the screen while balances
                // are loading; onFinish dismisses it.
                YuEActivity.this.loadingDialog.showNotCancelable();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                YuEActivity.this.loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(AcctInfoBeanResponse response) {
                super.onSuccess(response);
                // getData may be null, and bindBalance then leaves the previously shown figures
                // unchanged.
                bindBalance(response.getData());
            }

            @Override
            public void onError(String errorCode, String message) {
                super.onError(errorCode, message);
                ToastUtils.show(YuEActivity.this,message);
            }
        });
    }

    /**
     * Reloads the balance whenever an event with this tag is delivered, so the amounts reflect a
     * completed recharge without reopening the screen.
     */
    @Subscriber(tag = "chongZhiSuccess")
    private void onRechargeSuccess(String tag) {
        loadBalance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myyue);
        initViews();
        // initViews must run first, because bindBalance writes into the TextViews it looks up.
        loadBalance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }

    private void initViews() {
        View chongzhiBtn, back;

        mZongE = (TextView) findViewById(R.id.activity_yue_zongNum);
        mChognZhiE = (TextView) findViewById(R.id.activity_yue_chongzhiNum);
        mZengSongE = (TextView) findViewById(R.id.activity_yue_zengsongNum);
        // 立即充值按钮
        chongzhiBtn = findViewById(R.id.activity_yue_button);
        back = findViewById(R.id.title_back);

        bindClickListener(back);
        bindClickListener(chongzhiBtn);
    }

    /**
     * Each amount is divided by 100.0 and formatted with "0.00", which keeps a leading zero and
     * exactly two decimals: 12345 shows as "123.45" and 5 as "0.05". A null bean leaves all three
     * views untouched.
     */
    private void bindBalance(AcctInfoBean balance) {
        if (balance != null) {
            DecimalFormat df = new DecimalFormat("0.00");
            mZongE.setText(df.format(balance.getTotalAcctBalance() / 100.0) + "");
            mChognZhiE.setText(df.format(balance.getRechargeAcctBalance() / 100.0) + "");
            mZengSongE.setText(df.format(balance.getSendAcctBalance() / 100.0) + "");
        }
    }

    /**
     * throttleFirst lets the first click through and drops further clicks for two seconds, so a
     * quick double tap cannot open two recharge screens.
     */
    private void bindClickListener(final View view) {

        // 两秒内只响应一次点击
        RxView.clicks(view)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object unit) throws Exception {
                        // The handler is shared by both views, so it dispatches on the id of the
                        // view it was bound to; any other id does nothing.
                        switch (view.getId()) {
                            case R.id.activity_yue_button:
                                // 跳转到充值界面
                                Intent intent = new Intent(YuEActivity.this, ChongZhiActivity.class);
                                startActivity(intent);
                                return;
                            case R.id.title_back:
                                finish();
                                return;
                            default:
                                return;
                        }
                    }
                });
    }
}
