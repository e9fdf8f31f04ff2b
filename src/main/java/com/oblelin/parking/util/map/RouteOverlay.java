/*
 * Draws a driving route on a BaiduMap and moves the camera onto it. setData only stores the route.
 * addToMap and zoomToSpan each rebuild the same ordered point list from it through getPoints, so
 * after setData they can be called in either order. A null route acts as an empty one: nothing is
 * drawn and the camera stays where it is.
 */
package com.oblelin.parking.util.map;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.oblelin.parking.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on a BaiduMap: its line, a marker where it starts and one where it ends.
 */
public class RouteOverlay {
    private static final int LINE_COLOR = Color.rgb(0x33, 0x85, 0xFF);
    private static final int LINE_WIDTH = 10;

    private final BaiduMap baiduMap;
    /**
     * Null until setData is called; each method checks for null before it reads the route.
     */
    private DrivingRouteLine route;

    public RouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine route) {
        this.route = route;
    }

    public void addToMap() {
        List<LatLng> points = getPoints();
        // A polyline needs at least two points, so a route with only a start or an end skips the
        // line but still gets its markers.
        if (points.size() >= 2) {
            baiduMap.addOverlay(new PolylineOptions().points(points).width(LINE_WIDTH).color(LINE_COLOR));
        }
        // The start gets the green icon and the end the plain one; addMarker skips a missing node
        // or location.
        addMarker(route == null ? null : route.getStarting(), R.mipmap.icon_marka_green);
        addMarker(route == null ? null : route.getTerminal(), R.mipmap.icon_marka);
    }

    /** Moves the camera to the middle of the route, zoomed so the whole route fits. */
    public void zoomToSpan() {
        List<LatLng> points = getPoints();
        if (points.isEmpty()) {
            return;
        }
        // The bounds begin at the opposite extremes of latitude and longitude, so the first point
        // sets all four.
        double south = 90, north = -90, west = 180, east = -180;
        for (LatLng point : points) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
        }
        // At zoom z the map is 256 * 2^z pixels around, so this gives the span about 500 pixels.
        double span = Math.max(Math.max(north - south, east - west), 1e-5);
        // Example: a span of 0.01 degrees gives 360 / 0.01 = 36000, log2 of about 15.14, plus 1
        // makes zoom 16.14. A single point hits the 1e-5 floor, giving about 26.1, which the cap
        // holds at 19.
        float zoom = (float) Math.min(19, Math.log(360 / span) / Math.log(2) + 1);
        // The target is the centre of the bounding box, not a point along the route itself.
        MapStatus status = new MapStatus.Builder()
                .target(new LatLng((south + north) / 2, (west + east) / 2))
                .zoom(zoom)
                .build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
    }

    private void addMarker(RouteNode node, int iconId) {
        if (node != null && node.getLocation() != null) {
            baiduMap.addOverlay(new MarkerOptions()
                    .position(node.getLocation())
                    .icon(BitmapDescriptorFactory.fromResource(iconId)));
        }
    }

    /** The route's points in order: its start, the way points of each step, its end. */
    private List<LatLng> getPoints() {
        // A new list on each call, so the point list is never shared between callers.
        List<LatLng> points = new ArrayList<>();
        if (route == null) {
            return points;
        }
        // A null start, step list, step way point list or terminal is skipped, so the list holds
        // only real locations, in route order.
        if (route.getStarting() != null && route.getStarting().getLocation() != null) {
            points.add(route.getStarting().getLocation());
        }
        if (route.getAllStep() != null) {
            for (DrivingRouteLine.DrivingStep step : route.getAllStep()) {
                if (step.getWayPoints() != null) {
                    points.addAll(step.getWayPoints());
                }
            }
        }
        if (route.getTerminal() != null && route.getTerminal().getLocation() != null) {
            points.add(route.getTerminal().getLocation());
        }
        return points;
    }
}
