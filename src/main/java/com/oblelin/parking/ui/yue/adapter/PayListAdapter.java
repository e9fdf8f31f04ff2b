/*
 * List adapter for payment methods. Each row shows the item's text, an icon chosen by its
 * payMethod code, and a check mark driven by its isDefault flag. Until something is selected, the
 * first row bound with isDefault "1" becomes the selection and the listener is told. After that,
 * getView rewrites every bound item's isDefault to "1" or "0" depending on whether its payMethod
 * matches the selection, so the flag mirrors the selection. Only rows whose isCan is "1" react to
 * taps.
 */
package com.oblelin.parking.ui.yue.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.bean.PayListBean;
import com.oblelin.parking.adapter.BaseListAdapter;

public class PayListAdapter extends BaseListAdapter<PayListBean> {

    private OnPaySelectedListener listener;
    private PayListBean selectedItem;

    public PayListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PayListBean item = (PayListBean) items.get(position);
        PayViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay, parent, false);
            holder = new PayViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.item_vip_pay_name);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.item_vip_pay_check);
            holder.tipIcon = (ImageView) convertView.findViewById(R.id.item_vip_pay_tip);

            convertView.setTag(holder);
        } else {
            holder = (PayViewHolder) convertView.getTag();
        }

        // Set on every bind, so a recycled row always shows its check icon.
        holder.checkIcon.setVisibility(View.VISIBLE);

        holder.nameText.setText(item.getText());

        // Codes "1", "2" and "3" choose the three icons; any other code, including null, falls
        // back to the same image as "2".
        if (TextUtils.equals("1", item.getPayMethod())) {
            holder.tipIcon.setImageResource(R.mipmap.pay_money);
        } else if (TextUtils.equals("2", item.getPayMethod())) {
            holder.tipIcon.setImageResource(R.mipmap.pay_weixin);
        } else if (TextUtils.equals("3", item.getPayMethod())) {
            holder.tipIcon.setImageResource(R.mipmap.pay_ali);
        } else {
            holder.tipIcon.setImageResource(R.mipmap.pay_weixin);
        }

        // 设置初始值
        if(selectedItem != null) {
            // Compared by payMethod string. This changes the bean's own isDefault, so the data
            // list reflects which method is selected.
            if (selectedItem.getPayMethod().equals(item.getPayMethod())) {
                item.setIsDefault("1");
            } else {
                item.setIsDefault("0");
            }
        } else if("1".equals(item.getIsDefault())){
            // The default becomes the selection only while none exists. Once it is set, later rows
            // take the branch above, so at most one row can end up checked.
            selectedItem =item;
            if (listener != null) {
                // 这里是为了默认没被选中时，通知被选中的值
                listener.onSelected(item);
            }
        } else {
            item.setIsDefault("0");
        }

        if("1".equals(item.getIsDefault())){
            holder.checkIcon.setImageResource(R.drawable.bind_wechat_check_true);
        }else{
            holder.checkIcon.setImageResource(R.drawable.bind_wechat_check_false);
        }

        // 设置点击监听
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on rows whose isCan is not "1" are ignored, leaving both the selection and
                // the check marks as they were.
                if("1".equals(item.getIsCan())) {
                    selectedItem = item;
                    if (listener != null) {
                        listener.onSelected(selectedItem);
                    }
                    // The redraw makes getView rewrite isDefault for all bound rows, moving the
                    // check mark to the tapped one.
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    public void setOnPaySelectedListener(OnPaySelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPaySelectedListener {
        void onSelected(PayListBean item);
    }

    private class PayViewHolder {
        TextView nameText;
        ImageView checkIcon;
        ImageView tipIcon;
    }
}
