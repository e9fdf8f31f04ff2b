/*
 * Glide bitmap transformation that draws the source into a bitmap of the same size with rounded
 * corners of radius pixels. It reuses a pooled ARGB_8888 bitmap when the pool has one. getId
 * supplies the part of Glide's cache key that tells different radii apart.
 */
package com.oblelin.parking.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * 图片圆角处理
 */
public class RoundedTransformation implements Transformation<Bitmap> {
    private BitmapPool bitmapPool;
    private int radius;

    public RoundedTransformation(Context context, int radius) {
        // Takes the bitmap pool of the app-wide Glide instance.
        this(Glide.get(context).getBitmapPool(), radius);
    }

    public RoundedTransformation(BitmapPool bitmapPool, int radius) {
        this.bitmapPool = bitmapPool;
        this.radius = radius;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the result always keeps the source's own
        // dimensions.
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // The pool returns null when it has no bitmap of this size and config, so a new one is
        // allocated instead.
        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (null == bitmap) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP with equal sizes maps the source 1:1 onto the rectangle.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rectF = new RectF(0f, 0f, width, height);
        // The same radius is used for x and y. For example, radius 10 on a 100x100 image cuts a
        // 10-pixel quarter circle from each corner.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // Wrapping the result with the pool lets Glide return the bitmap to the pool when the
        // resource is released.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public String getId() {
        // Includes the radius so each radius gets its own cache entry, e.g.
        // "RoundedTransformation(radius=8)".
        return "RoundedTransformation(radius=" + radius + ")";
    }


}
