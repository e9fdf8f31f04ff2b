/*
 * Full-screen popup with two actions, recharge and pay fee, shown below an anchor view. It follows
 * the same pattern as ConfirmPopup: the window is built once in the constructor and shown only if
 * it is not already visible. Each action calls the listener first and then dismisses, and it does
 * nothing at all when the listener is null. The close icon dismisses the popup without calling the
 * listener.
 */
package com.oblelin.parking.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblelin.parking.R;
import com.oblelin.parking.b.CustomPopupWindow;

public class RechargePopup {
    private Context context;

    private CustomPopupWindow popup;

    private RechargeListener listener;
    private View anchorView;

    public RechargePopup(Context context, View anchorView, RechargeListener listener) {
        this.context = context;
        this.listener = listener;
        this.anchorView = anchorView;
        this.initView();
    }

    private void dismissPopup(){
        popup.dismiss();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.layout_chongzhi_hint_dialog_pop, null);
        contentView.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup();
            }
        });
        contentView.findViewById(R.id.chongZhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss, so its work starts while the popup is still on
                // screen.
                if (listener != null) {
                    listener.onRecharge();
                    dismissPopup();
                }
            }
        });

        contentView.findViewById(R.id.jiaoFei).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPayFee();
                    dismissPopup();
                }
            }
        });
        // Built once as a full-size, non-focusable window; show and dismissPopup reuse this one
        // instance.
        popup = new CustomPopupWindow.Builder(context)
                .setSize(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                .setView(contentView)
                .setFocusable(false)
                .build();
    }

    /**
     * A repeated call while the popup is visible is ignored, and after a dismiss the same window
     * can be shown again.
     */
    public void show() {
        if (!popup.isShowing()) {
            popup.showAsDropDown(anchorView);
        }
    }

    public interface RechargeListener {
        public void onRecharge();
        public void onPayFee();
    }
}
