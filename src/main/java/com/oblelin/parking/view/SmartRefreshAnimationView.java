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
import com.scwang.smartrefresh.layout.b.g_2;
import com.scwang.smartrefresh.layout.b.i_2;
import com.scwang.smartrefresh.layout.b.j_2;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Refresh header that loops the loading_animlist frames from the start callback until the finish
 * callback.
 */
public class SmartRefreshAnimationView extends RelativeLayout implements g_2 {

    private ImageView animationImage;
    private AnimationDrawable animationDrawable;

    public SmartRefreshAnimationView(Context context) {
        this(context, null);
    }


    public SmartRefreshAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);


    }

    public SmartRefreshAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.smart_refresh_header_view, this);
        animationImage = (ImageView) findViewById(R.id.ivAnimation);
        // The background is set before it is read back. The cast on the next line only works if
        // this resource is an animation list.
        animationImage.setBackgroundResource(R.drawable.loading_animlist);
        //获取AnimationDrawable对象
        animationDrawable = (AnimationDrawable) animationImage.getBackground();
        //当设置为true的时候 表示只执行一次动画
        animationDrawable.setOneShot(false);
    }

    @Override
    public void a(@NonNull j_2 refreshLayout, int height, int maxDragHeight) {
       // Starts the frames. The boolean-argument a stops them, and no other method touches the
       // animation.
       animationDrawable.start();
    }

    @Override
    public void b(j_2 layout, int height, int extendHeight) {

    }

    @Override
    public int a(@NonNull j_2 refreshLayout, boolean success) {
        animationDrawable.stop();//动画结束.
        return 100;
    }

    @Override
    public void a(j_2 refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void a(@NonNull i_2 kernel, int height, int extendHeight) {

    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void a(float percent, int offset, int offsetMax) {

    }

    @Override
    public void a(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }



    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @NonNull
    @Override
    public View getView() {
        // This layout itself is the header view given to the refresh layout.
        return this;
    }
}
