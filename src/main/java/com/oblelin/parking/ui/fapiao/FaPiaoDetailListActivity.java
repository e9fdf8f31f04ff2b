/*
 * Lists the orders belonging to one invoice, a page at a time, for the invoice number passed in
 * the "invoiceNo" extra. onCreate, a pull and a tap on the failure view all request page 1 as a
 * refresh through loadOrders(true). A load-more gesture requests the page held in pageIndex and
 * appends it. After each response, updateEmptyState counts the rows the adapter now holds and
 * decides whether the list, the empty view or the failure view is shown.
 */
package com.oblelin.parking.ui.fapiao;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.bean.FaPiaoOrderBeanListResponse;
import com.oblelin.parking.request.InvoiceRecordDetailPageRequest;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.fapiao.adapter.OtherFaPiaoAdapter;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 发票详情中的订单列表界面
 */

public class FaPiaoDetailListActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;

    private OtherFaPiaoAdapter adapter;

    private View failureView;

    private View emptyView;

    private View progressView;

    private RefreshLayout refreshLayout;

    /**
     * Read once from the intent and sent with every page request.
     */
    private String invoiceNo;

    private int pageSize = 10;

    /**
     * Names the next page to fetch. Every refresh path resets it to 1, and onSuccess raises it
     * while it is below the server's page count.
     */
    private int pageIndex = 1;

    private boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fapiao_detail_parking);

        invoiceNo = getIntent().getStringExtra("invoiceNo");
        initViews();

        pageIndex = 1;

        // 初始隐藏暂无订单、加载失败
        adapter = new OtherFaPiaoAdapter(this, 1);
        listView.setAdapter(adapter);
        emptyView.setVisibility(View.GONE);
        failureView.setVisibility(View.GONE);
        // onStart hides the progress view again as soon as the first request begins.
        progressView.setVisibility(View.VISIBLE);

        loadOrders(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(getContext());
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText("发票详情");
        findViewById(R.id.title_back).setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        failureView = findViewById(R.id.layout_refresh_failure);
        emptyView = findViewById(R.id.layout_nomessage);
        progressView = findViewById(R.id.layout_progress);
        listView = findViewById(R.id.listview);
        failureView.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                loadOrders(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // This guard stops a second append from starting while one is pending. The flag is
                // cleared in onFinish.
                if (!loadingMore) {
                    loadingMore = true;

                    loadOrders(false);
                }
            }
        });
    }

    /**
     * Puts the screen back in its loading state and starts over from page 1; a tap on the failure
     * view uses it.
     */
    private void reloadData() {
        failureView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        refreshLayout.getLayout().setVisibility(View.GONE);
        pageIndex = 1;
        loadOrders(true);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.layout_refresh_failure:
                reloadData();
                break;
        }
    }

    /**
     * The refresh flag decides whether the page replaces or extends the adapter rows, and which
     * pull indicator is closed. The page sent is the current pageIndex.
     */
    private void loadOrders(final boolean refresh) {
        InvoiceRecordDetailPageRequest request = new InvoiceRecordDetailPageRequest(this);
        request.queryInvoiceRecordDetailPage(this, pageIndex, pageSize, invoiceNo);
        request.submit(new ResponseCallback<FaPiaoOrderBeanListResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
                // The indicators close and the progress view hides when the request starts, not
                // when its result comes back.
                if (refresh) {
                    refreshLayout.finishRefresh();
                } else {

                    loadingDialog.dismiss();
                    refreshLayout.finishLoadMore();
                }
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingMore = false;
            }

            @Override
            public void onSuccess(FaPiaoOrderBeanListResponse response) {
                super.onSuccess(response);

                // A null or empty page leaves the adapter untouched, even on a refresh, so rows
                // from an earlier load stay in place.
                if (response.getData().getDataList() != null
                        && response.getData().getDataList().size() > 0) {
                    if (refresh) {
                        adapter.setItems(response.getData().getDataList());
                    } else {
                        adapter.addAll(response.getData().getDataList());
                    }
                }
                // With 2 pages, the first load moves pageIndex to 2 and enables load-more. The
                // next load finds 2 < 2 false and disables it.
                if (pageIndex < response.getData().getPages()) {

                    pageIndex++;
                    refreshLayout.setEnableLoadMore(true);
                } else {

                    refreshLayout.setEnableLoadMore(false);
                }

                updateEmptyState(refresh, false);
            }

            @Override
            public void onError(String errCode, String errDesc) {

                ToastUtils.show(MyApplication.getInstance(), errDesc);

                // On error the adapter keeps its rows, so the failure view appears only when a
                // refresh fails with nothing listed.
                updateEmptyState(refresh, true);
            }
        });
    }

    private void updateEmptyState(boolean refresh, boolean failure) {
        // Counting the adapter rows rather than the last page means the empty or failure view
        // replaces the list only when nothing at all is shown after a refresh. For example, a
        // failed append with 10 rows shown falls to the else branch and keeps the list visible.
        if (refresh && adapter.getCount() == 0) {
            refreshLayout.getLayout().setVisibility(View.GONE);
            if (failure) {
                failureView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                failureView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            failureView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            refreshLayout.getLayout().setVisibility(View.VISIBLE);
        }
    }
}
