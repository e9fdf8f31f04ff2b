// Stand-in for the Baidu map SDK's LogoPosition (com.baidu.mapapi.map), which is not served:
// where a MapView would put the Baidu logo. (The SDK's own spelling, "Postion", is kept.)
package com.baidu.mapapi.map;

public enum LogoPosition {
    logoPostionleftBottom,
    logoPostionleftTop
}
