/*
 * Shows one of the user's purchased member cards: its car park, car number and validity period,
 * then the car parks where it can be used. onCreate reads the card from the "mycard" extra and
 * binds the views and adapter. showCardInfo then fills the header and starts loadParkLots, which
 * queries by card number and hands the returned lot list to the adapter. Without the extra,
 * nothing is shown or loaded.
 */
package com.oblelin.parking.ui.cardlist;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.request.VipCardQueryRequest;
import com.oblelin.parking.bean.MyVipCardBean;
import com.oblelin.parking.bean.VipCardBean;
import com.oblelin.parking.bean.VipCardBuyBean;
import com.oblelin.parking.bean.VipMyCardBuyBeanResponse;
import com.oblelin.parking.util.DateUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.cardlist.adapter.MyCardDetailAdapter;

import java.util.ArrayList;

/**
 * 我的会员卡详情
 */
public class MyCardDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView parkingNameTv, carNameTv, timeTv;
    private MyCardDetailAdapter adapter;
    private ListView detailList;
    /**
     * Card passed in by the caller; loadParkLots uses its card number, so it runs only when this
     * is non-null.
     */
    private MyVipCardBean myCard;
    private ArrayList<VipCardBean> parkLots = new ArrayList<>();

    /**
     * 加载可使用停车场数据
     */
    private void loadParkLots() {
        // Queries the card by its number; the response data is cast to VipCardBuyBean to read the
        // lot list.
        VipCardQueryRequest request = new VipCardQueryRequest(this);
        request.queryVipCardByCardNo(this, myCard.getCardNo());
        request.submit(new ResponseCallback<VipMyCardBuyBeanResponse>(this) {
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
            public void onSuccess(VipMyCardBuyBeanResponse response) {
                super.onSuccess(response);
                parkLots = ((VipCardBuyBean) response.getData()).getParkLotList();
                // A null or empty list leaves the adapter as it was instead of clearing it.
                if (parkLots != null && parkLots.size() > 0) {
                    adapter.setItems(parkLots);
                }
            }

            @Override
            public void onError(String code, String message) {
                ToastUtils.show(MyApplication.getInstance(), message);
            }
        });
    }

    /**
     * 显示数据
     */
    private void showCardInfo() {
        if (myCard != null) {
            parkingNameTv.setText(myCard.getPlName());
            carNameTv.setText(myCard.getCarNumber());
            // Both dates are formatted yyyy-MM-dd, their dashes are turned to dots, and the two
            // are joined by a dash, so the range reads as two dot-separated dates.
            timeTv.setText("有效期："+ DateUtils.formatDate(myCard.getBeginTime(),
                    "yyyy-MM-dd").replace("-", ".") + "-" + DateUtils.formatDate(myCard.getEndTime(), "yyyy-MM-dd").replace("-", "."));
            loadParkLots();
        }
    }

    private void initViews() {
        findViewById(R.id.title_back).setOnClickListener(this);
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText("我的会员卡详情");
        findViewById(R.id.title_right_text).setVisibility(View.GONE);

        parkingNameTv = findViewById(R.id.item_mycard_parkingName);
        carNameTv = findViewById(R.id.item_mycard_carName);
        timeTv = findViewById(R.id.item_mycard_time);
        detailList = findViewById(R.id.activity_mycard_detail_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back: //返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycard_detail);
        myCard = (MyVipCardBean) getIntent().getSerializableExtra("mycard");
        // The adapter must exist before showCardInfo, whose request fills it on success.
        initViews();
        adapter = new MyCardDetailAdapter(this);
        detailList.setAdapter(adapter);
        showCardInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(getContext());
    }
}
