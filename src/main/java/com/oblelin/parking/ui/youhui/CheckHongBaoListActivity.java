/*
 * Lets the user pick one coupon for an order and hands it back to the screen that opened this one.
 * onCreate reads the order details and any coupon already chosen from the launching Intent. It
 * builds the list adapter with that coupon's card number and starts the first load.
 * loadHongBaoList sends the saved order fields to the server and shows the list, an empty view or
 * a failure view depending on the result. The same load runs again on pull-to-refresh, on a tap on
 * the failure view, or on a "youhuiSuccess" event, and tapping an item returns that coupon with
 * RESULT_OK and closes the screen.
 */
package com.oblelin.parking.ui.youhui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.request.QueryAvailableCardListRequest;
import com.oblelin.parking.bean.CheckHongbaoBeanResponse;
import com.oblelin.parking.bean.HongBaoBean;
import com.oblelin.parking.bean.PayListBean;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.youhui.adapter.HongBaoAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

/**
 * 展示已有优惠券列表的界面
 *
 */
public class CheckHongBaoListActivity extends BaseActivity implements View.OnClickListener  {

    private ListView listView;
    private RefreshLayout refreshLayout;
    private HongBaoAdapter adapter;
    /**
     * Holds the last list received. It starts empty and each successful load replaces it, so
     * onError can check it to see whether earlier results are still on screen.
     */
    private ArrayList<HongBaoBean> hongBaoList = new ArrayList<>();
    /**
     * Three state views that take the list's place: failureView after an error when nothing is
     * loaded (tapping it retries), noMessageView when the server returns no coupons, and
     * progressView during the first load or a retry.
     */
    private View failureView;
    private View noMessageView;
    private View progressView;

    // 订单号
    private String orderId;
    // 优惠券信息
    private HongBaoBean hongBao;
    // 支付信息
    private PayListBean payListBean;

    private int busiType; // 业务类型
    private int payQueryType; // 查询费用类型
    private long orderActFee; // 订单金额

    /**
     * 加载优惠券信息
     */
    private void loadHongBaoList() {
        // Each call builds a new request from the fields set in onCreate, so every reload queries
        // the same order the screen was opened with.
        QueryAvailableCardListRequest request = new QueryAvailableCardListRequest(this);
        request.request(this, orderId, orderActFee, busiType, payQueryType, payListBean);
        request.submit(new ResponseCallback<CheckHongbaoBeanResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
                // Both loading indicators are cleared as soon as the request starts rather than
                // when it ends, so a pull-to-refresh gesture snaps back at once.
                refreshLayout.finishRefresh();
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(CheckHongbaoBeanResponse response) {
                super.onSuccess(response);
                // 请求成功
                hongBaoList = (ArrayList<HongBaoBean>) response.getData();
                if (hongBaoList != null && hongBaoList.size() > 0) {
                    failureView.setVisibility(View.GONE);
                    noMessageView.setVisibility(View.GONE);

                    refreshLayout.getLayout().setVisibility(View.VISIBLE);
                    adapter.setItems(hongBaoList);
                } else {
                    failureView.setVisibility(View.GONE);
                    refreshLayout.getLayout().setVisibility(View.GONE);

                    noMessageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String code, String message) {
                ToastUtils.showToast(CheckHongBaoListActivity.this, message);
                // The failure view replaces the screen only when no coupons are held from an
                // earlier success; otherwise the old list stays visible and only the toast
                // appears.
                if (hongBaoList == null || hongBaoList.size() == 0) {
                    failureView.setVisibility(View.VISIBLE);
                    refreshLayout.getLayout().setVisibility(View.GONE);
                    noMessageView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.fragment_insurance_personal_plan_refresh_layout);
        failureView = findViewById(R.id.layout_refresh_failure);
        failureView.setOnClickListener(this);
        noMessageView = findViewById(R.id.layout_nomessage);

        findViewById(R.id.title_back).setOnClickListener(this);
        progressView = findViewById(R.id.layout_progress);

        ((TextView) findViewById(R.id.title_text)).setText("选择优惠券");
        findViewById(R.id.title_right_text).setVisibility(View.GONE);

        listView = findViewById(R.id.layout_checkhongbaolist);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadHongBaoList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.layout_refresh_failure:
                // A retry shows only the full-screen progress view; the new request's onStart
                // hides it again.
                progressView.setVisibility(View.VISIBLE);
                failureView.setVisibility(View.GONE);
                noMessageView.setVisibility(View.GONE);

                refreshLayout.getLayout().setVisibility(View.GONE);
                loadHongBaoList();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkhongbaolist);

        // When the Intent lacks them, busiType defaults to 100 and payQueryType and orderActFee
        // default to 0; all three go unchanged into every query.
        orderId = getIntent().getStringExtra("orderId");
        busiType = getIntent().getIntExtra("busiType", 100);
        payQueryType = getIntent().getIntExtra("payQueryType", 0);
        orderActFee = getIntent().getLongExtra("orderActFee", 0);
        hongBao = (HongBaoBean) getIntent().getSerializableExtra("hongbao");
        payListBean = (PayListBean) getIntent().getSerializableExtra("payListBean");

        initViews();
        String pwd = "";
        // The adapter gets the card number of the coupon already chosen for this order, or "" when
        // none was passed in.
        if (hongBao != null) {
            pwd = hongBao.getCustCardNo();
        }
        adapter = new HongBaoAdapter(this, pwd, 1, true);
        listView.setAdapter(adapter);
        adapter.setOnSelectListener(new HongBaoAdapter.OnSelectListener() {
            @Override
            public void onSelected(HongBaoBean hongbaoBean) {
                // The chosen coupon goes back under the same "hongbao" key that onCreate reads the
                // current coupon from.
                Intent intent = new Intent();
                intent.putExtra("hongbao", hongbaoBean);
                CheckHongBaoListActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The first load hides the list and shows the full-screen progress view instead of the
        // pull-to-refresh indicator.
        refreshLayout.getLayout().setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        loadHongBaoList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }

    /**
     * 收到优惠券使用成功的消息后重新加载列表
     */
    @Subscriber(tag = "youhuiSuccess")
    private void onYouhuiSuccess(String message) {
        // The event's message text is ignored; any "youhuiSuccess" post just reloads the list with
        // the original order fields.
        loadHongBaoList();
    }

}
