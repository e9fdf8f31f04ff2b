/*
 * Adapter for the invoice history list. Each row shows the apply time, the fee as a two-decimal
 * amount and fixed type and status labels, and tapping a row opens the detail screen for that
 * item. Rows are recycled through a ViewHolder kept in the view tag, so findViewById runs only
 * when a row is first inflated.
 */
package com.oblelin.parking.ui.fapiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.bean.FaPiaoBean;
import com.oblelin.parking.adapter.BaseListAdapter;
import com.oblelin.parking.util.DateUtils;
import com.oblelin.parking.ui.fapiao.FaPiaoDetailActivity;

import java.text.DecimalFormat;

public class FaPiaoHisAdapter extends BaseListAdapter<FaPiaoBean> {

    /**
     * The stored fee is divided by 100 before formatting with exactly two decimals, so 1234
     * becomes 12.34.
     */
    DecimalFormat moneyFormat = new DecimalFormat("0.00");

    public FaPiaoHisAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The bean is final so the click listener below keeps the item bound at this position.
        final FaPiaoBean bean = items.get(i);
        ViewHolder holder;
        if (view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_fapiao_his,null);
            holder = new ViewHolder();
            holder.timeView = view.findViewById(R.id.fapiao_his_time);
            holder.numView = view.findViewById(R.id.fapiao_his_num);
            holder.typeView = view.findViewById(R.id.fapiao_his_type);
            holder.isOutView = view.findViewById(R.id.fapiao_his_isout);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        holder.timeView.setText(DateUtils.formatDateTime(bean.getApplyDate()));
        holder.numView.setText(moneyFormat.format(((double)bean.getInvoiceTotalFee())/100));
        holder.typeView.setText("停车");
        holder.isOutView.setText("已出票");

        // The listener is replaced on every bind, so a recycled row opens the item it now shows,
        // not the one it was inflated for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,FaPiaoDetailActivity.class);
                // putExtra only accepts the bean because it is Serializable or Parcelable. The
                // detail screen receives it under the key fapiao.
                intent.putExtra("fapiao",bean);
                context.startActivity(intent);
            }
        });

        return view;
    }

    private class ViewHolder{
        TextView timeView;
        TextView numView;
        TextView typeView;
        TextView isOutView;
    }
}
