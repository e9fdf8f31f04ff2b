/*
 * Lists VipCardBean entries as rows that show only the parking name; the rows have no click
 * handling.
 */
package com.oblelin.parking.ui.cardlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.adapter.BaseListAdapter;
import com.oblelin.parking.bean.VipCardBean;

/**
 * 会员卡详情列表的适配器.
 */

public class MyCardDetailAdapter extends BaseListAdapter<VipCardBean> {

    public MyCardDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        VipCardBean bean = items.get(i);

        // New rows are inflated only when no recycled view is supplied. The holder stored in the
        // tag lets later binds skip the view lookup.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mycard_detail, null);
            ViewHolder holder = new ViewHolder();
            holder.nameView = view.findViewById(R.id.item_card_list_name);

            view.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        holder.nameView.setText(bean.getPlName());

        return view;
    }

    private class ViewHolder {
        TextView nameView;
    }
}
