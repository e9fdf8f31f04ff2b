/*
 * Swipeable adapter for saved invoice titles. Each row shows the buyer name, and the tax id only
 * when invoiceType is 2. Swiping a row reveals a menu that deletes the title on the server.
 * SwipeListAdapter calls createView to inflate a row and bindView to fill it, and finds the swipe
 * container through getSwipeLayoutResourceId. After a successful delete, the row is removed
 * locally and the optional OnTitleActionListener is told; row taps go to the same listener.
 */
package com.oblelin.parking.ui.fapiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.request.DeleteInvoiceTitleRequest;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.bean.TaiTouBean;
import com.oblelin.parking.adapter.SwipeListAdapter;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.swip.SwipeLayout;

public class TaiTouAdapter extends SwipeListAdapter<TaiTouBean> {

    /**
     * Fixed at construction and applied to each row's SwipeLayout on every bind.
     */
    private boolean swipeEnabled;
    private OnTitleActionListener listener;

    public TaiTouAdapter(Context context,boolean swipeEnabled) {
        super(context);
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public View createView(int position, ViewGroup parent) {

        // Inflated against the parent with attachToRoot false, so the root gets layout params from
        // the parent but is returned unattached for the base adapter to place.
        View view = LayoutInflater.from(context).inflate(R.layout.item_fapiao_taitou, parent,false);


        return view;
    }

    /**
     * Optional; while it is null, the delete and click callbacks are skipped.
     */
    public void setListener(OnTitleActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindView(int position, View view) {
        final TaiTouBean bean = items.get(position);
        TextView nameView = view.findViewById(R.id.name);
        TextView numView = view.findViewById(R.id.num);
        // getSwipeLayoutResourceId returns the SwipeLayout's id, so this lookup finds the swipe
        // container of the row.
        SwipeLayout swipeLayout = view.findViewById(getSwipeLayoutResourceId(position));

        nameView.setText(bean.getBuyName());

        // Only type 2 titles show a tax id. Other types hide the field so a recycled row does not
        // show a stale number.
        if (2==bean.getInvoiceType()){
            numView.setVisibility(View.VISIBLE);
            numView.setText(bean.getBuyTaxId());
        }else {
            numView.setVisibility(View.GONE);
        }
        if (swipeEnabled){
            swipeLayout.setSwipeEnabled(true);
        }else {
            swipeLayout.setSwipeEnabled(false);
        }

        // The delete request starts at once and the menu closes straight away. The row itself is
        // removed only in the success callback.
        view.findViewById(R.id.ll_menu).setOnClickListener(view1 -> {
            deleteTitle(bean,position);
            swipeLayout.close();
        });

        view.setOnClickListener(v -> {
            if (listener!=null){
                listener.onItemClick(bean);
            }
        });
    }

    /**
     * Sends a delete for the title's id. A loading dialog that cannot be cancelled is shown from
     * onStart until onFinish.
     */
    private void deleteTitle(final TaiTouBean bean,final int position){
        DeleteInvoiceTitleRequest request = new DeleteInvoiceTitleRequest(context);
        request.deleteTcInvoiceTitle(this,bean.getId());
        request.submit(new ResponseCallback<StringResponse>(context) {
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
            public void onSuccess(StringResponse data) {
                super.onSuccess(data);
                // Removes by the position captured when the row was bound, then redraws the list
                // before telling the listener.
                items.remove(position);
                notifyDataSetChanged();
                if (listener!=null){
                    listener.onItemDelete(bean);
                }
            }

            @Override
            public void onError(String code, String msg) {
                ToastUtils.show(TaiTouAdapter.this.context,msg);
            }
        });
    }

    /**
     * Every position returns the same id, so every row must contain a SwipeLayout with id swipe.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }


    public interface OnTitleActionListener{
        void onItemDelete(TaiTouBean bean);
        void onItemClick(TaiTouBean bean);
    }
}
