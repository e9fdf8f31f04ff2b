// Stand-in for the Baidu map SDK's MarkerOptions (com.baidu.mapapi.map), which is not served: the
// position, icon, perspective flag and extra-info Bundle of a marker to add.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean perspective;
    private Bundle extraInfo;

    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("marker's position can not be null");
        }
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Whether the marker shrinks with distance when the map is tilted. */
    public MarkerOptions perspective(boolean perspective) {
        this.perspective = perspective;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (position == null) {
            throw new IllegalStateException("marker's position can not be null");
        }
        Marker marker = new Marker();
        marker.setPosition(position);
        marker.setIcon(icon);
        marker.setPerspective(perspective);
        marker.setExtraInfo(extraInfo);
        return marker;
    }
}
