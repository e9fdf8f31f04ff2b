/*
 * Shows a paged, searchable list of VipCardBean entries from QuerySaleVipCardLotRequest in a
 * VipCardAdapter. refresh resets to page 1, shows the progress view and reloads. Pull-to-refresh
 * reloads page 1 in place, and load-more appends the next page. Each request sends pageIndex,
 * pageSize and the current trimmed search text, and its callback switches between the list, the
 * empty view and the failure view. pageIndex and the loading flag are shared between the listeners
 * and the callback, and the callback advances the page and enables or disables load-more from the
 * server's page count.
 */
package com.oblelin.parking.ui.cardlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.bean.VipCardBean;
import com.oblelin.parking.bean.VipCardBeanPageListResponse;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.request.QuerySaleVipCardLotRequest;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.cardlist.adapter.VipCardAdapter;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.view.ClearEditText;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class CardListActivity extends BaseActivity implements View.OnClickListener {

    private RefreshLayout refreshLayout;
    private boolean loading = false;
    private View failureView;
    private View progressView;
    private View emptyView;
    private ListView listView;
    private VipCardAdapter adapter;

    /**
     * Holds only the most recently received page, not the adapter's whole content.
     */
    private ArrayList<VipCardBean> cards = new ArrayList<>();

    private ClearEditText searchView;
    private int pageSize = 10;
    /**
     * The 1-based page to request next. It advances only after a successful load that reports more
     * pages.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardlist);
        initViews();
        adapter = new VipCardAdapter(this);
        listView.setAdapter(adapter);
        refresh();
    }

    private void initViews() {
        findViewById(R.id.seach_title_back).setOnClickListener(this);
        findViewById(R.id.seach_title_right_imgbtn).setOnClickListener(this);
        searchView = (ClearEditText) findViewById(R.id.seach_title_seach);
        refreshLayout = (RefreshLayout) findViewById(R.id.fragment_insurance_personal_plan_refresh_layout);
        failureView = findViewById(R.id.layout_refresh_failure);
        emptyView = findViewById(R.id.layout_nomessage);
        progressView = findViewById(R.id.layout_progress);

        listView = (ListView) findViewById(R.id.activity_card_list);
        failureView.setOnClickListener(this);
        /*
         * 下拉刷新-开始监听
         */
        // 下拉刷新的监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout p1) {
                // Unlike refresh, a pull keeps the list visible and skips the progress view.
                pageIndex = 1;
                loadCards(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout p1) {
                // The loading flag blocks a second append while one is pending. It is cleared
                // again in the request's onFinish.
                if (!loading) {
                    loading = true;
                    loadCards(false);
                }
            }
        });
        // Clearing the search field reloads from page 1 with empty search text.
        searchView.setClearTextLisonner(new ClearEditText.ClearTextListener() {
            @Override
            public void onFocusLost() {
            }

            @Override
            public void clear() {
                refresh();
            }
        });
        searchView.setMyActionListener(new ClearEditText.SearchListener() {
            @Override
            public void onSearch(String content) {
                // An empty search is rejected with a toast and sends no request. The same check
                // guards the search button in onClick.
                if (!TextUtils.isEmpty(searchView.getText().toString().trim())) {
                    // 在此处请求网络
                    refresh();
                } else {
                    ToastUtils.showToast(CardListActivity.this, "请输入要搜索的内容");
                }
            }
        });
    }

    /**
     * Entry point for a full reload. The progress view replaces every other state until the
     * request's onStart hides it.
     */
    private void refresh() {
        pageIndex = 1;
        progressView.setVisibility(View.VISIBLE);
        failureView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        refreshLayout.getLayout().setVisibility(View.GONE);
        loadCards(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_refresh_failure:
                refresh();
                break;

            case R.id.seach_title_back:
                finish();
                break;

            case R.id.seach_title_right_imgbtn:
                if (!TextUtils.isEmpty(searchView.getText().toString().trim())) {
                    // 在此处请求网络
                    refresh();
                } else {
                    ToastUtils.showToast(this, "请输入要搜索的内容");
                }

                break;
        }
    }

    private void loadCards(final boolean isRefresh) {
        QuerySaleVipCardLotRequest request = new QuerySaleVipCardLotRequest(this);
        // The search text is read when the request is built, so a load-more after the user edits
        // the field pages through the new text from the current pageIndex.
        request.request(this, pageIndex, pageSize, searchView.getText().toString().trim());
        request.submit(new ResponseCallback<VipCardBeanPageListResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
                // The refresh or load-more animation is finished as soon as the request starts,
                // not when the data arrives.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    loadingDialog.showNotCancelable();
                    refreshLayout.finishLoadMore();
                }
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing the flag here lets load-more run again once this request has completed.
                loading = false;
            }

            @Override
            public void onSuccess(VipCardBeanPageListResponse response) {
                super.onSuccess(response);
                // cards is replaced by this page's list, so the empty check below and onError see
                // only this page.
                cards = response.getData().getDataList();
                if (cards != null && cards.size() > 0) {
                    failureView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    refreshLayout.getLayout().setVisibility(View.VISIBLE);
                    if (isRefresh) {
                        // A refresh replaces the adapter's items, while load-more appends to them.
                        adapter.setItems(cards);
                    } else {
                        adapter.addAll(cards);
                    }
                } else {
                    // An empty page during load-more changes no views, so the existing list stays
                    // as it is.
                    if (isRefresh) {
                        refreshLayout.getLayout().setVisibility(View.GONE);
                        failureView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // 如果还有下一页就加载更多
                if (pageIndex < response.getData().getPages()) {
                    pageIndex++;
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onError(String code, String message) {
                ToastUtils.showToast(MyApplication.getInstance(), message);
                // The failure view replaces the list only on a refresh when the last result held
                // no cards. Otherwise the list stays shown and the error appears only as a toast.
                if ((cards == null || cards.size() == 0) && isRefresh) {
                    refreshLayout.getLayout().setVisibility(View.GONE);
                    failureView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    // Otherwise the list layout is shown again, including when refresh had hidden
                    // it behind the progress view.
                    refreshLayout.getLayout().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(getContext());
    }
}
