/*
 * Lists CarBean rows with the car number, a state icon picked from getExamineState, and a delete
 * button. Tapping delete opens a MessageDialog. Confirming it sends a DeleteCarRequest for the
 * car's getCustCarId, and on success the row's position is removed from items and the list is
 * redrawn. A tap anywhere else on the row passes the car to the optional OnCarClickListener.
 */
package com.oblelin.parking.ui.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.adapter.BaseListAdapter;
import com.oblelin.parking.bean.CarBean;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.request.DeleteCarRequest;
import com.oblelin.parking.ui.uitools.MessageDialog;
import com.oblelin.parking.util.ToastUtils;

public class MyCarAdapter extends BaseListAdapter<CarBean> {
    private OnCarClickListener listener;

    public MyCarAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CarBean car = items.get(position);
        // Views are looked up once per inflated row and kept in a ViewHolder tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_mycar_list, null);
            ViewHolder holder = new ViewHolder();
            holder.deleteView = (ImageView) convertView
                    .findViewById(R.id.item_car_delet);
            holder.stateView = (ImageView) convertView
                    .findViewById(R.id.item_car_state);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.item_car_name);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.nameView.setText(car.getCarNumber());
        // States 0 to 3 each pick the icon with the same number, and any other value falls back to
        // car_0. Every case sets an icon, so a recycled ImageView never keeps the previous row's
        // icon.
        switch (car.getExamineState()) {
            case 0:
                holder.stateView.setImageResource(R.mipmap.car_0);
                break;
            case 1:
                holder.stateView.setImageResource(R.mipmap.car_1);
                break;
            case 2:
                holder.stateView.setImageResource(R.mipmap.car_2);
                break;
            case 3:
                holder.stateView.setImageResource(R.mipmap.car_3);
                break;
            default:
                holder.stateView.setImageResource(R.mipmap.car_0);
        }
        // Both click handlers are replaced on every bind, so a recycled row acts on its current
        // car and position rather than the ones it was first bound to.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete(car, position);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCarClick(car);
                }
            }
        });
        return convertView;
    }

    /**
     * Runs only after the user confirms in confirmDelete. The position captured when the row was
     * bound is the index that onSuccess removes from items.
     */
    private void deleteCar(CarBean bean, final int position) {
        DeleteCarRequest request = new DeleteCarRequest(context);
        request.deleteCar(this, bean.getCustCarId());
        request.submit(new ResponseCallback<StringResponse>(context) {
            @Override
            public void onStart() {
                super.onStart();
                // A non-cancelable dialog stays up from onStart until onFinish, so the user cannot
                // start another action during the request.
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
                // The row is removed locally rather than reloading the list. notifyDataSetChanged
                // then rebinds the remaining rows with their new positions.
                items.remove(position);
                notifyDataSetChanged();
            }

            @Override
            public void onError(String code, String message) {
                // On error, items stay unchanged and the server's message is shown as a toast.
                ToastUtils.showToast(context, message);
            }
        });
    }

    public void setOnCarClickListener(OnCarClickListener listener) {
        this.listener = listener;
    }

    public interface OnCarClickListener {
        void onCarClick(CarBean vipCard);
    }

    private class ViewHolder {
        ImageView deleteView;
        ImageView stateView;
        TextView nameView;
    }

    private void confirmDelete(final CarBean car, final int position) {

        // The negative button does nothing, so cancelling leaves both the car and the list
        // untouched.
        new MessageDialog(context, "确认删除车牌吗？", 0, new MessageDialog.MessageDialogListener() {

            @Override
            public void onPositiveClick() {
                deleteCar(car, position);
            }

            @Override
            public void onNegativeClick() {

            }
        }).showDialog();
    }
}
