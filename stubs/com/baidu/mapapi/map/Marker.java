// Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map), which is not served: a marker on
// a BaiduMap, made by BaiduMap.addOverlay(MarkerOptions); keeps its position, icon and
// perspective flag (plus the Overlay's extra info).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean perspective;

    Marker() {
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("marker's position can not be null");
        }
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setPerspective(boolean perspective) {
        this.perspective = perspective;
    }
}
