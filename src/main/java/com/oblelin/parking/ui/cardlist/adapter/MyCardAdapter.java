/*
 * Fills each row with a card's parking name, car number and validity period. A tap opens
 * MyCardDetailActivity with that row's MyVipCardBean in the "mycard" extra.
 */
package com.oblelin.parking.ui.cardlist.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.adapter.BaseListAdapter;
import com.oblelin.parking.bean.MyVipCardBean;
import com.oblelin.parking.ui.cardlist.MyCardDetailActivity;
import com.oblelin.parking.util.DateUtils;

/**
 * 会员卡列表的适配器.
 */

public class MyCardAdapter extends BaseListAdapter<MyVipCardBean> {

    public MyCardAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final MyVipCardBean bean = items.get(i);

        // A row is inflated and its views looked up only when no recycled view is passed in. The
        // holder kept in the tag serves later binds.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mycard, null);
            ViewHolder holder = new ViewHolder();
            holder.parkingNameView = view.findViewById(R.id.item_mycard_parkingName);
            holder.carNameView = view.findViewById(R.id.item_mycard_carName);
            holder.timeView = view.findViewById(R.id.item_mycard_time);
            view.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        holder.parkingNameView.setText(bean.getPlName());
        holder.carNameView.setText(bean.getCarNumber());
        // Both dates are printed as yyyy-MM-dd with the dashes turned into dots. That leaves the
        // dash between start and end as the only dash in the period text.
        String beginTimeStr = DateUtils.formatDate(bean.getBeginTime(), "yyyy-MM-dd")
                .replace("-", ".");
        String endTimeStr = DateUtils.formatDate(bean.getEndTime(), "yyyy-MM-dd")
                .replace("-", ".");

        holder.timeView.setText("有效期：" + beginTimeStr + "-" + endTimeStr);

        // Rebinding the listener on every call keeps a recycled row pointing at its current bean.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, MyCardDetailActivity.class);
                intent.putExtra("mycard", bean);
                context.startActivity(intent);
            }
        });

        return view;
    }

    private class ViewHolder {
        TextView parkingNameView, carNameView, timeView;
    }
}
