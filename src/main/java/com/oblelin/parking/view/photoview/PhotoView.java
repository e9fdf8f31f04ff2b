/*
 * Extends the library's zoomable image so that it reports where a tap fell on the photo. Every
 * touch event, whether it is dispatched or handled, stores its position in lastX and lastY. The
 * click listener set by setOnPhotoTapListener reads the last stored position and turns it into
 * fractions of the photo's rectangle on screen.
 */
package com.oblelin.parking.view.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.oblelin.parking.view.photoview.listener.OnPhotoTapListener;

/**
 * The photo viewer's zoomable image, which also reports single taps on the photo.
 */
public class PhotoView extends com.github.chrisbanes.photoview.PhotoView {
    private float lastX, lastY;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        // Passing null clears the click listener.
        setOnClickListener(listener == null ? null : v -> {
            // With no drawable the view's own bounds are used. Otherwise the drawable's size is
            // mapped through the image matrix, so zoom and pan count. For example, a photo shown
            // from x=100 to x=500 and tapped at x=300 gives 0.5.
            RectF shown = new RectF(0, 0, getWidth(), getHeight());
            if (getDrawable() != null) {
                shown.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
                getImageMatrix().mapRect(shown);
            }
            listener.onPhotoTap(v, (lastX - shown.left) / shown.width(), (lastY - shown.top) / shown.height());
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        return super.onTouchEvent(event);
    }
}
