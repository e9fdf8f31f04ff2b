/*
 * Shows the user's invoice history as a paged list with pull-down refresh and pull-up load-more.
 * onCreate, a pull-down and a tap on the failure view each fetch page 1 through loadData(true),
 * which replaces the adapter's rows. Pull-up calls loadData(false), which appends the next page.
 * Those paths share pageIndex and the loading flag. After each response, updateViewState chooses
 * whether the list, the empty view or the retry view is visible.
 */
package com.oblelin.parking.ui.fapiao;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.bean.FaPiaoBeanListResponse;
import com.oblelin.parking.request.InvoiceRecordPageRequest;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.fapiao.adapter.FaPiaoHisAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 开票历史列表界面
 */

public class FaPiaoHistListActivity extends BaseActivity implements View.OnClickListener {

    private RefreshLayout refreshLayout;
    private ListView listView;
    private FaPiaoHisAdapter adapter;
    private View refreshFailureView, emptyView;
    /**
     * Set only by the load-more listener and cleared in onFinish, so a second pull-up while a page
     * request is pending does not start another request.
     */
    private boolean loading = false;
    private int pageSize = 10;//每页条数
    /**
     * Holds the next page to request, starting at 1; onSuccess advances it only while the server
     * reports more pages, and every refresh path sets it back to 1 first.
     */
    private int pageIndex = 1;//当前页
    private View progressView;

    private void initViews() {
        ((TextView) findViewById(R.id.title_text)).setText("开票历史");
        findViewById(R.id.title_back).setOnClickListener(this);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshFailureView = findViewById(R.id.layout_refresh_failure);
        emptyView = findViewById(R.id.layout_nomessage);
        progressView = findViewById(R.id.layout_progress);
        listView = (ListView) findViewById(R.id.listview);
        refreshFailureView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down restarts from page 1, and loadData(true) then replaces the adapter's
                // rows instead of appending to them.
                pageIndex = 1;
                loadData(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout componentRefreshLayout) {
                //上拉加载数据
                if (!loading) {
                    loading = true;
                    loadData(false);
                }
            }
        });
    }

    /**
     * Runs after the failure view is tapped: it hides the placeholders and the list, shows the
     * progress view and fetches page 1 again, and onFinish later hides the progress view.
     */
    private void reload() {
        refreshFailureView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        refreshLayout.getLayout().setVisibility(View.GONE);
        pageIndex = 1;
        loadData(true);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back://返回
                finish();
                break;
            case R.id.layout_refresh_failure:
                reload();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fapiao_hist);
        initViews();
        pageIndex = 1;
        adapter = new FaPiaoHisAdapter(this);
        listView.setAdapter(adapter);
        emptyView.setVisibility(View.GONE);
        refreshFailureView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(getContext());
    }

    /**
     * The refresh flag decides both how rows reach the adapter (replace or append) and which
     * refresh-layout animation is finished afterwards.
     */
    private void loadData(final boolean refresh) {
        InvoiceRecordPageRequest request = new InvoiceRecordPageRequest(this);
        request.queryInvoiceRecordPage(this, pageIndex, pageSize);
        request.executeDefault(new ResponseCallback<FaPiaoBeanListResponse>(this) {
            @Override
            public void onFinish() {
                super.onFinish();
                loading = false;
                if (refresh) {
                    refreshLayout.finishRefresh();
                } else {
                    loadingDialog.dismiss();
                    refreshLayout.finishLoadMore();
                }
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onSuccess(FaPiaoBeanListResponse response) {
                super.onSuccess(response);
                if (response.getData().getDataList() != null && response.getData().getDataList().size() > 0) {
                    if (refresh) {
                        adapter.setItems(response.getData().getDataList());
                    } else {
                        adapter.addAll(response.getData().getDataList());
                    }
                }
                // Example with 3 pages: after page 1 loads, pageIndex becomes 2 and load-more
                // stays on; after page 3 loads, 3 < 3 fails and load-more is switched off, so
                // pageIndex never goes past the page count.
                if (pageIndex < response.getData().getPages()) {
                    pageIndex = pageIndex + 1;
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadMore(false);//设置是否启用上拉加载
                }

                updateViewState(refresh, false);
            }

            @Override
            public void onError(String code, String message) {
                ToastUtils.show(MyApplication.getInstance(), message);
                updateViewState(refresh, true);
            }
        });
    }

    /**
     * Placeholders appear only for a refresh that leaves the adapter empty: an error shows the
     * tap-to-retry view and a normal result shows the empty view. Any other case, including a
     * failed load-more, keeps the list visible with the rows already loaded.
     */
    private void updateViewState(boolean isRefresh, boolean isError) {
        if (isRefresh && adapter.getCount() == 0) {
            refreshLayout.getLayout().setVisibility(View.GONE);
            if (isError) {
                refreshFailureView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                refreshFailureView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            refreshFailureView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            refreshLayout.getLayout().setVisibility(View.VISIBLE);
        }
    }
}
