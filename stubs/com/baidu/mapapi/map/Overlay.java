// Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map), which is not served: something
// put on a BaiduMap, carrying its extra-info Bundle.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    BaiduMap map;
    private Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }
}
