package com.oblelin.parking.common;

import android.widget.ImageView;

import com.bumptech.glide.l_2;
import com.oblelin.parking.R;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.c;

/**
 * Both overloads end in the same load chain, so both show the same placeholder and error image.
 */
public class AlbumImageLoader implements c {
    @Override
    public void a(ImageView imageView, String url) {
        l_2.d(imageView.getContext()) // 使用Glide加载图片。
                .a(url)
                .c(R.mipmap.detail_erro_icon)
                .e(R.mipmap.detail_erro_icon)
                .b()
                .a(imageView);
    }

    @Override
    public void a(ImageView imageView, AlbumFile albumFile) {
        // Delegates to the string overload with the value taken from the album file.
        this.a(imageView, albumFile.h());
    }
}
