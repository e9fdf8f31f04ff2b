/*
 * Adapter for orders that can be chosen for invoicing. Each row shows the order id, payment time,
 * invoiceable amount and a business-type label. In check mode 0, each row also shows a check icon
 * that toggles the item's check flag on tap. Selection state lives on the beans themselves, so
 * setAllChecked and row taps both change items and then call notifyDataSetChanged to redraw. Any
 * other checkMode hides the icon, and this adapter sets no click listener on those rows.
 */
package com.oblelin.parking.ui.fapiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.bean.FaPiaoOderBean;
import com.oblelin.parking.adapter.BaseListAdapter;
import com.oblelin.parking.util.DateUtils;

import java.text.DecimalFormat;

public class OtherFaPiaoAdapter extends BaseListAdapter<FaPiaoOderBean> {

    /**
     * 0 turns on selection. Any other value gives a read-only list.
     */
    private int checkMode;
    DecimalFormat moneyFormat = new DecimalFormat("0.00");

    public OtherFaPiaoAdapter(Context context, int checkMode) {
        super(context);
        this.checkMode=checkMode;
    }

    /**
     * Sets the flag on every loaded item. On an empty list only the redraw happens.
     */
    public void setAllChecked(boolean isChecked){
        for (int i = 0;i<items.size();++i){
            items.get(i).setCheck(isChecked);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final FaPiaoOderBean bean = items.get(i);
        ViewHolder holder;
        if (view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_other_fapiao,null);
            holder = new ViewHolder();
            holder.checkView = view.findViewById(R.id.item_other_fapiao_check);
            holder.idView = view.findViewById(R.id.item_other_fapiao_id);
            holder.typeView = view.findViewById(R.id.item_other_fapiao_type);
            holder.moneyView = view.findViewById(R.id.item_other_fapiao_money);
            holder.timeView = view.findViewById(R.id.item_other_fapiao_time);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        holder.idView.setText("订单号："+bean.getPayOrderId());
        holder.timeView.setText("交易时间："+DateUtils.formatDateTime(bean.getPayFinishTime()));
        // The fee is divided by 100 and shown with two decimals, so 500 appears as 5.00元.
        holder.moneyView.setText("交易金额："+moneyFormat.format(((double) bean.getAvailableInvoiceFee())/100)+"元");

        // Codes 100, 200, 300, 400 and 500 each map to their own label. Any other busiType falls
        // back to a generic payment label.
        if (100==bean.getBusiType()){
            holder.typeView.setText("类型：临停支付");
        }else if (200==bean.getBusiType()){
            holder.typeView.setText("类型：欠费补缴");
        }else if (300==bean.getBusiType()){
            holder.typeView.setText("类型：会员卡支付");
        }else if (400==bean.getBusiType()){
            holder.typeView.setText("类型：余额充值");
        }else if (500==bean.getBusiType()){
            holder.typeView.setText("类型：临停预付费");
        } else {
            holder.typeView.setText("类型：支付");
        }

        // The icon image is set on every bind because a recycled row would otherwise keep the
        // previous item's check state.
        if (checkMode==0){
            holder.checkView.setVisibility(View.VISIBLE);
            if (bean.isCheck()){
                holder.checkView.setImageResource(R.mipmap.check_true);
            }else {
                holder.checkView.setImageResource(R.mipmap.check_false);
            }
            // Flips the bean captured for this bind, then redraws the whole list so the icon
            // follows the new state.
            view.setOnClickListener(v -> {
                bean.setCheck(!bean.isCheck());
                notifyDataSetChanged();
            });
        }else {
            holder.checkView.setVisibility(View.GONE);
        }


        return view;
    }

    private class ViewHolder{
        ImageView checkView;
        TextView idView;
        TextView typeView;
        TextView moneyView;
        TextView timeView;
    }
}
