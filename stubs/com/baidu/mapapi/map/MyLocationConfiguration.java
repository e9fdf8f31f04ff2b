// Stand-in for the Baidu map SDK's MyLocationConfiguration (com.baidu.mapapi.map), which is not
// served: how the map's my-location layer shows the user (follow mode, whether the heading is
// shown, and a custom icon or null for the default).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { NORMAL }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode != null ? mode : LocationMode.NORMAL;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
