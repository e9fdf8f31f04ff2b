/*
 * Binds each MessageBean to a swipeable row. The icon depends on the message type, the unread tip
 * and title color on the flag, and the date is formatted as year-month-day. The swipe menu deletes
 * one message through the hosting MessageListActivity and drops it from the items at once. A row
 * tap hands the message to MessageHandler and then redraws the list.
 */
package com.oblelin.parking.ui.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.bean.MessageBean;
import com.oblelin.parking.util.DateUtils;
import com.oblelin.parking.adapter.SwipeListAdapter;
import com.oblelin.parking.swip.SwipeLayout;
import com.oblelin.parking.swip.SwipeListener;
import com.oblelin.parking.ui.message.MessageListActivity;
import com.oblelin.parking.ui.uitools.MessageHandler;

import java.util.ArrayList;

public class MessageAdapter extends SwipeListAdapter<MessageBean> {

    /**
     * Stored from the constructor; MessageListActivity passes its httpTaskKey.
     */
    private String tag;

    public MessageAdapter(Context context, String tag) {
        super(context);

        this.tag = tag;
    }

    @Override
    public View createView(int position, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
    }


    /**
     * Looks up the row's views on every bind, so each call rewires the listeners for the bean now
     * at this position.
     */
    @Override
    public void bindView(int position, View view) {
        final MessageBean message = items.get(position);

        TextView title = view.findViewById(R.id.item_mesage_titleTv);
        TextView time = view.findViewById(R.id.item_mesage_timeTv);
        TextView content = view.findViewById(R.id.item_mesage_contentTv);
        TextView tip = view.findViewById(R.id.item_mesage_tip);

        ImageView iv = view.findViewById(R.id.item_mesage_iv);
        final SwipeLayout swipeLayout = view.findViewById(getSwipeLayoutResourceId(position));

        // Types "3", "4" and "5" share the alternate icon; any other type, null included, gets the
        // default icon.
        if ("3".equals(message.getType()) ||
                "4".equals(message.getType()) ||
                "5".equals(message.getType())) {
            iv.setImageResource(R.mipmap.message_icon1);
        } else {
            iv.setImageResource(R.mipmap.message_icon);
        }
        // Flag "0" marks an unread message, which shows the tip and the primary title color; any
        // other flag hides the tip. getFlag() must not return null here.
        if (message.getFlag().equals("0")) {
            tip.setVisibility(View.VISIBLE);
            title.setTextColor(context.getResources().getColor(R.color.text_primary));
        } else {
            tip.setVisibility(View.GONE);
            title.setTextColor(context.getResources().getColor(R.color.text_secondary));
        }
        title.setText(message.getTitle());
        content.setText(message.getContent());
        time.setText(DateUtils.formatDate(message.getTime(), "yyyy-MM-dd"));
        swipeLayout.addSwipeListener(new SwipeListener() {
            @Override
            public void onClose(SwipeLayout swipeLayout) {

            }
        });

        swipeLayout.setOnDoubleClickListener(new SwipeLayout.OnDoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean left) {
            }
        });

        // Swipe-menu delete, whose cast requires the context to be a MessageListActivity. The row
        // is removed from items and the list redrawn without waiting for the server's reply.
        view.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> delMessageId = new ArrayList<>();
                delMessageId.add(message.getMessageId());
                ((MessageListActivity)context).deleteMessages(delMessageId);
                swipeLayout.close();
                items.remove(message);
                notifyDataSetChanged();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the bean to MessageHandler with 0, then redraws the rows once it returns.
                new MessageHandler(context).handleMessageClick(message, 0);
                notifyDataSetChanged();
            }
        });
    }


    /**
     * Every row uses the same swipe layout ID, whatever the position.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }
}
