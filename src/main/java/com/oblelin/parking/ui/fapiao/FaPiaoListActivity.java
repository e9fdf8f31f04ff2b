/*
 * Lists invoiceable orders page by page, optionally filtered by a start and end date, and sends
 * the orders the user ticks to FaPiaoMakeActivity. Pull-down, search, reset, the retry view and a
 * tagged bus event all restart at page 1 through loadData(true). Pull-up appends the next page
 * through loadData(false). Those paths share pageIndex and the loading flag. The date range sent
 * to the server is copied into queryStartDate and queryEndDate only on a refresh. A title action
 * opens FaPiaoHistListActivity.
 */
package com.oblelin.parking.ui.fapiao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.bean.FaPiaoOderBean;
import com.oblelin.parking.bean.FaPiaoOrderBeanListResponse;
import com.oblelin.parking.picker.TimePickerFactory;
import com.oblelin.parking.request.InvoiceOrderInfoPageRequest;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.fapiao.adapter.OtherFaPiaoAdapter;
import com.oblelin.parking.util.DateUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.simple.eventbus.Subscriber;

/**
 * 我的发票列表
 */

public class FaPiaoListActivity extends BaseActivity implements View.OnClickListener {

    private RefreshLayout refreshLayout;
    private ListView listView;
    private TextView checkAllText;
    private OtherFaPiaoAdapter adapter;
    private View refreshFailureView, emptyView;
    /**
     * Set only by the load-more listener and cleared in onFinish, which keeps at most one pull-up
     * request pending.
     */
    private boolean loading = false;
    private int pageSize = 10;//每页条数
    /**
     * Next page to fetch; every refresh path resets it to 1, and onSuccess increments it only
     * while more pages remain.
     */
    private int pageIndex = 1;//当前页
    private View progressView;
    private TextView startDateText;
    private TextView endDateText;
    /**
     * Empty until a refresh copies the date texts in; a refresh run with both texts empty sends
     * empty strings again.
     */
    private String queryStartDate = "";
    private String queryEndDate = "";

    private void initViews() {
        ((TextView) findViewById(R.id.title_text)).setText("我的发票");
        ((TextView) findViewById(R.id.title_right_text)).setText("历史发票");
        ((TextView) findViewById(R.id.title_right_text)).setVisibility(View.VISIBLE);
        findViewById(R.id.title_right_text).setOnClickListener(this);

        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.dialog_reset).setOnClickListener(this);
        findViewById(R.id.dialog_seach).setOnClickListener(this);

