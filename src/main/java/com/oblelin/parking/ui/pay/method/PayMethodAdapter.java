/*
 * Binds a list of payment options, each row showing a name, an icon chosen from its payMethod
 * code, and a check mark. Which row is checked is tracked in two places: selectedPay, and each
 * item's isDefault flag, which getView rewrites on every bind. Until something is selected, the
 * first bound row whose isDefault is "1" becomes the selection and the listener is told. After
 * that, rows are checked by matching payMethod. Tapping a row whose isCan is "1" changes the
 * selection, notifies the listener and redraws the list.
 */
package com.oblelin.parking.ui.pay.method;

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

public class PayMethodAdapter extends BaseListAdapter<PayListBean> {
    public PayMethodAdapter(Activity context) {
        super(context);
    }

    /**
     * Null until a default row is bound or a row is tapped; rows are matched to it by payMethod
     * string, not by identity.
     */
    private PayListBean selectedPay;
    private OnPaySelectedListener listener;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // items and context come from BaseListAdapter.
        final PayListBean payItem = items.get(position);
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only when a row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay, parent, false);
            holder = new ViewHolder();
            holder.nameText = convertView.findViewById(R.id.item_vip_pay_name);
            holder.checkIcon = convertView.findViewById(R.id.item_vip_pay_check);
            holder.tipIcon = convertView.findViewById(R.id.item_vip_pay_tip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.checkIcon.setVisibility(View.VISIBLE);
        holder.nameText.setText(payItem.getText());
        //1.微信支付
        //2.现金支付
        //3.逗币
        //5.支付宝
        //6.微信支付
        if (TextUtils.equals("1", payItem.getPayMethod())) {
            // Codes other than 1, 2, 3, 5 and 6, including a null code, fall through to the WeChat
            // icon, the same icon as 1 and 6.
            holder.tipIcon.setImageResource(R.mipmap.pay_weixin);
        } else if (TextUtils.equals("2", payItem.getPayMethod())) {
            holder.tipIcon.setImageResource(R.mipmap.pay_money);
        } else if (TextUtils.equals("3", payItem.getPayMethod())) {
            holder.tipIcon.setImageResource(R.mipmap.pay_dou);
        } else if (TextUtils.equals("5", payItem.getPayMethod())) {
            holder.tipIcon.setImageResource(R.mipmap.pay_ali);
        } else if (TextUtils.equals("6", payItem.getPayMethod())) {
            holder.tipIcon.setImageResource(R.mipmap.pay_weixin);
        } else {
            holder.tipIcon.setImageResource(R.mipmap.pay_weixin);
        }
        if (selectedPay != null) {
            // Every row with the same payMethod as the selection is set to "1" and all others to
            // "0". For example, with "5" selected, a row with code "1" becomes "0".
            if (selectedPay.getPayMethod().equals(payItem.getPayMethod())) {
                payItem.setIsDefault("1");
            } else {
                payItem.setIsDefault("0");
            }
        } else {
            // The first "1" row bound while nothing is selected becomes the selection. Rows bound
            // after it in the same pass go through the branch above, so a later "1" row with a
            // different code is reset to "0".
            if ("1".equals(payItem.getIsDefault())) {
                selectedPay = payItem;
                if (listener != null) {
                    // This is the only time the listener hears of a default selection, so
                    // setListener must be called before the first bind or the event is lost.
                    listener.onPaySelected(selectedPay);
                }
            } else {
                // Clears any value other than "1" to "0", so the check mark below only has two
                // states.
                payItem.setIsDefault("0");
            }
        }

        if ("1".equals(payItem.getIsDefault())) {
            holder.checkIcon.setImageResource(R.drawable.bind_wechat_check_true);
        } else {
            holder.checkIcon.setImageResource(R.drawable.bind_wechat_check_false);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows whose isCan is not "1" still show, but taps on them are ignored.
                if ("1".equals(payItem.getIsCan())) {
                    selectedPay = payItem;
                    if (listener != null) {
                        listener.onPaySelected(selectedPay);
                    }
                    // Redrawing every row runs each one through the selectedPay branch, which
                    // moves the check mark to the new selection.
                    notifyDataSetChanged();
                }

            }
        });
        return convertView;
    }

    public void setListener(OnPaySelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPaySelectedListener {
        void onPaySelected(PayListBean payBean);
    }

    /**
     * Holds one row's views so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        TextView nameText;
        ImageView checkIcon;
        ImageView tipIcon;
    }

}
