/*
 * Fills a ListView with plain strings, one per row, inflating item_relationship for each new row.
 * A holder kept in the row's tag lets a recycled row skip the view lookup and only get its new
 * text.
 */
package com.oblelin.parking.ui.uitools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.adapter.BaseListAdapter;

public class VerticalSelectionAdapter extends BaseListAdapter<String> {

    public VerticalSelectionAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // items comes from BaseListAdapter, and position indexes it directly, so it must be within
        // the current list size.
        String item = items.get(position);
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_relationship, parent, false);
            holder = new ItemViewHolder();
            holder.label = convertView.findViewById(R.id.item_relationship_tv);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.label.setText(item);
        return convertView;
    }

    private class ItemViewHolder {
        TextView label;
    }
}