        findViewById(R.id.kaipiao).setOnClickListener(this);
        checkAllText = (TextView) findViewById(R.id.checkAll);
        startDateText = (TextView) findViewById(R.id.dialog_fapiao_start);
        endDateText = (TextView) findViewById(R.id.dialog_fapiao_end);
        checkAllText.setOnClickListener(this);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshFailureView = findViewById(R.id.layout_refresh_failure);
        emptyView = findViewById(R.id.layout_nomessage);
        progressView = findViewById(R.id.layout_progress);
        listView = (ListView) findViewById(R.id.listview);
        refreshFailureView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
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
            case R.id.title_right_text:
                startActivity(new Intent(this, FaPiaoHistListActivity.class));
                break;
            // The label doubles as the toggle state. While it reads 全选, a tap checks every item
            // and switches it to 取消全选; otherwise a tap unchecks every item. With no rows the tap
            // does nothing, and every successful load resets the label to 全选.
            case R.id.checkAll:
                if (adapter.getCount() > 0) {
                    if ("全选".equals(checkAllText.getText().toString())) {
                        adapter.setAllChecked(true);
                        checkAllText.setText("取消全选");
                    } else {
                        adapter.setAllChecked(false);
                        checkAllText.setText("全选");
                    }
                }
                break;
            case R.id.kaipiao://确认开票
                // Gathers the checked orders in list order; when none is checked the user is asked
                // to pick orders and no screen opens.
                ArrayList<FaPiaoOderBean> checkedBeanList = new ArrayList<>();
                if (adapter.getItems() != null) {
                    for (int i = 0; i < adapter.getItems().size(); i++) {
                        if (adapter.getItems().get(i).isCheck()) {
                            checkedBeanList.add(adapter.getItems().get(i));
                        }
                    }
                }
                if (checkedBeanList.size() == 0) {
                    ToastUtils.show(this, "请选择要开票的订单");
                    return;
                }
                Intent intent = new Intent(this, FaPiaoMakeActivity.class);
                // The chosen orders travel to FaPiaoMakeActivity under the extra key orderList.
                intent.putExtra("orderList", checkedBeanList);
                startActivity(intent);
                break;
            // The retry view shares the search branch, so a retry after an error also passes the
            // date check before it reloads.
            case R.id.layout_refresh_failure:
            case R.id.dialog_seach:
                // A range is accepted only when both ends are set or both are empty. With only one
                // end set, the missing end is named in a toast and nothing is loaded.
                if ((!TextUtils.isEmpty(startDateText.getText().toString()) &&
                        !TextUtils.isEmpty(endDateText.getText().toString())) ||
                        (TextUtils.isEmpty(startDateText.getText().toString()) &&
                                TextUtils.isEmpty(endDateText.getText().toString()))) {
                    reload();
                } else {
                    if (TextUtils.isEmpty(startDateText.getText().toString())) {
                        ToastUtils.show(this, "请选择查询起始日期");
                    }
                    if (TextUtils.isEmpty(endDateText.getText().toString())) {
                        ToastUtils.show(this, "请选择查询停止日期");
                    }
                }
                break;
            case R.id.dialog_reset:
                // Clearing both texts before reload makes that refresh query without a date range.
                startDateText.setText("");
                endDateText.setText("");
                reload();
                break;
            case R.id.dialog_fapiao_start:
                // The start picker is capped by the chosen end date, and the end picker below is
                // floored by the chosen start date, so the range cannot be picked backwards.
                showDatePicker(startDateText, startDateText.getText().toString(), "", endDateText.getText().toString());
                break;
            case R.id.dialog_fapiao_end:
                showDatePicker(endDateText, endDateText.getText().toString(), startDateText.getText().toString(), "");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_fapiao_list);
        initViews();
        pageIndex = 1;
        adapter = new OtherFaPiaoAdapter(this, 0);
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
     * Runs when an event tagged reshfapiaoOrder is delivered; the string payload is ignored, and
     * the list reloads from page 1 with the current date texts.
     */
    @Subscriber(tag = "reshfapiaoOrder")
    private void onOrderChanged(String str) {
        reload();
    }

    private void loadData(final boolean refresh) {
        InvoiceOrderInfoPageRequest request = new InvoiceOrderInfoPageRequest(this);

        // The date texts are read only on a refresh, so load-more pages keep the range of the
        // first page.
        if (refresh) {
            queryStartDate = startDateText.getText().toString();
            queryEndDate = endDateText.getText().toString();
        }
        request.queryInvoiceOrderInfoPage(this, pageIndex, pageSize, queryStartDate, queryEndDate);
        request.executeDefault(new ResponseCallback<FaPiaoOrderBeanListResponse>(this) {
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
            public void onSuccess(FaPiaoOrderBeanListResponse response) {
                super.onSuccess(response);
                // On a refresh, a non-null list replaces the adapter's rows even when it is empty,
                // so rows from an earlier range do not linger.
                if (response.getData().getDataList() != null) {
                    if (refresh) {
                        adapter.setItems(response.getData().getDataList());
                    } else {
                        adapter.addAll(response.getData().getDataList());
                    }
                }
                checkAllText.setText("全选");
                // With 2 pages, for example: page 1 moves pageIndex to 2 and keeps load-more on;
                // page 2 then fails 2 < 2, and load-more is turned off.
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
     * The empty or retry placeholder replaces the list only when a refresh leaves no rows. A
     * failed load-more keeps the rows already shown.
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

    /**
     * 时间选择器
     */
    private void showDatePicker(final TextView target, String date, String minDate, String maxDate) {
        // Only the year, month and day columns are enabled; the hour, minute and second flags are
        // off.
        boolean[] type = new boolean[]{true, true, true, false, false, false};

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar selectedDate = Calendar.getInstance();
        // An empty or unparsable text makes parse throw, which leaves selectedDate at the present
        // moment.
        try {
            selectedDate.setTime(sdf.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar startDate = Calendar.getInstance();
        // Without a lower bound, the earliest selectable day is January 1 of the year 100 years
        // back; opening the picker during year Y allows dates from January 1 of Y-100.
        if (TextUtils.isEmpty(minDate)) {
            startDate.add(Calendar.YEAR, -100);
            startDate.set(Calendar.MONTH, Calendar.JANUARY);
            startDate.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            try {
                startDate.setTime(sdf.parse(minDate));
            } catch (Exception e) {
                e.printStackTrace();
                startDate = null;
            }
        }
        Calendar endDate = Calendar.getInstance();
        // Without an upper bound, the latest selectable day is today.
        if (TextUtils.isEmpty(maxDate)) {
            endDate.setTime(new Date(System.currentTimeMillis()));
        } else {
            try {
                endDate.setTime(sdf.parse(maxDate));
            } catch (Exception e) {
                e.printStackTrace();
                endDate = null;
            }
        }

        TimePickerView pvTime = TimePickerFactory.createPicker(this,
                new TimePickerView.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The chosen date is written back in the same yyyy-MM-dd form that the
                        // parse calls above read when the picker opens again.
                        String dateStr = DateUtils.formatDate(date, "yyyy-MM-dd");
                        target.setText(dateStr);
                    }
                }, startDate, endDate, type);
        pvTime.setDate(selectedDate);
        pvTime.show();
    }
}
