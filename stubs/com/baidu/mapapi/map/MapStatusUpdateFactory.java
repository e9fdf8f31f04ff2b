// Stand-in for the Baidu map SDK's MapStatusUpdateFactory (com.baidu.mapapi.map), which is not
// served: builds the camera changes given to BaiduMap.setMapStatus / animateMapStatus.
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    /** Moves the camera to the given status. */
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        if (status == null) {
            return null;
        }
        return new MapStatusUpdate(status);
    }
}
