/*
 * List adapter for the recharge amount choices. It reuses row views through a holder and
 * highlights one selected entry. A row counts as selected when its getActFee equals the selected
 * item's: selected rows get a solid background with white text, the others an outlined background
 * with blue text. The selection comes either from setSelectedItem or from a tap. A tap stores the
 * item, tells the listener and redraws all rows.
 */
package com.oblelin.parking.ui.yue.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.bean.ChongZhiMoneyBean;
import com.oblelin.parking.adapter.BaseListAdapter;

public class ChongZhiMoneyAdapter extends BaseListAdapter<ChongZhiMoneyBean> {

    private OnMoneySelectedListener listener;
    private ChongZhiMoneyBean selectedItem;

    public ChongZhiMoneyAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // items and context are inherited from BaseListAdapter; position is assumed to be within
        // items.
        final ChongZhiMoneyBean item = (ChongZhiMoneyBean) items.get(position);
        MoneyViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_yijian, parent, false);
            holder = new MoneyViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.item_yijian_name);

            convertView.setTag(holder);
        } else {
            holder = (MoneyViewHolder) convertView.getTag();
        }

        holder.nameText.setText(item.getName());

        // 设置改变
        if (selectedItem != null) {
            // Rows are matched by fee rather than by object, so a separate bean with the same fee
            // passed to setSelectedItem still highlights the matching row.
            if (selectedItem.getActFee() == item.getActFee()) {
                holder.nameText.setBackgroundResource(R.drawable.blue_51a6ff_solid_7_radius_bg);
                holder.nameText.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.nameText.setBackgroundResource(R.drawable.blue_51a6ff_line_7_radius_bg);
                holder.nameText.setTextColor(Color.parseColor("#51a6ff"));
            }

            // This runs for every row bound while a selection exists, so the listener hears the
            // same selected item once per visible row, not just once.
            if (listener != null) {
                // 这里是为了默认没被选中时，通知被选中的值
                listener.onSelected(selectedItem);
            }
        }

        // 设置点击监听
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItem = item;
                if (listener != null) {
                    listener.onSelected(selectedItem);
                }
                // Redrawing all rows moves the highlight, because each getView re-evaluates every
                // row against the new selection.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Does not refresh the list; the new selection appears the next time rows are bound.
     */
    public void setSelectedItem(ChongZhiMoneyBean selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setOnMoneySelectedListener(OnMoneySelectedListener listener) {
        this.listener = listener;
    }

    public interface OnMoneySelectedListener {
        void onSelected(ChongZhiMoneyBean item);
    }

    private class MoneyViewHolder {
        TextView nameText;
    }
}
