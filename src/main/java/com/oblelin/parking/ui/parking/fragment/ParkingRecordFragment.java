/*
 * Shows a paged list of parking orders that still need paying, lets the user tick orders, and
 * opens a payment screen for the ticked ones. onActivityCreated reads the record type from the
 * arguments, binds the views and the adapter, then calls loadRecords; pull-to-refresh and
 * load-more call the same method, sharing pageIndex, isLoading and records across their callbacks.
 * The adapter's selection listener recomputes the checked total on every change. The pay button
 * collects the checked orders and opens a single-order or multi-order payment activity. A
 * paySuccess event resets the page counter and reloads from the first page.
 */
package com.oblelin.parking.ui.parking.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.bean.ParkingRecordBean;
import com.oblelin.parking.bean.ParkingRecordBeanListResponse;
import com.oblelin.parking.request.OrderParkPageRequest;
import com.oblelin.parking.ui.base.BaseHttpFragment;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.parking.adapter.ParkingRecordAdapter;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.ui.parking.ParkingAllPayActivity;
import com.oblelin.parking.ui.parking.ParkingPayActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

import org.simple.eventbus.Subscriber;

/**
 * 停车缴费，含全选、单选
 */

public class ParkingRecordFragment extends BaseHttpFragment {

    /**
     * Inflated in onCreateView; initViews looks up every view through it, so it must exist before
     * onActivityCreated runs, which the fragment lifecycle ensures.
     */
    private View rootView;
    private RefreshLayout refreshLayout;
    private View failureLayout, emptyLayout;

    //刷新进度条
    private View progressLayout;
    /**
     * Holds only the most recent page from the server, not the accumulated list; the adapter holds
     * the rows actually shown, and onError reads this to decide whether to show the failure view.
     */
    private ArrayList<ParkingRecordBean> records;
    private ListView listView;
    private ParkingRecordAdapter adapter;
    private int pageSize = 10;
    /**
     * 1-based page number, set back to 1 before every full reload and advanced only after a
     * successful page when more pages remain.
     */
    private int pageIndex = 1;
    //是否正在加载，保证滚动时候不重复请求
    private boolean isLoading = false;
    private TextView checkAllText;
    private TextView totalText;
    private TextView bottomTotalText;

    /**
     * Fees are whole cents, so dividing by 100 and formatting with two decimals turns 1234 into
     * 12.34.
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Read from the "code" argument; 1 hides the pay bar and any other value shows it, and it is
     * passed to both the adapter and the page request.
     */
    private int recordType;

    /**
     * Starts with an empty list so onError can test records before any page has arrived.
     */
    public ParkingRecordFragment() {
        records = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments recordType stays 0, which is treated as a payable list below.
        if (getArguments() != null) {
            recordType = getArguments().getInt("code");

        }
        initViews();
        // Reset so a recreated view starts again from page one instead of continuing from the old
        // page.
        pageIndex = 1;
        adapter = new ParkingRecordAdapter(activity, recordType);

        listView.setAdapter(adapter);
        // The list stays hidden behind the progress view until the first request's onStart hides
        // the progress and onSuccess shows the list.
        refreshLayout.getLayout().setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        if (recordType != 1) {
            rootView.findViewById(R.id.payLy).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.payLy).setVisibility(View.GONE);
        }

