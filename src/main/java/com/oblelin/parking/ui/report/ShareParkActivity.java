/*
 * Shows shared parking lots as a RecyclerView list built from four hard-coded ParkItem entries. An
 * anonymous BaseReportAdapter binds each entry to a row layout. onCreate sets the layout and calls
 * initViews, which also wires the back button.
 */
package com.oblelin.parking.ui.report;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblelin.parking.R;
import com.oblelin.parking.ui.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享停车场列表
 */
public class ShareParkActivity extends BaseActivity {

    void initViews(){
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Each entry holds a name, a current value, a count that already starts with a slash, an
        // address and a fee description; all are shown as given.
        List<ParkItem> list = new ArrayList<>();
        list.add(new ParkItem("红光社区","24","/64","重庆市垫江县丹阳路科凯·北部湾东侧","前30分钟免费，2元/小时，以1H为计费 单位。12小时内6元封顶，24小时内12元 封顶。"));
        list.add(new ParkItem("牡丹城","27","/52","重庆市垫江县桂溪镇桂溪大道","前30分钟免费，2元/小时，以1H为计费 单位。12小时内6元封顶，24小时内12元 封顶。"));
        list.add(new ParkItem("松林小区","24","/99","重庆市垫江县桂溪街道温泉路松林小区","前30分钟免费，2元/小时，以1H为计费 单位。12小时内6元封顶，24小时内12元 封顶。"));
        list.add(new ParkItem("北苑小区","24","/35","重庆市垫江县白龙路与桂西大道北段交叉路","前30分钟免费，2元/小时，以1H为计费 单位。12小时内6元封顶，24小时内12元 封顶。"));

        BaseReportAdapter<ParkItem> adapter = new BaseReportAdapter<ParkItem>(context,list, R.layout.layout_share_park) {
            @Override
            protected void convertItem(BaseViewHolder viewHolder, ParkItem item, int position) {
                // Each field goes into its own TextView, and the fee description fills tvType.
                viewHolder.setText(R.id.tvName,item.name);
                viewHolder.setText(R.id.tvCurrent,item.current);
                viewHolder.setText(R.id.tvCount,item.count);
                viewHolder.setText(R.id.tvPosition,item.position);
                viewHolder.setText(R.id.tvType,item.type);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_park);
        initViews();
    }

    /**
     * Inner, non-static class, so each instance keeps a reference to this activity; every field is
     * a plain string set only by the constructor.
     */
    public class ParkItem{
        String name;
        String current;
        String count;
        String position;
        String type; //收费说明

        public ParkItem(String name, String current, String count, String position,String type) {
            this.name = name;
            this.current = current;
            this.count = count;
            this.position = position;
            this.type = type;
        }
    }
}
