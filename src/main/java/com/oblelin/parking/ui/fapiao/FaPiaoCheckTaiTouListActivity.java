/*
 * Lets the user pick an invoice title from a list and hands it back to the calling screen. The
 * list comes from QueryInvoiceTitleRequest for the type read from the "isCom" extra.
 * loadTaiTouList runs on create and again whenever a "deletTaiTou" or "reshTaiTou" event arrives.
 * A row tap returns the chosen TaiTouBean under "taitouBean" with RESULT_OK and closes the screen;
 * the add button opens FaPiaoTaiTouListActivity.
 */
package com.oblelin.parking.ui.fapiao;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.bean.TaiTouBean;
import com.oblelin.parking.bean.TaiTouBeanResponse;
import com.oblelin.parking.request.QueryInvoiceTitleRequest;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.fapiao.adapter.TaiTouAdapter;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;

import org.simple.eventbus.Subscriber;

/**
 * 选择开票抬头的界面.
 */

public class FaPiaoCheckTaiTouListActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private TaiTouAdapter adapter;

    /**
     * Read once in onCreate and sent unchanged with every list request. It is 2 when the intent
     * has no "isCom" extra.
     */
    private int comType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only API level 26 leaves the orientation unspecified; every other level locks the screen
        // to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_fapiao_taitou_check_list);

        ViewUtils.setTransparentSystemBars(this);
        comType = getIntent().getIntExtra("isCom", 2);
        initViews();
        adapter = new TaiTouAdapter(this, false);
        // Selecting a row ends this screen, and the caller receives the bean in the result
        // intent's "taitouBean" extra.
        adapter.setListener(new TaiTouAdapter.OnTitleActionListener() {
            @Override
            public void onItemClick(TaiTouBean bean) {
                Intent intent = new Intent();
                intent.putExtra("taitouBean", bean);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onItemDelete(TaiTouBean itemBean) {

            }
        });
        listView.setAdapter(adapter);

        loadTaiTouList();
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(getContext());
    }

    /**
     * Serves both the first load and every reload after a title event; each call sends a new
     * request for the same comType.
     */
    private void loadTaiTouList() {

        QueryInvoiceTitleRequest request = new QueryInvoiceTitleRequest(this);
        request.request(this, comType);
        request.submit(new ResponseCallback<TaiTouBeanResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();

                // The user cannot dismiss the dialog, and it stays up until onFinish.
                loadingDialog.showNotCancelable();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(TaiTouBeanResponse response) {
                super.onSuccess(response);
                // A null payload, a null list or an empty list all show the nodata view in place
                // of the list.
                if (response.getData() != null
                        && response.getData().getDataList() != null
                        && response.getData().getDataList().size() > 0) {

                    adapter.setItems(response.getData().getDataList());
                    listView.setVisibility(View.VISIBLE);
                    findViewById(R.id.nodata).setVisibility(View.GONE);

                } else {
                    listView.setVisibility(View.GONE);
                    findViewById(R.id.nodata).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String errCode, String errDesc) {

                // A failed request only shows a toast; the list and nodata views keep whatever
                // state they had.
                ToastUtils.show(MyApplication.getInstance(), errDesc);

            }
        });
    }

    private void initViews() {

        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.fapiao_taitou_add).setOnClickListener(this);
        listView = findViewById(R.id.listview);
    }

    /**
     * Both event handlers ignore the message text and just fetch the list again.
     */
    @Subscriber(tag = "deletTaiTou")
    private void onTaiTouDeleted(String msg) {
        loadTaiTouList();
    }

    @Subscriber(tag = "reshTaiTou")
    private void onTaiTouRefreshed(String msg) {
        loadTaiTouList();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.close:

                finish();
                break;
            case R.id.fapiao_taitou_add:
                // The title screen is started without waiting for a result. This list picks up
                // changes through the event handlers above.
                intent = new Intent(this, FaPiaoTaiTouListActivity.class);
                startActivity(intent);
                break;
        }
    }
}
