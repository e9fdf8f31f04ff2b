/*
 * Binds each VipCardBuyBean to a row that shows its combined type name and its price. A tapped
 * row's bean goes to the listener set through setOnCardSelectListener; with no listener set, taps
 * do nothing.
 */
package com.oblelin.parking.ui.cardlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.adapter.BaseListAdapter;
import com.oblelin.parking.bean.VipCardBuyBean;

import java.text.DecimalFormat;

/**
 * 购买会员卡跳转选择套餐的适配器.
 */

public class BuyCardAdapter extends BaseListAdapter<VipCardBuyBean> {

    /**
     * Shared by all rows; the pattern always prints exactly two decimals.
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");

    private OnCardSelectListener listener;

    public BuyCardAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        final VipCardBuyBean bean = items.get(i);

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_card_pay_list, null);
            ViewHolder holder = new ViewHolder();
            holder.numView = view.findViewById(R.id.item_card_pay_num);
            holder.nameView = view.findViewById(R.id.item_card_pay_name);

            view.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        // The car type and card type names are joined with no separator between them.
        holder.nameView.setText(bean.getCarTypeName() + bean.getCardTypeName());
        // The price is divided by 100 before formatting, so a value of 1500 shows as 15.00 after
        // the fixed prefix symbol.
        holder.numView.setText("\uffe5" + priceFormat.format(bean.getPrice() / 100.0));

        // A new listener is set on every bind so that a recycled row reports the bean now at its
        // position, not the one it first showed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onCardSelect(bean);
                }
            }
        });

        return view;
    }

    public void setOnCardSelectListener(OnCardSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Stored as the row's tag so recycled rows reuse the looked-up views instead of searching for
     * them again.
     */
    private class ViewHolder {
        TextView nameView, numView;
    }


    /**
     * 监听卡点击.
     */
    public interface OnCardSelectListener {
        public abstract void onCardSelect(VipCardBuyBean bean);
    }
}
