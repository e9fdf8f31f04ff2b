/*
 * Binds a list of image URLs to image cells. Each cell loads its URL, with detail_erro_icon shown
 * on error. Tapping an image opens ProImagePagerActivity with the full URL list and the tapped
 * index, so the pager can open at that picture.
 */
package com.oblelin.parking.ui.zhangdan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblelin.parking.R;
import com.oblelin.parking.adapter.BaseListAdapter;
import com.oblelin.parking.imageload.ImageLoader;
import com.oblelin.parking.ui.showimg.ProImagePagerActivity;

public class ImageAdapter extends BaseListAdapter<String> {
    private Activity activity;

    public ImageAdapter(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only for a fresh cell; recycled cells reuse the holder stored in their tag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_img_show, null);
            ImageHolder holder = new ImageHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_img_iv);
            convertView.setTag(holder);
        }
        ImageHolder holder = (ImageHolder) convertView.getTag();
        // Loading runs on every bind, including recycled cells, so a reused view always receives
        // the URL of its new position.
        ImageLoader.getInstance().load(context, items.get(position), holder.imageView, R.mipmap.detail_erro_icon, null);
        // The listener is replaced on each bind, so a recycled cell opens at its current position
        // and not an old one.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProImagePagerActivity.class);
                // Passing the whole list with currentNum lets the pager show all images and start
                // at the tapped one.
                intent.putExtra("imagelist", items);
                intent.putExtra("currentNum", position);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ImageHolder {
        ImageView imageView;
    }
}
