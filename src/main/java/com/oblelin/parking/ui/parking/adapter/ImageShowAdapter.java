/*
 * Renders a list of image strings as image cells. Each cell is loaded through ImageLoader with an
 * error placeholder. Tapping a cell opens ProImagePagerActivity with the whole list and the tapped
 * index. When fullWidth is set, each newly inflated cell stretches to its parent's width and gets
 * a fixed height from the screen width minus margins.
 */
package com.oblelin.parking.ui.parking.adapter;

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

/**
 * @ClassName: ImageShowAdapter
 * @PackageLog: com.oblelin.parking.ui.parking.adapter
 * @Description: {图片显示}
 */
public class ImageShowAdapter extends BaseListAdapter<String> {
    private Activity activity;
    /**
     * Read only when a cell is first inflated, so it sizes new views; recycled views keep the size
     * they were created with.
     */
    private boolean fullWidth;

    public ImageShowAdapter(Activity context,boolean fullWidth){
        super(context);
        this.activity = context;
        this.fullWidth = fullWidth;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_img_show, null);
            holder = new ImageHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_img_iv);

            if (fullWidth) {
                ViewGroup.LayoutParams ip = holder.imageView.getLayoutParams();

                // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT.
                ip.width = -1; // 宽度填满父布局

                //高度为屏幕宽度减去两侧边距后的1/3
                ip.height = (activity.getWindowManager().getDefaultDisplay().getWidth() - (int) (activity.getResources().getDimension(R.dimen.dimen_10dp) * 2) - (int) (activity.getResources().getDimension(R.dimen.dimen_15dp) * 2)) / 3;

                // For example, a 1080-pixel screen where 10dp is 30 px and 15dp is 45 px gives
                // (1080 - 60 - 90) / 3 = 310 px.
                holder.imageView.setLayoutParams(ip);
            }
            convertView.setTag(holder);
        }
        // Reading the tag here covers both freshly inflated and recycled views.
        holder = (ImageHolder) convertView.getTag();
        ImageLoader.getInstance().load(context, items.get(position), holder.imageView, R.mipmap.detail_erro_icon, null);
        // The listener is reattached on every bind, so a recycled cell opens the pager at its
        // current position, not an old one.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProImagePagerActivity.class);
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
