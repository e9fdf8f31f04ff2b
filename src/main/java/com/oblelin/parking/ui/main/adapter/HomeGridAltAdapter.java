/*
 * Uses the same binding and throttled-click flow as the first home grid adapter but inflates the
 * second cell layout, which must contain the same two view IDs looked up here.
 */
package com.oblelin.parking.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.adapter.BaseListAdapter;
import com.oblelin.parking.bean.HomeGongNengBean;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

/**
 * 首页功能宫格Adapter
 */

public class HomeGridAltAdapter extends BaseListAdapter<HomeGongNengBean> {


    public HomeGridAltAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final HomeGongNengBean bean = items.get(position);
        HomeGridAltAdapter.AltGridViewHolder holder;
        // Inflation and holder creation happen only for a fresh cell; a recycled view already
        // carries its holder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_gongneng_gride2, null);
            holder = new HomeGridAltAdapter.AltGridViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.home_gonneng_gride_iv);
            holder.title = (TextView) convertView.findViewById(R.id.home_gonneng_gride_tv);
            convertView.setTag(holder);
        }

        // The holder is read from the tag on both paths, so each view reuses the holder made when
        // it was first inflated.
        holder = (HomeGridAltAdapter.AltGridViewHolder) convertView.getTag();
        holder.icon.setImageResource(bean.getIconRes());
        holder.title.setText(bean.getIconTitle());

        // Only the first tap in any two-second window reaches the listener, and only once a
        // listener has been set.
        RxView.clicks(convertView).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (listener != null) {
                    listener.onItemClick(bean);
                }
            }
        });
        return convertView;
    }

    private class AltGridViewHolder {
        ImageView icon;
        TextView title;
    }

    /**
     * Holds at most one receiver; setListener overwrites the previous one.
     */
    private HomeGridAltAdapter.OnAltGridClickListener listener;

    public void setListener(HomeGridAltAdapter.OnAltGridClickListener listener) {
        this.listener = listener;
    }

    public interface OnAltGridClickListener {
        void onItemClick(HomeGongNengBean bean);
    }
}
