/*
 * Binds KeyValueBean rows to a list, one text view per row, showing the key followed directly by
 * the value with nothing between them. Row views are recycled through a holder kept in the view's
 * tag.
 */
package com.oblelin.parking.ui.zhangdan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.bean.KeyValueBean;
import com.oblelin.parking.adapter.BaseListAdapter;

/**
 * 账单详情
 */
public class DetailAdapter extends BaseListAdapter<KeyValueBean> {

    public DetailAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final KeyValueBean bean = items.get(position);
        // Inflates only when no recycled view is offered; the holder in the tag spares later calls
        // the findViewById lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zhangdan_detail, null);
            DetailHolder holder = new DetailHolder();
            holder.contentView = (TextView) convertView.findViewById(R.id.item_zhangdan_detail_tv);
            convertView.setTag(holder);
        }
        DetailHolder holder = (DetailHolder) convertView.getTag();
        // Plain string concatenation, so a null key or value shows as the text "null".
        holder.contentView.setText(bean.getKey() + bean.getValue());
        return convertView;
    }

    private class DetailHolder {
        TextView contentView;
    }
}
