/*
 * Shows a list of strings in a dialog with no title and a transparent background, anchored at the
 * bottom of the screen. The constructor inflates the layout and wires the list, and the caller
 * fills it later through setItems. Tapping a row passes its string to the OnItemSelectListener
 * without closing the dialog, while the cancel and out views close it.
 */
package com.oblelin.parking.ui.uitools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblelin.parking.R;
import com.oblelin.parking.util.ScreenUtil;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.ui.listener.CustomClickListener;

import java.util.ArrayList;

/**
 * 垂直选择的 dialog
 */
public class VerticalSelectionDialog extends Dialog implements CustomClickListener {

    private VerticalSelectionAdapter adapter;

    private Context context;

    private OnItemSelectListener listener;

    public VerticalSelectionDialog(Context context) {
        super(context);
        this.context = context;
        getWindow().requestFeature(1);// 不显示标题栏
        getWindow().setGravity(Gravity.BOTTOM);// 设置显示的位置
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));// 设置背景透明
        View child = getLayoutInflater().inflate(R.layout.dialog_vertical_selection, null);
        int width = ScreenUtil.getScreenWidth(this.context);
        // The content is as wide as the screen and fills the window's height.
        super.setContentView(child, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        // Must run after setContentView, because initList looks up views in the inflated layout;
        // setItems also relies on the adapter created there.
        initList();
        setCanceledOnTouchOutside(true);
    }


    /**
     * Both the cancel view and the out view only dismiss; their clicks arrive through
     * ViewUtils.setDebouncedClick.
     */
    @Override
    public void customClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_vertical_selection_cancel:
                dismiss();
                break;
            case R.id.dialog_vertical_selection_out:
                dismiss();
                break;
        }
    }

    private void initList() {
        ListView listView = findViewById(R.id.dialog_vertical_selection_list);
        adapter = new VerticalSelectionAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a row tap is ignored; otherwise the string at the tapped
                // position in the adapter's list is passed on.
                if (listener != null) {
                    listener.onItemSelected(adapter.getItems().get(position));
                }
            }
        });

        ViewUtils.setDebouncedClick(findViewById(R.id.dialog_vertical_selection_cancel), this);
        ViewUtils.setDebouncedClick(findViewById(R.id.dialog_vertical_selection_out), this);
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the adapter's whole content rather than adding to it.
     */
    public void setItems(ArrayList<String> items) {
        adapter.setItems(items);
    }

    public interface OnItemSelectListener {
        void onItemSelected(String item);
    }

}
