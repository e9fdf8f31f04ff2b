/*
 * Lists saved report records read from the file at ReportFileUtils.getStoragePath and opens their
 * details or a photo-supplement screen. onCreate loads the records before building the adapter
 * over them. The status shown on each row depends only on its position. Tapping the camera view on
 * a row starts SupplementPictureActivity for a result, and the returned photo list replaces that
 * row's photos.
 */
package com.oblelin.parking.ui.report;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblelin.parking.R;
import com.oblelin.parking.ui.base.activity.BaseActivity;

import java.io.File;
import java.util.List;

public class RecordListActivity extends BaseActivity {
    /**
     * Stays null when the storage file is missing or reads as null; the adapter is still built
     * with it.
     */
    List<ReportBean.DataBean> records;

    /**
     * Request code for the supplement screen; onActivityResult does not compare against it.
     */
    private static int REQUEST_SUPPLEMENT = 1000;
    RecyclerView recyclerView;
    /**
     * Row whose camera view was tapped last; selectedPosition is the index onActivityResult
     * updates.
     */
    ReportBean.DataBean selectedRecord;
    int selectedPosition;
    BaseReportAdapter<ReportBean.DataBean> adapter;

    /**
     * Reads the whole stored ReportBean and keeps its dataBean list; the cast assumes the file
     * holds a ReportBean.
     */
    private void loadRecords(){
        String path = ReportFileUtils.getStoragePath();
        File file = new File(path);
        if (file.exists()) {
            ReportBean bean = (ReportBean) ReportFileUtils.readFromFile(path);
            if(bean != null)
            records = bean.dataBean;
        }

    }


    void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        findViewById(R.id.tvRecordList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        adapter = new BaseReportAdapter<ReportBean.DataBean>(context, records, R.layout.layout_report_record_item) {
            @Override
            protected void convertItem(BaseViewHolder holder, ReportBean.DataBean item, int position) {
                holder.setText(R.id.tvType, item.type);
                holder.setText(R.id.tvRoad, item.road);
                holder.setText(R.id.tvTime, item.time);
                holder.setText(R.id.tvContent, item.content);
                View tvCamera = holder.getView(R.id.tvCamera);

                String status = "";
                int statusColor = 0;
                // Status comes from position modulo 5, not from the record, e.g. position 7 gives
                // 7 % 5 = 2, the rejected style with the 961912 background; only remainder 3 shows
                // the camera view.
                if (position % 5 == 0) {
                    holder.setText(R.id.tvResult, "您举报的信息已提交，请等待审核结果");
                    tvCamera.setVisibility(View.GONE);
                    statusColor = R.drawable.shape_bg_f3ce92_3dp;
                    status = "初审中";
                } else if (position % 5 == 1) {
                    holder.setText(R.id.tvResult, "您举报的信息已提交，请等待审核结果");
                    tvCamera.setVisibility(View.GONE);
                    statusColor = R.drawable.shape_bg_f3ce92_3dp;
                    status = "二审中";
                } else if (position % 5 == 2) {
                    holder.setText(R.id.tvResult, "您举报的信息由于图片模糊的原因未予通过审核");
                    tvCamera.setVisibility(View.GONE);
                    statusColor = R.drawable.shape_bg_961912_3dp;
                    status = "未通过";
                } else if (position % 5 == 3) {
                    holder.setText(R.id.tvResult, "您举报的信息已通过初审，请再次补拍两张照片");
                    tvCamera.setVisibility(View.VISIBLE);
                    statusColor = R.drawable.shape_bg_8ec073_3dp;
                    status = "待二审";
                } else if (position % 5 == 4) {
                    holder.setText(R.id.tvResult, "您举报的信息已被采纳，感觉您的支持！");
                    tvCamera.setVisibility(View.GONE);
                    statusColor = R.drawable.shape_bg_46b4e9_3dp;
                    status = "已采纳";
                }

                // Registers the camera view for child clicks, which are handled by the
                // OnItemChildClickListener below.
                holder.addOnClickListener(R.id.tvCamera);
                holder.setBackgroundRes(R.id.tvStatus, statusColor);
                holder.setText(R.id.tvStatus, status);

            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReportBean.DataBean item = (ReportBean.DataBean) RecordListActivity.this.adapter.getData().get(position);
                Intent intent = new Intent(context, ReportDetailsActivity.class);
                intent.putExtra("data", item);
                // Passes the raw position as "status", not position % 5, so the details screen
                // gets e.g. 7 for the eighth row.
                intent.putExtra("status", position);
                startActivity(intent);
            }
        });
        // Any child click registered in convertItem lands here; it remembers the row so the result
        // can be written back to it.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                selectedRecord = (ReportBean.DataBean) RecordListActivity.this.adapter.getData().get(position);
                selectedPosition = position;
                Intent intent = new Intent(context, SupplementPictureActivity.class);
                intent.putExtra("data", selectedRecord);
                startActivityForResult(intent, REQUEST_SUPPLEMENT);
            }
        });
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result carrying data overwrites the photo list of the row at selectedPosition and
        // redraws the whole list; the extra is expected to be a List.
        if (resultCode == RESULT_OK && data != null) {
            List files = (List) data.getSerializableExtra("data");
            Log.i("lcc", files.size() + "c");
            ReportBean.DataBean item = (ReportBean.DataBean) adapter.getData().get(selectedPosition);
            item.photoList = files;
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);

        // Records must be loaded first because initViews hands them to the adapter when it creates
        // it.
        loadRecords();
        initViews();
    }
}
