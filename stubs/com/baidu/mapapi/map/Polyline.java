// Stand-in for the Baidu map SDK's Polyline (com.baidu.mapapi.map), which is not served: a line on
// a BaiduMap, made by BaiduMap.addOverlay(PolylineOptions); keeps its points, width and colour.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    private final List<LatLng> points;
    private final int width;
    private final int color;

    Polyline(List<LatLng> points, int width, int color) {
        this.points = points;
        this.width = width;
        this.color = color;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
