/*
 * Shows a paged list of paid orders for one order type and lets the user refresh it, load more
 * pages and retry after a failure. onCreateView must inflate rootView first, because
 * onActivityCreated reads the "code" argument, finds the views in rootView, shows the progress
 * layout and loads page 1. Every load goes through loadData, which sends a
 * QueryPaySuccessOrderRequest for the current pageIndex. Its callback then replaces or extends the
 * adapter's items and toggles the list, empty and failure layouts. pageIndex, loading and dataList
 * are shared by the refresh, load-more and retry paths, and each path resets or advances them
 * before loadData runs.
 */
package com.oblelin.parking.ui.zhangdan.list;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.bean.ZhangDanBean;
import com.oblelin.parking.bean.ZhangDanBeanListResponse;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.request.QueryPaySuccessOrderRequest;
import com.oblelin.parking.ui.base.BaseHttpFragment;
import com.oblelin.parking.ui.zhangdan.adapter.ZhangDanAdapter;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

public class ZhangDanListFragment extends BaseHttpFragment {

  private View rootView;
  private RefreshLayout refreshLayout;
  private View failureLayout;
  private View noMessageLayout;
  private View progressLayout;
  private ListView listView;

  /**
   * Taken from the "code" argument; 0 requests order type "10" and any other value requests "20".
   */
  private int listCode;
  /**
   * Keeps a second load-more from starting while one is pending. It is cleared when a request
   * ends.
   */
  private boolean loading = false;      // 是否正在加载数据
  /**
   * Holds only the most recently received page, because onSuccess reassigns it; the adapter keeps
   * the accumulated rows.
   */
  private ArrayList<ZhangDanBean> dataList = new ArrayList<>();
  private ZhangDanAdapter adapter;
  private int pageSize = 10;
  /**
   * 1-based number of the next page to request; onSuccess advances it only while more pages
   * remain.
   */
  private int pageIndex = 1;

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (getArguments() != null) {
      listCode = getArguments().getInt("code");
    }

    initViews();
    // Restart from the first page whenever the fragment's activity is created again.
    pageIndex = 1;
    adapter = new ZhangDanAdapter(activity, listCode);
    listView.setAdapter(adapter);
    // The list stays hidden behind the progress layout until the first response decides which
    // layout to show.
    refreshLayout.getLayout().setVisibility(View.GONE);
    progressLayout.setVisibility(View.VISIBLE);
    loadData(true);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_zhangdanlist, container, false);
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    ViewUtils.resetFontScale(getContext());
  }

  private void initViews() {
    refreshLayout = rootView.findViewById(R.id.fragment_insurance_personal_plan_refresh_layout);
    failureLayout = rootView.findViewById(R.id.layout_refresh_failure);
    noMessageLayout = rootView.findViewById(R.id.layout_nomessage);
    progressLayout = rootView.findViewById(R.id.layout_progress);
    listView = rootView.findViewById(R.id.fragment_zhangdan_list);

    bindRetryClick(failureLayout);

    refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh starts again from page 1, and its result replaces the adapter's items instead
        // of being appended.
        pageIndex = 1;
        loadData(true);
      }
    });

    refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
      @Override
      public void onLoadMore(RefreshLayout refreshlayout) {
        // The flag drops repeated load-more callbacks until onFinish clears it.
        if (!loading) {
          loading = true;
          loadData(false);
        }
      }
    });
  }

  /**
   * The arguments are copied into a new Bundle, so later changes to the caller's Bundle do not
   * reach the fragment.
   */
  public static ZhangDanListFragment newInstance(Bundle args){
    ZhangDanListFragment fragment = new ZhangDanListFragment();
    fragment.setArguments(new Bundle(args));
    return fragment;
  }

  // 获取数据
  private void loadData(final boolean isRefresh){
    QueryPaySuccessOrderRequest queryPaySuccessOrderRequest = new QueryPaySuccessOrderRequest(activity);
    // Maps listCode to the order-type value the request expects: 0 gives "10" and anything else
    // gives "20".
    String orderType = (listCode == 0 ? "10" : "20");
    queryPaySuccessOrderRequest.request(this, pageIndex, pageSize, orderType);
    queryPaySuccessOrderRequest.executeDefault(new ResponseCallback<ZhangDanBeanListResponse>(activity) {
      @Override
      public void onStart() {
        super.onStart();
        // The pull indicators are closed as soon as the request starts, and the initial progress
        // layout is hidden on every path.
        if (isRefresh){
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
        loading = false;
      }

      @Override
      public void onSuccess(ZhangDanBeanListResponse response) {
        super.onSuccess(response);
        // Overwrites dataList with this page only; a null or empty page falls through to the
        // empty-data branch.
        dataList = response.getData().getDataList();
        if (dataList != null && dataList.size() > 0){
          Log.i("lcc", "list size = "+dataList.size());
          failureLayout.setVisibility(View.GONE);
          noMessageLayout.setVisibility(View.GONE);
          refreshLayout.getLayout().setVisibility(View.VISIBLE);
          // A refresh replaces the adapter contents; a load-more appends the new page after the
          // rows already shown.
          if (isRefresh){
            adapter.setItems(dataList);
          } else {
            adapter.addAll(dataList);
          }
        } else {
          // 刷新 空数据
          if (isRefresh) {
            refreshLayout.getLayout().setVisibility(View.GONE);
            failureLayout.setVisibility(View.GONE);
            noMessageLayout.setVisibility(View.VISIBLE);
          }
        }

        // 是否还有下一页。
        if (pageIndex < response.getData().getPages()) {
          pageIndex++;
          refreshLayout.setEnableLoadMore(true);
        } else {
          refreshLayout.setEnableLoadMore(false);
        }
      }

      @Override
      public void onError(String eCode, String eMessage) {
        ToastUtils.showToast(MyApplication.getInstance(), eMessage);
        // 刷新 失败。
        if ((dataList == null || dataList.size() == 0) && isRefresh) {
          refreshLayout.getLayout().setVisibility(View.GONE);
          failureLayout.setVisibility(View.VISIBLE);
          noMessageLayout.setVisibility(View.GONE);
        }
      }
    });
  }

  private void bindRetryClick(final View view) {
    // throttleFirst acts only on the first click in each 2-second window, so quick repeated taps
    // start a single reload.
    RxView.clicks(view)
        .throttleFirst(2, TimeUnit.SECONDS)
        .subscribe(new Consumer<Object>() {
          @Override
          public void accept(Object o) throws Exception {
            // 点击加载失败界面重新刷新。
            if (view.getId() == R.id.layout_refresh_failure) {
              pageIndex = 1;
              progressLayout.setVisibility(View.VISIBLE);
              failureLayout.setVisibility(View.GONE);
              noMessageLayout.setVisibility(View.GONE);
              refreshLayout.getLayout().setVisibility(View.GONE);
              loadData(true);
            }
          }
        });
  }
}
