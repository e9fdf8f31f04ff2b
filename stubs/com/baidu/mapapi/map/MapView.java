// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): the real one is a native map
// renderer that can't be had here. This one is a FrameLayout that holds a BaiduMap (which keeps
// everything put on it) and draws nothing but a plain background. When first attached to a window
// it tells the map it has loaded (from the main thread's queue). The lifecycle calls (onResume,
// onPause, onDestroy) keep all state.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private static final int BACKGROUND = Color.rgb(0xF2, 0xEF, 0xE9);

    private final BaiduMap map = new BaiduMap();
    private LogoPosition logoPosition = LogoPosition.logoPostionleftBottom;
    private boolean zoomControlsShown = true;
    private boolean resumed;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(BACKGROUND);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!map.isLoaded()) {
            post(map::onLoaded);
        }
    }

    public void setLogoPosition(LogoPosition position) {
        if (position != null) {
            this.logoPosition = position;
        }
    }

    public void showZoomControls(boolean show) {
        this.zoomControlsShown = show;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    /** Keeps the map and what is on it (nothing native to free here). */
    public void onDestroy() {
        resumed = false;
    }
}
