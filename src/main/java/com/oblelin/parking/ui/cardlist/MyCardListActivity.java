/*
 * Shows the user's membership cards as a paged list inside a pull-to-refresh layout. onCreate and
 * a tap on the failure view hide the list, show the progress view and call loadCards(true) for
 * page 1. A pull calls it the same way, and a load-more gesture calls loadCards(false) for the
 * page held in pageIndex. The request callbacks share the fields below: onSuccess replaces or
 * appends adapter rows and advances pageIndex, onFinish clears loadingMore, and onSuccess or
 * onError choose which of the list, empty and failure views is visible.
 */
package com.oblelin.parking.ui.cardlist;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.bean.MyVipCardBean;
import com.oblelin.parking.bean.MyVipCardBeanPageListResponse;
import com.oblelin.parking.request.QueryVipCardCustInfoRequest;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.cardlist.adapter.MyCardAdapter;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 我的会员卡列表页面.
 */
public class MyCardListActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;

    private MyCardAdapter adapter;

    private View failureView;

    private View emptyView;

    private View progressView;

    private RefreshLayout refreshLayout;

    /**
     * Set only by the load-more listener, and cleared in onFinish of every request, refresh or
     * append.
     */
    private boolean loadingMore = false;

    /**
     * Holds only the latest page the server returned and is replaced on each success. The rows on
     * screen live in the adapter, which receives each page through setItems or addAll.
     */
    private ArrayList<MyVipCardBean> cards = new ArrayList<>();

    private int pageSize = 10;

    /**
     * Names the next page to request, starting at 1. onSuccess raises it only while it is below
     * the server's page count, and every refresh path resets it to 1.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycarlist);
        initViews();

        adapter = new MyCardAdapter(this);
        listView.setAdapter(adapter);

        // The list stays hidden behind the progress view until a non-empty page arrives in
        // onSuccess.
        refreshLayout.getLayout().setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);

        loadCards(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(getContext());
    }

    private void initViews() {
        findViewById(R.id.title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("我的会员卡");
        findViewById(R.id.title_right_text).setVisibility(View.GONE);

        refreshLayout = findViewById(R.id.fragment_insurance_personal_plan_refresh_layout);
        failureView = findViewById(R.id.layout_refresh_failure);
        emptyView = findViewById(R.id.layout_nomessage);
        progressView = findViewById(R.id.layout_progress);
        listView = findViewById(R.id.activity_mycard_list);
        failureView.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Starting again from page 1 makes onSuccess replace the adapter rows with
                // setItems instead of appending.
                pageIndex = 1;
                loadCards(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // This guard keeps a second append request from starting while one is pending. The
                // flag is cleared in the callback's onFinish.
                if (!loadingMore) {
                    loadingMore = true;

                    loadCards(false);
                }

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
                // Retrying puts the screen back into its initial loading state before reloading
                // page 1 as a refresh.
                pageIndex = 1;
                progressView.setVisibility(View.VISIBLE);
                failureView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                refreshLayout.getLayout().setVisibility(View.GONE);
                loadCards(true);
                break;
        }
    }

    /**
     * The refresh flag chooses between replacing and appending rows, and which pull indicator to
     * close. pageIndex must already name the page wanted.
     */
    private void loadCards(final boolean refresh) {
        QueryVipCardCustInfoRequest request = new QueryVipCardCustInfoRequest(this);
        request.request(this, pageIndex, pageSize, "");
        request.submit(new ResponseCallback<MyVipCardBeanPageListResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();

                // The indicators close and the progress view hides as soon as the request starts,
                // not when its result arrives.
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
            public void onSuccess(MyVipCardBeanPageListResponse response) {
                super.onSuccess(response);

                cards = response.getData().getDataList();
                if (cards != null && cards.size() > 0) {
                    failureView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    refreshLayout.getLayout().setVisibility(View.VISIBLE);

                    if (refresh) {
                        adapter.setItems(cards);
                    } else {
                        adapter.addAll(cards);
                    }

                } else {
                    // An empty page swaps in the empty view only on a refresh. An empty appended
                    // page leaves the current rows visible.
                    if (refresh) {
                        refreshLayout.getLayout().setVisibility(View.GONE);
                        failureView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // With 3 pages, the first load moves pageIndex from 1 to 2 and enables load-more,
                // and the second moves it to 3. The third finds 3 < 3 false and disables
                // load-more.
                if (pageIndex < response.getData().getPages()) {

                    pageIndex++;
                    refreshLayout.setEnableLoadMore(true);
                } else {

                    refreshLayout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onError(String errCode, String errDesc) {

                ToastUtils.show(MyApplication.getInstance(), errDesc);
                // The failure view replaces the list only on a refresh, and only when the page
                // last stored in cards (initially an empty list) is null or empty. Otherwise the
                // toast is the only sign of the error.
                if (cards == null || cards.size() == 0) {
                    if (refresh) {
                        refreshLayout.getLayout().setVisibility(View.GONE);
                        failureView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

}
