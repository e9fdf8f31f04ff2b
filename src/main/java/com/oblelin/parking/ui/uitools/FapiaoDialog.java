/*
 * Shows a dialog with a start and an end text field and reports the entered pair to an
 * OnSearchListener. The search button passes the current field text, and the reset button passes
 * two empty strings. Both buttons then dismiss the dialog. The listener may be null, in which case
 * the dialog just closes.
 */
package com.oblelin.parking.ui.uitools;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.oblelin.parking.R;

public class FapiaoDialog extends BaseDialog implements View.OnClickListener{
    private OnSearchListener listener;
    private TextView startInput,endInput,resetButton,searchButton;
    private String startValue,endValue;
    public FapiaoDialog (Context context,OnSearchListener listener){
        super(context);
        this.listener=listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fapiao;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void initView() {
        // contentView comes from the base class and must already hold the inflated dialog_fapiao
        // layout when this runs.
        startInput=contentView.findViewById(R.id.dialog_fapiao_start);
        endInput=contentView.findViewById(R.id.dialog_fapiao_end);
        resetButton=contentView.findViewById(R.id.dialog_reset);
        searchButton=contentView.findViewById(R.id.dialog_seach);
        searchButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                dismissDialog();
                break;
            case R.id.dialog_reset:
                // Empty strings, not null, tell the listener that both bounds are cleared.
                startValue="";
                endValue="";
                if (listener!=null){
                    listener.onSearch(startValue,endValue);
                }
                dismissDialog();
                break;
            case R.id.dialog_seach:
                // Values are passed as typed, without trimming or checking that either field is
                // filled.
                startValue=startInput.getText().toString();
                endValue=endInput.getText().toString();
                if (listener!=null){
                    listener.onSearch(startValue,endValue);
                }
                dismissDialog();
                break;
        }
    }

    public interface OnSearchListener{
        /**
         * Receives the start and end text; both are empty after a reset.
         */
        void onSearch(String startValue,String endValue);
    }
}
