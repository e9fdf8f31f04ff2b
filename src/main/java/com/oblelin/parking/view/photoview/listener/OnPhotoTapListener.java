package com.oblelin.parking.view.photoview.listener;

import android.view.View;

/**
 * A tap on the photo of a PhotoView.
 */
public interface OnPhotoTapListener {
    /** x and y are where the tap fell, as fractions (0 to 1) of the shown photo's width and height. */
    void onPhotoTap(View view, float x, float y);
}
