/*
 * Shows each string item as a single text row, reusing recycled rows through a holder kept in the
 * view tag.
 */
package com.oblelin.parking.ui.parking.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.adapter.BaseListAdapter;

/**
 * @ClassName: SearchHintAdapter
 * @PackageLog: com.oblelin.parking.ui.parking.adapter
 * @Description: {搜索列表}
 */
public class SearchHintAdapter extends BaseListAdapter<String> {

    public SearchHintAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HintHolder holder = null;
        // The text is set on every bind, so a recycled row always shows the string for its current
        // position.
        String name = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seachhint2, null);
            holder = new HintHolder();
            holder.hintText = (TextView) convertView.findViewById(R.id.item_seachhint_tv);
            convertView.setTag(holder);
        }
        holder = (HintHolder) convertView.getTag();

        holder.hintText.setText(name);

        return convertView;
    }

    private class HintHolder {
        TextView hintText;
    }


}
