/*
 * Shows each VipCardBean as a row with its parking name and address. A tap starts BuyCardActivity
 * with that bean in the "card" extra.
 */
package com.oblelin.parking.ui.cardlist.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.adapter.BaseListAdapter;
import com.oblelin.parking.bean.VipCardBean;
import com.oblelin.parking.ui.cardlist.BuyCardActivity;

/**
 * 会员卡资费列表的适配器.
 */

public class VipCardAdapter extends BaseListAdapter<VipCardBean> {

    public VipCardAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final VipCardBean bean = items.get(i);

        // Rows are inflated and their two text views looked up only when no recycled view is
        // given. Later binds read the views from the holder in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_card_list, null);
            ViewHolder holder = new ViewHolder();
            holder.contentView = view.findViewById(R.id.item_card_list_content);
            holder.nameView = view.findViewById(R.id.item_card_list_name);

            view.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        holder.nameView.setText(bean.getPlName());
        holder.contentView.setText(bean.getPlAddress());

        // The listener is set anew on each bind so a recycled row opens the bean now at its
        // position, not the one it first showed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, BuyCardActivity.class);
                intent.putExtra("card", bean);
                context.startActivity(intent);
            }
        });

        return view;
    }

    private class ViewHolder {
        TextView nameView, contentView;
    }

}
