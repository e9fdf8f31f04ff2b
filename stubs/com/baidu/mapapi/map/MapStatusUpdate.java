// Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map), which is not served: a
// change to a map's camera, made by MapStatusUpdateFactory and applied by BaiduMap.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    private final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }

    /** The camera after this change is applied to the current one. */
    MapStatus applyTo(MapStatus current) {
        return new MapStatus(
                status.target != null ? status.target : current.target,
                status.zoom > 0 ? status.zoom : current.zoom);
    }
}
