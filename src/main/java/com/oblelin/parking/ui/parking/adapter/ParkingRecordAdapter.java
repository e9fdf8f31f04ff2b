/*
 * Binds ParkingRecordBean rows whose layout and tap target depend on the type code given to the
 * constructor. Amounts held in cents are shown in yuan. Codes 2 and 3 show a pay action, plus a
 * checkbox for records in state 52; the checkbox state lives on the bean and changes are reported
 * through SelectionListener. Code 4 hides every action, and other codes show the paid amount and a
 * delete icon. Deletion goes through a confirmation dialog and a server request, and the row is
 * removed only on success. setOptions can hide the checkbox and pay text regardless of code, and
 * passes gonePay on to the payment screen.
 */
package com.oblelin.parking.ui.parking.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.request.DeleteOrderParkSuccessRequest;
import com.oblelin.parking.bean.ParkingRecordBean;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.util.DateUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.adapter.BaseListAdapter;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.parking.ParkingPayActivity;
import com.oblelin.parking.ui.uitools.MessageDialog;
import com.oblelin.parking.ui.zhangdan.ZhangDanDetailActivity;

import java.text.DecimalFormat;

/**
 * @ClassName: ParkingRecordAdapter
 * @PackageLog: com.oblelin.parking.ui.parking.adapter
 * @Description: {停车记录列表}
 */
public class ParkingRecordAdapter extends BaseListAdapter<ParkingRecordBean> {
    /**
     * Uses the default locale and two fixed decimals, so 1234 cents shows as 12.34.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private SelectionListener listener;
    /**
     * On row tap, code 1 opens the bill detail; codes 2, 3 and 4 open the payment screen; any
     * other code does nothing.
     */
    private int type;

    /**
     * Applied after the type branch in getView, so it overrides what that branch made visible.
     */
    private boolean hideOperations;
    private boolean gonePay;

    public ParkingRecordAdapter(Context context, int code){
        super(context);
        this.type = code;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RecordHolder holder=null;
        final ParkingRecordBean bean = items.get(position);
        if(convertView == null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_parking_record_list,null);
            holder=new RecordHolder();
            holder.checkView = convertView.findViewById(R.id.item_parking_record_check);
            holder.carName = convertView.findViewById(R.id.item_parking_record_carName);
            holder.num = convertView.findViewById(R.id.item_parking_record_num);
            holder.num2 = convertView.findViewById(R.id.item_parking_record_num2);
            holder.parkName = convertView.findViewById(R.id.item_parking_record_parkName);
            holder.fee = convertView.findViewById(R.id.item_parking_record_qianfei);
            holder.inTime = convertView.findViewById(R.id.item_parking_record_inTime);
            holder.outTime = convertView.findViewById(R.id.item_parking_record_outTime);
            holder.stopTime = convertView.findViewById(R.id.item_parking_record_stopTime);
            holder.deleteView = convertView.findViewById(R.id.item_parking_record_delet);
            convertView.setTag(holder);
        }
        holder=(RecordHolder) convertView.getTag();
        holder.carName.setText("车牌号 ：" + bean.getCarNumber());
        holder.parkName.setText("车场名称：" + bean.getPlName());
        // The large amount is the total minus the paid and discount fees. For example, 1500 - 500
        // - 200 = 800 cents, shown as ￥8.00.
        holder.num.setText("￥"+ decimalFormat.format((bean.getOrderTotalFee() - bean.getOrderActFee() - bean.getOrderDicountFee()) /100.0d));
        holder.num2.setText("实付费用：" + decimalFormat.format(bean.getOrderActFee() / 100.0d) + "元");

        holder.inTime.setText("进场时间：" + DateUtils.formatDateTime(bean.getParkInTime()));
        holder.outTime.setText("出场时间："+ DateUtils.formatDateTime(bean.getParkOutTime()));
        holder.stopTime.setText("停车时长：" + bean.getParkingTime());


