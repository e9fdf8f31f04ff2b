/*
 * Supplies a SmartRefreshLayout header that plays a repeating frame animation. The constructor
 * inflates the header layout, sets loading_animlist as the image's background and makes it loop.
 * onStartAnimator starts the animation and onFinish stops it. All the other callbacks are empty,
 * so the header does not react to drag distance, release, state changes or theme colours.
 */
package com.oblelin.parking.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.oblelin.parking.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class SmartRefreshAnimationView extends RelativeLayout implements RefreshHeader {

    private ImageView animationImage;
    private AnimationDrawable animationDrawable;

    public SmartRefreshAnimationView(Context context) {
        // Chains through the two-argument constructor to the three-argument one, which does all
        // the setup.
        this(context, null);
    }


    public SmartRefreshAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);


    }

    public SmartRefreshAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.smart_refresh_header_view, this);
        animationImage = (ImageView) findViewById(R.id.ivAnimation);
        // The background must be an animation-list, because the next line casts it to
        // AnimationDrawable.
        animationImage.setBackgroundResource(R.drawable.loading_animlist);
        //获取AnimationDrawable对象
        animationDrawable = (AnimationDrawable) animationImage.getBackground();
        //当设置为true的时候 表示只执行一次动画
        animationDrawable.setOneShot(false);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
       // Starts the frames. onFinish stops them, and no other method touches the
       // animation.
       animationDrawable.start();
    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int extendHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        animationDrawable.stop();//动画结束.
        // The returned 100 is the delay in milliseconds that the layout waits before closing the
        // header.
        return 100;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Horizontal drag is not supported, and onHorizontalDrag is empty in any case.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int offsetMax) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }



    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move together with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    /**
     * Colours are ignored, so the header looks the same under every theme.
     */
    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @NonNull
    @Override
    public View getView() {
        // The header is this layout itself.
        return this;
    }
}
