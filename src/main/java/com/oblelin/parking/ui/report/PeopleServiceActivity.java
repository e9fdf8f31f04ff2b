/*
 * Shows a three-column grid of six service tiles, each built from a label and an icon. Only the
 * first tile opens a screen, ShareParkActivity; tapping any other tile shows a toast.
 */
package com.oblelin.parking.ui.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblelin.parking.R;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.ui.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PeopleServiceActivity extends BaseActivity {

    /**
     * One tile's label and drawable resource, bound by convertItem to tvText and iv.
     */
    public class ServiceItem {
        String text;
        int iconRes;

        public ServiceItem(String text, int iconRes) {
            this.text = text;
            this.iconRes = iconRes;
        }
    }

    private void initViews() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new GridLayoutManager(context, 3));


        // Order is significant: the click handler maps position 0 to the parking screen, so the
        // first entry must stay first.
        List<ServiceItem> items = new ArrayList<>();
        items.add(new ServiceItem("共享停车", R.drawable.ic_gxtc));
        items.add(new ServiceItem("车辆维修", R.drawable.ic_clwh));
        items.add(new ServiceItem("车辆洗护", R.drawable.ic_clxh));
        items.add(new ServiceItem("酒店民宿", R.drawable.ic_jdms));
        items.add(new ServiceItem("旅游门票", R.drawable.ic_mp));
        items.add(new ServiceItem("电影", R.drawable.ic_dyp));

        BaseReportAdapter<ServiceItem> adapter = new BaseReportAdapter<ServiceItem>(context, items, R.layout.layout_people_service) {
            @Override
            protected void convertItem(BaseViewHolder holder, ServiceItem item, int position) {
                holder.setText(R.id.tvText,item.text);
                holder.setImageResource(R.id.iv,item.iconRes);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only position 0 leads anywhere; positions 1 to 5 show the same toast.
                if(position == 0){
                    Intent intent = new Intent(context, ShareParkActivity.class);
                    startActivity(intent);
                }else {
                    ToastUtils.show(context,"功能暂未开放");
                }
            }
        });
        recycler_view.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_service);


        initViews();

    }
}
