/*
 * Renders feedback types as selectable tiles and keeps exactly one of them marked as selected.
 * getView draws the selected bean with a solid background and white text, and every other bean as
 * a blue outline with blue text. A tap stores the tapped bean, reports it to the listener, and
 * redraws the whole list so the highlight moves.
 */
package com.oblelin.parking.ui.set;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.oblelin.parking.R;
import com.oblelin.parking.bean.FeedTypeBean;
import com.oblelin.parking.adapter.BaseListAdapter;

public class FeedTypeAdapter extends BaseListAdapter<FeedTypeBean> {
    /**
     * getView compares each row's bean against this with equals and calls it on this field, so
     * setSelectedItem has to run before the adapter has items to draw.
     */
    private FeedTypeBean selectedItem;
    private OnItemSelectedListener itemSelectedListener;

    public interface OnItemSelectedListener{
        void onItemSelected(FeedTypeBean item);
    }
    public FeedTypeAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // items and context come from BaseListAdapter.
        final FeedTypeBean bean = this.items.get(position);
        ViewHolder holder;
        // A freshly inflated row keeps its TextView in a ViewHolder stored as the tag, so recycled
        // rows skip findViewById.
        if(convertView == null){
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_yijian,parent,false);
            holder = new ViewHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.item_yijian_name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(bean.getFeedbackCodeName());
        if(this.selectedItem.equals(bean)){
            holder.nameView.setBackgroundResource(R.drawable.blue_51a6ff_solid_7_radius_bg);
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
        }else{
            holder.nameView.setBackgroundResource(R.drawable.blue_51a6ff_line_7_radius_bg);
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.main_blue));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bean is captured at each binding, so a recycled row always selects the bean it
                // currently shows, not the one it showed before.
                FeedTypeAdapter.this.selectedItem = bean;
                if(null != FeedTypeAdapter.this.itemSelectedListener){
                    FeedTypeAdapter.this.itemSelectedListener.onItemSelected(selectedItem);
                }
                // Redraws every row so the previously selected tile falls back to the outline
                // style.
                FeedTypeAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public void setSelectedItem(FeedTypeBean selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        this.itemSelectedListener = listener;
    }

    private class ViewHolder
    {
        TextView nameView;
    }

}