        // Each branch sets the visibility of all four operation views, because a recycled row may
        // still carry the state of a different record.
        if (type == 2 || type == 3) {
            holder.num2.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
            holder.fee.setVisibility(View.VISIBLE);
            // Only records in state 52 get a checkbox and the 去补缴 text; others get 去缴费 and no
            // checkbox.
            if (bean.getOrderState() == 52) {
                holder.checkView.setVisibility(View.VISIBLE);
                holder.fee.setText("去补缴");
                if (bean.isCheck()) {
                    holder.checkView.setImageResource(R.mipmap.check_true);
                } else {
                    holder.checkView.setImageResource(R.mipmap.check_false);
                }
                // Toggling flips the flag on the bean itself, redraws every row so the icon
                // updates, and then calls the listener if one is set.
                holder.checkView.setOnClickListener(view -> {
                    bean.setCheck(!bean.isCheck());
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                });
            } else {
                holder.fee.setText("去缴费");
                holder.checkView.setVisibility(View.GONE);
            }
        } else if (type == 4) {
            holder.num2.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
            holder.fee.setVisibility(View.GONE);
            holder.checkView.setVisibility(View.GONE);
        } else {
            holder.num2.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.fee.setVisibility(View.GONE);
            holder.checkView.setVisibility(View.GONE);
        }
        if (hideOperations) {  //隐藏操作按钮
            holder.checkView.setVisibility(View.GONE);
            holder.fee.setVisibility(View.GONE);
        }

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(bean, position);
            }
        });

        // Reattached on every bind so the captured bean and position match what the row currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 2 || type == 3 || type == 4) {
                    Intent intent = new Intent(context, ParkingPayActivity.class);
                    intent.putExtra("parkRecord", bean);
                    intent.putExtra("gonePay", gonePay);
                    // A state-52 record is sent to the payment screen with code 2; any other state
                    // uses code 0.
                    if (bean.getOrderState() == 52) {
                        intent.putExtra("code", 2);
                    } else {
                        intent.putExtra("code", 0);
                    }
                    context.startActivity(intent);
                } else if (type == 1) {
                    Intent intent = new Intent(context, ZhangDanDetailActivity.class);
                    intent.putExtra("orderId", bean.getOrderId());
                    intent.putExtra("title", "订单详情");
                    intent.putExtra("code", 1);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    private class RecordHolder{
        TextView carName;
        TextView num;
        TextView num2;
        TextView parkName;
        TextView fee;
        TextView inTime;
        TextView outTime;
        TextView stopTime;
        ImageView deleteView;
        ImageView checkView;
    }

    /**
     * Shows a non-cancelable progress indicator while the request runs. On success it removes the
     * item at the position captured when the row was bound, then refreshes.
     */
    private void deleteRecord(final ParkingRecordBean bean, final int position) {
        DeleteOrderParkSuccessRequest request = new DeleteOrderParkSuccessRequest(context);
        request.deleteOrderPark(this, bean.getOrderId());
        request.execute(new ResponseCallback<StringResponse>(context) {
            @Override
            public void onStart() {
                super.onStart();
                uiHelper.showNotCancelable();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                uiHelper.dismiss();
            }

            @Override
            public void onSuccess(StringResponse response) {
                super.onSuccess(response);
                items.remove(position);
                notifyDataSetChanged();
            }

            @Override
            public void onError(String resultCode, String message) {
                // On error only a toast is shown; the list is left unchanged.
                ToastUtils.show(context, message);
            }
        });
    }

    /**
     * 设置全选状态
     * 
     * @param selected
     */
    public void setAllChecked(boolean selected) {
        // Sets the flag on every item, including those not in state 52 whose checkbox is never
        // shown. It then redraws once and notifies the listener once.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setCheck(selected);
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }


    public void setSelectionListener(SelectionListener listener) {
        // May be left unset; every call into the listener checks for null first.
        this.listener = listener;
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }

    private void confirmDelete(ParkingRecordBean record, int position) {
        new MessageDialog(context,
                "是否需要删除此条停车记录？删除后将不可恢复。",
                0,
                new MessageDialog.MessageDialogListener() {
            @Override
            public void onPositiveClick() {
                // The record is deleted only after the positive button; the negative button does
                // nothing.
                deleteRecord(record, position);
            }

            @Override
            public void onNegativeClick() {

            }
        }).showDialog();
    }

    /**
     * 设置列表操作项是否隐藏
     * 
     * @param hideOperations
     */
    public void setOptions(boolean hideOperations, boolean gonePay) {
        // Both values are read only during getView and row taps, so rows already on screen change
        // only when they are next bound.
        this.hideOperations = hideOperations;
        this.gonePay = gonePay;
    }
}
