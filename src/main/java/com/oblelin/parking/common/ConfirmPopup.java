/*
 * Builds a full-screen popup with a message and confirm and cancel buttons, and shows it below an
 * anchor view. The constructor inflates and wires everything at once, so setContent and the two
 * label setters work at any point after construction. show does nothing while the popup is already
 * visible. Both buttons act only when a listener was given: with a null listener they do nothing.
 * The close icon always dismisses without telling the listener.
 */
package com.oblelin.parking.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.b.CustomPopupWindow;

public class ConfirmPopup {
    private Context context;

    private CustomPopupWindow popup;

    private PopupConfirmListener listener;
    private TextView contentText;
    private TextView confirmView;
    private TextView cancelView;

    private View anchorView;

    public ConfirmPopup(Context context, View anchorView, PopupConfirmListener listener) {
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
                R.layout.layout__hint_dialog_pop, null);
        contentView.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup();
            }
        });
        contentText = contentView.findViewById(R.id.tvContent);
        confirmView = contentView.findViewById(R.id.tvConfirm);
        cancelView = contentView.findViewById(R.id.tvCancel);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before calling confirm, so the listener's work runs with the popup
                // already closed; the cancel handler below uses the opposite order.
                if (listener != null) {
                    dismissPopup();
                    listener.confirm();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.cancel();
                    dismissPopup();
                }
            }
        });
        // Built once here as a full-size, non-focusable window; show and dismissPopup reuse this
        // one instance for the popup's whole life.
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

    public void setContent(String content){
        contentText.setText(content);
    }

    public void setCancelText(String txt){
        cancelView.setText(txt);
    }

    public void setConfirmText(String txt){
        confirmView.setText(txt);
    }

    public interface PopupConfirmListener {
        public void cancel();
        public void confirm();
    }
}
