/*
 * Builds the home-screen grid of function entries from the inherited item list. getView binds each
 * entry's icon resource and title into a recycled cell, and forwards taps on a cell to the one
 * registered listener.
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

public class HomeGridAdapter extends BaseListAdapter<HomeGongNengBean> {


    public HomeGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final HomeGongNengBean bean = items.get(position);
        GridViewHolder holder;
        // A cell is inflated only when no recycled view is offered. The holder stored as its tag
        // caches both child lookups, so later rebinds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_gongneng_gride, null);
            holder = new GridViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.home_gonneng_gride_iv);
            holder.title = (TextView) convertView.findViewById(R.id.home_gonneng_gride_tv);
            convertView.setTag(holder);
        }

        holder = (GridViewHolder) convertView.getTag();
        holder.icon.setImageResource(bean.getIconRes());
        holder.title.setText(bean.getIconTitle());

        // throttleFirst lets the first tap through and drops further taps on this cell for two
        // seconds, so a double tap fires once. Taps arriving before setListener is called are
        // ignored by the null check.
        RxView.clicks(convertView).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (listener != null){
                    listener.onItemClick(bean);
                }
            }
        });
        return convertView;
    }

    private class GridViewHolder {
        ImageView icon;
        TextView title;
    }



    /**
     * The single receiver of cell taps; calling setListener again replaces it.
     */
    private OnGridClickListener listener;

    public void setListener(OnGridClickListener listener) {
        this.listener = listener;
    }

    public interface OnGridClickListener {
        void onItemClick(HomeGongNengBean bean);
    }
}
