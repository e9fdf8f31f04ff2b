// Stand-in for the Baidu map SDK's OverlayOptions (com.baidu.mapapi.map), which is not served:
// the description of something to put on a BaiduMap; the map makes the Overlay from it.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    /** Makes a new overlay from these options (BaiduMap then attaches it). */
    abstract Overlay createOverlay();
}
