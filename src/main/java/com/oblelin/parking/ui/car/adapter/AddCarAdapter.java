/*
 * Shows each CarBean from the inherited items list as an item_addcar_list row with its car number,
 * and passes a tapped row's car to the optional OnCarSelectListener set through
 * setOnCarSelectListener.
 */
package com.oblelin.parking.ui.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.adapter.BaseListAdapter;
import com.oblelin.parking.bean.CarBean;

public class AddCarAdapter extends BaseListAdapter<CarBean> {

    public AddCarAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CarBean car = items.get(position);
        // A fresh row is inflated and its TextViews are cached in a ViewHolder stored as the tag.
        // A recycled convertView already carries that tag, so the getTag lookup below works in
        // both cases.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_addcar_list, null);
            ViewHolder holder = new ViewHolder();
            holder.goView = (TextView) convertView.findViewById(R.id.item_addcar_go);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.item_addcar_name);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.nameView.setText(car.getCarNumber());
        // The click handler is replaced on every bind, because a recycled row would otherwise
        // still report the car it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps are ignored.
                if (listener != null) {
                    listener.onCarSelected(car);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView goView;
        TextView nameView;
    }

    private OnCarSelectListener listener;

    public void setOnCarSelectListener(OnCarSelectListener listener) {
        this.listener = listener;
    }

    public interface OnCarSelectListener {
        void onCarSelected(CarBean detail);
    }
}