        adapter.setSelectionListener(new ParkingRecordAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged() {
                // Sums the outstanding amount of each checked row in cents: total fee minus actual
                // fee minus discount. One checked row with 1500, 500 and 200 gives 800, shown as
                // 合计：8.00元.
                long total = 0;

                if (adapter.getItems() != null) {

                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        if (adapter.getItems().get(i).isCheck()) {
                            total += adapter.getItems().get(i).getOrderTotalFee() - adapter.getItems().get(i).getOrderActFee() - adapter.getItems().get(i).getOrderDicountFee();
                        }
                    }
                }

                totalText.setText("合计：" + priceFormat.format(((double) total) / 100) + "元");
            }
        });

        // The first load replaces the adapter rows, because refresh is true.
        loadRecords(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_parking_record, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(getContext());
    }

    private void initViews() {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.fragment_insurance_personal_plan_refresh_layout);
        failureLayout = rootView.findViewById(R.id.layout_refresh_failure);
        emptyLayout = rootView.findViewById(R.id.layout_nomessage);
        progressLayout = rootView.findViewById(R.id.layout_progress);
        listView = rootView.findViewById(R.id.fragment_parking_record_list);
        checkAllText = rootView.findViewById(R.id.checkAll);
        totalText = rootView.findViewById(R.id.tvAll);
        bottomTotalText = rootView.findViewById(R.id.tvAll_);
        bindClickListeners(failureLayout);
        bindClickListeners(checkAllText);
        bindClickListeners(rootView.findViewById(R.id.pay));
        // Pull-to-refresh always restarts from page one and replaces the rows; it does not check
        // isLoading.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                loadRecords(true);

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // isLoading blocks a second load-more until onFinish of the running request clears
                // it.
                if (!isLoading) {
                    isLoading = true;
                    loadRecords(false);
                }

            }
        });
    }

    /**
     * After 300 ms, sums the outstanding amount of every row, checked or not, turns on both
     * adapter options and redraws the list. It then shows the sum in the bottom label and hides
     * the pay bar. If the adapter does not exist yet, the label shows 0.00.
     */
    public void updateTotalDelayed() {
        bottomTotalText.postDelayed(new Runnable() {
            @Override
            public void run() {
                long total = 0;

                if (adapter != null && adapter.getItems() != null) {
                    ArrayList<ParkingRecordBean> list = adapter.getItems();

                    for (int i = 0; i < list.size(); i++) {
                        total += list.get(i).getOrderTotalFee() - list.get(i).getOrderActFee() - list.get(i).getOrderDicountFee();
                    }

                    adapter.setOptions(true, true);
                    adapter.notifyDataSetChanged();
                }

                bottomTotalText.setText("合计：" + priceFormat.format(((double) total) / 100) + "元");
                bottomTotalText.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.payLy).setVisibility(View.GONE);

            }
        }, 300);
    }

    /**
     * Copies the given bundle so later puts or removes on the caller's bundle do not change this
     * fragment's arguments.
     */
    public static ParkingRecordFragment newInstance(Bundle bundle) {
        ParkingRecordFragment fragment = new ParkingRecordFragment();
        fragment.setArguments(new Bundle(bundle));
        return fragment;
    }

    /**
     * refresh chooses between replacing the rows from page one and appending the next page; both
     * paths use the current pageIndex and the same callback.
     */
    private void loadRecords(final boolean refresh) {
        OrderParkPageRequest request = new OrderParkPageRequest(activity, recordType);
        request.queryOrderParkPage(this, pageIndex, pageSize);
        request.submit(new ResponseCallback<ParkingRecordBeanListResponse>(activity) {

            @Override
            public void onStart() {
                super.onStart();

                // The refresh or load-more indicator is closed as soon as the request starts, not
                // when it ends.
                if (refresh) {
                    refreshLayout.finishRefresh();
                } else {
                    loadingDialog.dismiss();
                    refreshLayout.finishLoadMore();
                }

                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isLoading = false;
            }

            @Override
            public void onSuccess(ParkingRecordBeanListResponse response) {
                super.onSuccess(response);
                // Replaces records with this page only, so after a load-more it no longer reflects
                // earlier pages.
                records = response.getData().getDataList();

                if (records != null && records.size() > 0) {
                    failureLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    refreshLayout.getLayout().setVisibility(View.VISIBLE);

                    // Replacing the rows drops any ticks, so the total resets to zero and the list
                    // scrolls back to the top.
                    if (refresh) {
                        adapter.setItems(records);
                        totalText.setText("合计：0元");
                        listView.smoothScrollToPosition(0);
                    } else {
                        adapter.addAll(records);
                    }


                } else {
                    // An empty later page leaves the visible rows alone; only an empty first page
                    // swaps in the empty view.
                    if (refresh) {
                        refreshLayout.getLayout().setVisibility(View.GONE);
                        failureLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }

                // The label text doubles as the select-all state read by the checkAll click
                // handler, so it goes back to 全选 after each successful load.
                checkAllText.setText("全选");

                // With 3 pages, loading page 1 moves pageIndex to 2 and keeps load-more on. After
                // page 3, load-more is switched off and pageIndex stays at 3.
                if (pageIndex < response.getData().getPages()) {
                    pageIndex++;
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }
            }

            @Override
            public void onError(String errorCode, String message) {
                ToastUtils.show(MyApplication.getInstance(), message);

                // The failure view replaces the list only on a refresh while no page is held; a
                // failed load-more keeps the rows and just shows the toast.
                if ((records == null || records.size() == 0) && refresh) {
                    refreshLayout.getLayout().setVisibility(View.GONE);
                    failureLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Called through the event bus for posts tagged paySuccess; it clears the total and the
     * select-all label, shows progress and reloads from page one.
     */
    @Subscriber(tag = "paySuccess")
    private void onPaySuccess(String result) {
        pageIndex = 1;
        progressLayout.setVisibility(View.VISIBLE);
        failureLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        totalText.setText("合计：0元");
        checkAllText.setText("全选");
        loadRecords(true);
    }

    private void bindClickListeners(View view) {
        // throttleFirst passes the first click and drops further clicks on the same view for two
        // seconds; the switch then picks the action by view id.
        RxView.clicks(view).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                switch (view.getId()) {
                    case R.id.layout_refresh_failure:
                        pageIndex = 1;
                        progressLayout.setVisibility(View.VISIBLE);
                        failureLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        refreshLayout.getLayout().setVisibility(View.GONE);
                        loadRecords(true);
                        break;
                    case R.id.checkAll:
                        if (adapter.getCount() > 0) {
                            // 全选 means the next tap checks every row; any other label means it
                            // unchecks them all. With an empty adapter nothing changes.
                            if ("全选".equals(checkAllText.getText().toString())) {
                                adapter.setAllChecked(true);
                                checkAllText.setText("取消全选");
                            } else {
                                adapter.setAllChecked(false);
                                checkAllText.setText("全选");
                            }
                        }
                        break;
                    case R.id.pay:

                        // Collects the checked rows in list order.
                        ArrayList<ParkingRecordBean> items = new ArrayList<>();

                        if (adapter.getItems() != null) {
                            for (int i = 0; i < adapter.getItems().size(); i++) {
                                if (adapter.getItems().get(i).isCheck()) {
                                    items.add(adapter.getItems().get(i));
                                }
                            }
                        }

                        if (items.size() == 0) {
                            ToastUtils.show(getContext(), "请选择要补缴的订单");
                        } else if (items.size() == 1) {
                            Intent intent = new Intent(activity, ParkingPayActivity.class);
                            intent.putExtra("parkRecord", (Serializable) items.get(0));

                            // Order state 52 sends code 2 to the single-order payment screen; any
                            // other state sends code 0.
                            if (items.get(0).getOrderState() == 52) {
                                intent.putExtra("code", 2);
                            } else {
                                intent.putExtra("code", 0);
                            }

                            activity.startActivity(intent);
                        } else {
                            // Two or more orders go to the multi-order payment screen together as
                            // one list extra.
                            Intent intent = new Intent(activity, ParkingAllPayActivity.class);
                            intent.putExtra("orderList", items);
                            activity.startActivity(intent);

                        }

                        break;
                }
            }
        });
    }
}
