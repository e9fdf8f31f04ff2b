/*
 * Shows all saved invoice headers in a pull-to-refresh list and lets the user edit one, add one,
 * or delete one. loadTaiTouList replaces the adapter's items from the server. It runs on create,
 * on pull-to-refresh and on the reshTaiTou event that TaiTouMakeActivity posts after saving. The
 * delete callback here posts the header id under the deletTaiTou tag, which FaPiaoMakeActivity
 * uses to drop a cached header with that id.
 */
package com.oblelin.parking.ui.fapiao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.bean.TaiTouBean;
import com.oblelin.parking.bean.TaiTouBeanResponse;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.request.QueryInvoiceTitleRequest;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.fapiao.adapter.TaiTouAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;

public class FaPiaoTaiTouListActivity extends BaseActivity implements View.OnClickListener {
    private ListView taiTouListView;
    private RefreshLayout refreshLayout;
    private TaiTouAdapter adapter;

    /**
     * Passes 0 as the type, unlike the 1 or 2 that FaPiaoMakeActivity sends, and shows every entry
     * the server returns.
     */
    private void loadTaiTouList(){
        QueryInvoiceTitleRequest queryInvoiceTitleRequest = new QueryInvoiceTitleRequest(this);
        queryInvoiceTitleRequest.request(this,0);
        queryInvoiceTitleRequest.submit(new ResponseCallback<TaiTouBeanResponse>(this){
            @Override
            public void onFinish() {
                super.onFinish();
                FaPiaoTaiTouListActivity.this.loadingDialog.dismiss();
                // Ends the pull-to-refresh animation along with the dialog, so a refresh started
                // by a pull doesn't keep spinning.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onStart() {
                super.onStart();
                FaPiaoTaiTouListActivity.this.loadingDialog.showNotCancelable();
            }
            @Override
            public void onSuccess(TaiTouBeanResponse response) {
                super.onSuccess(response);
                // A missing or empty list clears the adapter's current rows.
                if(null != response.getData() && null != response.getData().getDataList()) {
                    adapter.setItems(response.getData().getDataList());
                } else {
                    adapter.setItems(new ArrayList<TaiTouBean>());
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                ToastUtils.show(MyApplication.getInstance(),message);
            }
        });

    }
    private void initViews(){
        ((TextView) findViewById(R.id.title_text)).setText("我的发票抬头");
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.fapiao_taitou_add).setOnClickListener(this);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        taiTouListView =  findViewById(R.id.listview);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadTaiTouList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;

            case R.id.fapiao_taitou_add:
                // Started without a bean, so TaiTouMakeActivity saves a new header. The list is
                // refreshed by that screen's reshTaiTou event, not by a result.
                startActivity(new Intent(FaPiaoTaiTouListActivity.this,TaiTouMakeActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fapiao_taitou_list);

        initViews();

        // The adapter is created after initViews has found the ListView it is attached to.
        adapter = new TaiTouAdapter(this,true);
        taiTouListView.setAdapter(adapter);
        adapter.setListener(new TaiTouAdapter.OnTitleActionListener() {
            @Override
            public void onItemClick(TaiTouBean taiTouBean) {
                // Opened with startActivity, not for a result, so the bean set as the result on
                // save is not read here. The list reloads through reshTaiTou instead.
                Intent intent = new Intent(FaPiaoTaiTouListActivity.this,TaiTouMakeActivity.class);
                intent.putExtra("taitouBean",taiTouBean);
                startActivity(intent);
            }

            @Override
            public void onItemDelete(TaiTouBean taiTouBean) {
                // The id is sent as a decimal string because the FaPiaoMakeActivity subscriber
                // parses it back with Long.parseLong.
                EventBus.getDefault().post(""+taiTouBean.getId(),"deletTaiTou");
            }
        });

        // Must come after the adapter is set, because onSuccess writes its rows into the adapter.
        loadTaiTouList();
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(getContext());
    }

    @Subscriber(tag = "reshTaiTou")
    private void onTaiTouRefresh(String s){
        loadTaiTouList();
    }
}
