/*
 * Shows a paged list of HongBaoBean cards for one product code taken from the "code" argument,
 * with pull-to-refresh and load-more through a RefreshLayout. onActivityCreated runs after
 * onCreateView has set rootView, finds the views, attaches a non-selectable adapter and loads page
 * 1. loadData sends a CardPersonPageRequest with the shared pageIndex and pageSize; on success a
 * refresh replaces the adapter items, a load-more appends them, and pageIndex advances while pages
 * remain. The list, progress, empty and failure views are toggled so one state shows, and a
 * pull-to-refresh, a tap on the failure view or a "youhuiSuccess" event each restart from page 1.
 */
package com.oblelin.parking.ui.youhui.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.bean.HongBaoBean;
import com.oblelin.parking.bean.HongBaoBeanResponse;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.request.CardPersonPageRequest;
import com.oblelin.parking.ui.base.BaseHttpFragment;
import com.oblelin.parking.ui.youhui.adapter.HongBaoAdapter;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

import org.simple.eventbus.Subscriber;

public class HongBaoListFragment extends BaseHttpFragment {

    private View rootView;
    private ListView listView;
    private HongBaoAdapter adapter;
    private RefreshLayout refreshLayout; //刷新控件
    private View failureView;//加载失败布局
    private View emptyView;//没有数据布局
    private View progressView;//加载进度条

    /**
     * Keeps a second load-more request from being sent while one is pending; it is set before
     * loadData(false) and cleared in the request's onStart.
     */
    private boolean loadingMore=false;//是否正在加载

    private ArrayList<HongBaoBean> dataList=new ArrayList<>();
    private int pageSize=10;

    /**
     * The 1-based number of the next page to request; each refresh path resets it to 1 and a
     * successful response advances it.
     */
    private int pageIndex=1;//页码

    private int productCode=0;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // The code is used both as the adapter's display mode, where 1 means coloured cards,
            // and as the product code of the page request.
            productCode = getArguments().getInt("code");
        }
        initViews();
        pageIndex=1;
        // An empty selected card and false make the rows show no check marks and ignore clicks.
        adapter=new HongBaoAdapter(activity,"",productCode,false);
        listView.setAdapter(adapter);
        // The list stays hidden behind the progress view until the first request reaches onStart,
        // which hides the progress view.
        refreshLayout.getLayout().setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        loadData(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.fragment_hongbaolist,container,false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(getContext());
    }

    private void initViews(){
        refreshLayout=rootView.findViewById(R.id.fragment_insurance_personal_plan_refresh_layout);
        failureView =rootView.findViewById(R.id.layout_refresh_failure);
        emptyView=rootView.findViewById(R.id.layout_nomessage);
        progressView=rootView.findViewById(R.id.layout_progress);
        listView=rootView.findViewById(R.id.fragment_hongbao_list);
        bindRetryClick(failureView);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageIndex=1;
                loadData(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if(!loadingMore){
                    loadingMore=true;
                    loadData(false);
                }
            }
        });
    }


    public static HongBaoListFragment newInstance(Bundle bundle){
        HongBaoListFragment fragment=new HongBaoListFragment();
        fragment.setArguments(new Bundle( bundle));
        return fragment;
    }

    private void loadData(boolean isRefresh){
        CardPersonPageRequest request = new CardPersonPageRequest(activity);
        request.queryCardPersonPage(this,pageIndex,pageSize,productCode);
        request.submit(new ResponseCallback<HongBaoBeanResponse>(activity) {
            @Override
            public void onStart() {
                super.onStart();
                // onStart clears the load-more guard and ends whichever indicator started this
                // request, pull-to-refresh or load-more.
                loadingMore=false;
                if(isRefresh){
                    refreshLayout.finishRefresh();
                }else{
                    loadingDialog.showNotCancelable();
                    refreshLayout.finishLoadMore();
                }
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(HongBaoBeanResponse response) {
                super.onSuccess(response);
                // dataList holds only the page just received, not the accumulated list; onError
                // reads it to decide whether to show the failure view.
                dataList=response.getData().getDataList();
                if(dataList!=null&&dataList.size()>0){
                    failureView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    refreshLayout.getLayout().setVisibility(View.VISIBLE);
                    if(isRefresh){
                        adapter.setItems(dataList);
                    }else{
                        adapter.addAll(dataList);
                    }
                }else{
                    // An empty page during load-more leaves the list as it is; only a refresh
                    // switches to the empty view.
                    if(isRefresh){
                        refreshLayout.getLayout().setVisibility(View.GONE);
                        failureView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                // With 3 pages, a refresh of page 1 moves pageIndex to 2 and enables load-more;
                // once page 3 arrives, 3 < 3 is false and load-more is turned off.
                if (pageIndex < response.getData().getPages()) {
                    pageIndex++;
                    refreshLayout.setEnableLoadMore(true);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                }

            }

            @Override
            public void onError(String code, String msg) {
                ToastUtils.showToast(MyApplication.getInstance(), msg);
                // The failure view appears only on a refresh when the last received page was
                // empty; otherwise the current list stays and only the toast shows.
                if (dataList==null || dataList.size() == 0) {
                    if(isRefresh){
                        refreshLayout.getLayout().setVisibility(View.GONE);
                        failureView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Posting the "youhuiSuccess" tag on the event bus reloads the list from page 1.
     */
    @Subscriber(tag = "youhuiSuccess")
    private void onYouhuiSuccess(String tag){
        pageIndex=1;
        loadData(true);
    }

    /**
     * 绑定重新刷新数据事件
     */
    private void bindRetryClick(final View v){
        // throttleFirst ignores further taps within 2 seconds of the first, so quick repeated taps
        // start one reload.
        RxView.clicks(v).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Before reloading, everything except the progress view is hidden, matching the
                // first load in onActivityCreated.
                if(v.getId()== R.id.layout_refresh_failure){
                    pageIndex=1;
                    progressView.setVisibility(View.VISIBLE);
                    failureView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    refreshLayout.getLayout().setVisibility(View.GONE);
                    loadData(true);
                }
            }
        });
    }

}
