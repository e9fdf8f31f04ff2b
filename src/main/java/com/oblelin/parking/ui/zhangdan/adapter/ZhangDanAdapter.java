/*
 * Renders bill rows for one of two modes, fixed by the constructor's type. Mode 0 labels a row as
 * a recharge (method and time), and any other mode labels it as a payment. Each row also shows the
 * amount after a ￥ sign. Only in mode 1 does tapping a row open ZhangDanDetailActivity, passing
 * the row's payOrderId, the title "支付详情" and code 0.
 */
package com.oblelin.parking.ui.zhangdan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.bean.ZhangDanBean;
import com.oblelin.parking.adapter.BaseListAdapter;
import com.oblelin.parking.ui.zhangdan.ZhangDanDetailActivity;

/**
 * 账单列表
 */
public class ZhangDanAdapter extends BaseListAdapter<ZhangDanBean> {
    /**
     * 0 selects recharge labels and any other value selects payment labels; only exactly 1 makes
     * rows clickable.
     */
    private int payMode;//code

    public ZhangDanAdapter(Context mContext, int type) {
        super(mContext);
        this.payMode = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ZhangDanBean bean = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zhangdan_list, null);
            ItemHolder holder = new ItemHolder();
            holder.typeView = (TextView) convertView.findViewById(R.id.item_zhangdan_type);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_zhangdan_time);
            holder.amountView = (TextView) convertView.findViewById(R.id.item_zhangdan_num);
            convertView.setTag(holder);
        }
        ItemHolder holder = (ItemHolder) convertView.getTag();

        // The labels are set on every bind, so a recycled row never keeps text from an earlier
        // item.
        if (payMode == 0) {//充值
            holder.typeView.setText("充值方式：" + bean.getDetailTypeDesc());
            holder.timeView.setText("充值时间：" + bean.getPayFinishTime());
        } else {
            holder.typeView.setText("支付类型：" + bean.getDetailTypeDesc());
            holder.timeView.setText("支付时间：" + bean.getPayFinishTime());
        }
        // The amount text is used as given: "12.50" shows as "￥12.50".
        holder.amountView.setText("￥" + bean.getActFeeDesc());
        // payMode is fixed for the adapter, so recycled rows never carry a listener from the other
        // mode; the listener is reset on each bind to capture the current bean.
        if (payMode == 1) {//缴费记录详情
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailIntent = new Intent(context, ZhangDanDetailActivity.class);
                    detailIntent.putExtra("payOrderId", bean.getPayOrderId());
                    detailIntent.putExtra("title", "支付详情");
                    // The detail screen forwards this code to QueryOrderDetailRequest; no orderId
                    // is sent, so it reads that extra as null.
                    detailIntent.putExtra("code", 0);
                    context.startActivity(detailIntent);
                }
            });
        }
        return convertView;
    }

    private class ItemHolder {
        TextView typeView, timeView, amountView;
    }
}
