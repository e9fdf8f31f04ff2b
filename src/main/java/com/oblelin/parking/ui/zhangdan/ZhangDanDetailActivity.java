/*
 * Shows one bill's details. It reads code, payOrderId, orderId and title from the launching
 * Intent, sets up a key/value list and a picture grid, then requests the order detail. On success
 * the list takes every entry, and the grid takes the picture URLs of the first entry only. On
 * error a failure layout appears, and tapping it hides the layout and repeats the request.
 * initViews must come before loadDetail because the callbacks write into the adapters it creates.
 */
package com.oblelin.parking.ui.zhangdan;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.request.QueryOrderDetailRequest;
import com.oblelin.parking.bean.KeyValueBean;
import com.oblelin.parking.bean.ZhangDanDetailBeanResponse;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.parking.adapter.ImageShowAdapter;
import com.oblelin.parking.ui.zhangdan.adapter.DetailAdapter;
import com.oblelin.parking.view.GrideViewForScrollView;
import com.oblelin.parking.view.ListViewForScrollView;

import java.util.ArrayList;

/**
 * 账单详情
 */
public class ZhangDanDetailActivity extends BaseActivity implements View.OnClickListener {
    private String orderId;
    private String payOrderId;
    private String title;
    private int code;
    private ListViewForScrollView listView;
    private DetailAdapter detailAdapter;
    private GrideViewForScrollView picGrid;
    private ImageShowAdapter picAdapter;

    /**
     * The request is rebuilt on every call, so a retry sends the same code and ids again; a
     * loading dialog that cannot be cancelled covers the screen from onStart until onFinish.
     */
    private void loadDetail() {
        QueryOrderDetailRequest request = new QueryOrderDetailRequest(this, code);
        request.queryOrderDetail(this, payOrderId, orderId);
        request.submit(new ResponseCallback<ZhangDanDetailBeanResponse>(this) {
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
            public void onSuccess(ZhangDanDetailBeanResponse data) {
                super.onSuccess(data);
                // The whole list goes to the key/value adapter, while pictures come only from the
                // first entry; the guard below skips them when the list is null or empty.
                detailAdapter.setItems((ArrayList<KeyValueBean>) data.getData());
                if (data.getData() != null && data.getData().size() > 0) {
                    picAdapter.setItems(data.getData().get(0).getPicUrls());
                }
            }

            @Override
            public void onError(String code, String desc) {
                super.onError(code, desc);
                // The failure layout doubles as a retry button, handled in onClick.
                findViewById(R.id.layout_refresh_failure).setVisibility(View.VISIBLE);
            }
        });
    }

    private void initViews() {
        listView = (ListViewForScrollView) findViewById(R.id.activity_zhangdan_detail_List);
        picGrid = (GrideViewForScrollView) findViewById(R.id.activity_zhangdan_detail_picList);
        findViewById(R.id.title_right_text).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText(title);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.layout_refresh_failure).setOnClickListener(this);
        detailAdapter = new DetailAdapter(this);
        listView.setAdapter(detailAdapter);
        picAdapter = new ImageShowAdapter(this, true);
        picGrid.setAdapter(picAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_refresh_failure:
                // The layout is hidden before retrying, so a second failure shows it afresh.
                findViewById(R.id.layout_refresh_failure).setVisibility(View.GONE);
                loadDetail();
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhangdan_detail);
        // code defaults to 0 when absent; ZhangDanAdapter sends only payOrderId, so orderId is
        // then null.
        code = getIntent().getIntExtra("code", 0);
        payOrderId = getIntent().getStringExtra("payOrderId");
        orderId = getIntent().getStringExtra("orderId");
        title = getIntent().getStringExtra("title");
        initViews();
        loadDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
    }
}
