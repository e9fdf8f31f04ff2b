/*
 * Shows HongBaoBean cards in ListView rows and, when built as selectable, lets the user toggle at
 * most one card, tracked by its customer card number in selectedCardNo. getView fills a cached
 * ViewHolder, picks coloured or grey styling from displayMode, and sets check marks by comparing
 * each row's card number with selectedCardNo. A row click flips that shared field, redraws every
 * row through notifyDataSetChanged, and reports the chosen bean, or null when cleared, to the
 * listener registered with setOnSelectListener. setSelectedCardNo lets the host preselect a card
 * without notifying the listener.
 */
package com.oblelin.parking.ui.youhui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.adapter.BaseListAdapter;
import com.oblelin.parking.bean.HongBaoBean;

public class HongBaoAdapter extends BaseListAdapter<HongBaoBean> {

    /**
     * selectedCard must not be null when isSelect is true, because getView and the click handler
     * call equals on it; an empty string means no card is selected. productCode is kept as
     * displayMode.
     */
    public HongBaoAdapter(Context context,String selectedCard, int productCode,boolean isSelect) {
        super(context);
        this.selectedCardNo = selectedCard;
        this.displayMode = productCode;
        this.selectable = isSelect;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HongBaoBean  bean=items.get(position);
        // Only a freshly inflated row looks up its views; a recycled row reuses the holder stored
        // as its tag, so every branch below must set each visibility explicitly or the row keeps
        // the previous item's state.
        if(convertView==null){

            convertView = LayoutInflater.from(context).inflate(R.layout.item_hongbao, null);
            ViewHolder holder=new ViewHolder();
            holder.typeNameView=convertView.findViewById(R.id.item_hongbao_redpakTypeNameTv);
            holder.priceView=convertView.findViewById(R.id.item_hongbao_redpakPriceTv);
            holder.validTimeView=convertView.findViewById(R.id.item_hongbao_redpakValidTimeTv);
            holder.limitView=convertView.findViewById(R.id.item_hongbao_redPakLimiteTv);
            holder.descView=convertView.findViewById(R.id.item_hongbao_des);
            holder.containerLayout=convertView.findViewById(R.id.item_hongbao_ly);
            holder.noCheckView=convertView.findViewById(R.id.item_hongbao_noCheckV);
            holder.checkLayout=convertView.findViewById(R.id.item_hongbao_checkLy);
            holder.iconView=convertView.findViewById(R.id.item_hongbao_iv);
            holder.checkIcon=convertView.findViewById(R.id.item_hongbao_checkIv);
            convertView.setTag(holder);
        }
        ViewHolder holder= (ViewHolder) convertView.getTag();
        holder.typeNameView.setText(bean.getCardTypeName());
        holder.priceView.setText(bean.getDiscValueName());
        holder.limitView.setText(bean.getFullCutValueName());
        holder.descView.setText(bean.getCardDesc());
        holder.validTimeView.setText(bean.getShowDate());
        // Mode 1 gives the coloured background with no icon; any other value gives the grey
        // background plus an icon chosen by getIsUsed, where 1 shows the used tip and anything
        // else shows the off tip.
        if(displayMode==1){
            holder.iconView.setVisibility(View.GONE);
            holder.containerLayout.setBackgroundResource(R.mipmap.hongbao_bg_on);
        }else{
            if(bean.getIsUsed()==1){
                holder.iconView.setImageResource(R.mipmap.hongbao_bg_user_tip);
            }else{
                holder.iconView.setImageResource(R.mipmap.hongbao_bg_off_tip);
            }
            holder.iconView.setVisibility(View.VISIBLE);
            holder.containerLayout.setBackgroundResource(R.mipmap.hongbao_bg_off);
        }
        if(selectable){
            holder.checkLayout.setVisibility(View.VISIBLE);
            holder.checkIcon.setVisibility(View.VISIBLE);
            // With selectedCardNo "A1", the row for card "A1" gets check_true and hides
            // noCheckView, while a row for "B2" gets check_false and shows noCheckView.
            if(selectedCardNo.equals(bean.getCustCardNo())){
                holder.noCheckView.setVisibility(View.GONE);
                holder.checkIcon.setImageResource(R.mipmap.check_true);
            }else{
                holder.noCheckView.setVisibility(View.VISIBLE);
                holder.checkIcon.setImageResource(R.mipmap.check_false);
            }
        }else{
            holder.noCheckView.setVisibility(View.GONE);
            holder.checkLayout.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind so that it captures this row's bean rather than
        // the bean of whatever item the recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectable){
                    // Clicking the selected card clears the selection to an empty string, which
                    // the listener receives as null; clicking any other card replaces the
                    // selection, so only one card is selected at a time.
                    if(selectedCardNo.equals(bean.getCustCardNo())){
                        selectedCardNo="";
                    }else{
                        selectedCardNo=bean.getCustCardNo();
                    }
                    // All rows are redrawn before the listener runs, so the previously checked row
                    // loses its mark.
                    notifyDataSetChanged();
                    if(listener!=null){
                        if(TextUtils.isEmpty(selectedCardNo)){
                            listener.onSelected(null);
                        }else{
                            listener.onSelected(bean);
                        }
                    }
                }
            }
        });
        return convertView;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private OnSelectListener listener;
    private String selectedCardNo="";
    private int displayMode;//显示模式  0 直接显示灰色  1直接显示颜色
    private boolean selectable;//是否可选择
    public interface OnSelectListener{
        void onSelected(HongBaoBean cardNo);
    }

    /**
     * Unlike a row click, this does not call the listener; it only redraws rows against the new
     * number.
     */
    public void setSelectedCardNo(String selectedCardNo) {
        this.selectedCardNo = selectedCardNo;
        notifyDataSetChanged();
    }

    private class ViewHolder{
        TextView typeNameView;
        TextView priceView;
        TextView validTimeView;
        TextView limitView;
        TextView descView;
        View containerLayout;
        View noCheckView;
        View checkLayout;
        ImageView iconView;
        ImageView checkIcon;
    }
}
