/*
 * Adapts Glide to the album picker's image-loader interface, so every album image loads through
 * one Glide request with the same error image and fade.
 */
package com.oblelin.parking.common;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.oblelin.parking.R;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

public class AlbumImageLoader implements AlbumLoader {
    @Override
    public void load(ImageView imageView, String url) {
        Glide.with(imageView.getContext()) // 使用Glide加载图片。
                .load(url)
                .error(R.mipmap.detail_erro_icon)
                .placeholder(R.mipmap.detail_erro_icon)
                .crossFade()
                .into(imageView);
    }

    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        // Passes the file's path to the URL overload, so both entry points behave the same.
        this.load(imageView, albumFile.getPath());
    }
}
