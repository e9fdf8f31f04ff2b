/*
 * Wraps one location client that every LocationHelper instance shares, because the client and both
 * option objects are static fields. The first constructor call creates the client and applies the
 * default option, and later instances reuse it. Callers register listeners, then use startLocation
 * and stopLocation, which check isStarted so that repeated calls do nothing. setOption stops a
 * running client before it swaps in new options and does not restart it, so startLocation must be
 * called again afterwards.
 */
package com.oblelin.parking.common;

import android.content.Context;
import android.webkit.WebView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 封装 LocationClient
 * 统一构建 LocationOption
 */
public class LocationHelper {

    private Object lock = new Object();
    private static LocationClientOption defaultOption;
    /**
     * Shared across all instances: set once by the first constructor and never cleared in this
     * class.
     */
    private static LocationClient locationClient;
    /**
     * Set by setOption, or created empty by getOption. A fresh option from getOption does not
     * reach the client until it is passed to setOption.
     */
    private static LocationClientOption customOption;

    public LocationHelper(Context context) {
        synchronized (lock) {
            if (locationClient == null) {
                locationClient = new LocationClient(context);
                locationClient.setLocOption(buildDefaultOption());
            }
        }
    }

    /**
     * Returns false and registers nothing when callback is null, and true otherwise. This method
     * itself does not check for duplicates.
     */
    public boolean registerListener(BDAbstractLocationListener callback) {
        boolean flag = false;
        if (callback != null) {
            locationClient.registerLocationListener(callback);
            flag = true;
        }
        return flag;
    }

    public void unregisterListener(BDAbstractLocationListener callback) {
        if (callback != null) {
            locationClient.unRegisterLocationListener(callback);
        }
    }

    public LocationClientOption getOption() {
        if(customOption == null) {
            customOption = new LocationClientOption();
        }
        return customOption;
    }

    /**
     * Returns null only when no client has been created.
     */
    public String getSdkVersion() {
        String version = null;
        if(locationClient != null) {
            version = locationClient.getVersion();
        }
        return version;
    }

    public boolean isClientStarted() {
        return locationClient.isStarted();
    }

    /**
     * 请求热点状态
     */
    public boolean isHotSpotState() {
        return locationClient.requestHotSpotState();
    }

    public void requestLocate() {
        if (locationClient != null) {
            locationClient.requestLocation();
        }
    }

    /**
     * The isStarted check means a second call while the client is running does not call start
     * again.
     */
    public void startLocation() {
        synchronized (lock) {
            if (locationClient != null && !locationClient.isStarted()) {
                locationClient.start();
            }
        }
    }

    public void stopLocation() {
        synchronized (lock) {
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }
        }
    }

    /**
     * Static, so options can be swapped without an instance. A running client is stopped first and
     * left stopped. The new option is stored as customOption, so getOption returns it afterwards.
     * A null option changes nothing and returns false.
     */
    public static boolean setOption(LocationClientOption option) {
        boolean isSuccess = false;
        if (option != null) {
            if (locationClient.isStarted()) {
                locationClient.stop();
            }
            customOption = option;
            locationClient.setLocOption(customOption);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 构建默认的定位参数
     *
     * @return 当前设置好参数的 option
     */
    public LocationClientOption buildDefaultOption() {
        // Built once and cached statically, so later calls return the same object. A caller that
        // modifies it changes the default for every later user.
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption
                    .setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
            defaultOption.setCoorType("GCJ02");//设置返回的定位结果坐标系
            defaultOption.setScanSpan(12000);//设置发起定位请求的间隔
            defaultOption.setIsNeedAddress(true);//设置是否需要地址信息
            defaultOption.setNeedDeviceDirect(false);//设置是否需要设备方向结果
            defaultOption.setLocationNotify(false);//设置是否当gps有效时输出GPS结果
            defaultOption.setIgnoreKillProcess(true);//设置在stop的时候不杀死定位进程
            defaultOption.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果
            defaultOption.setIsNeedLocationPoiList(true);//设置是否需要POI结果
            defaultOption.SetIgnoreCacheException(false);//设置是否收集CRASH信息
            defaultOption.setOpenGps(true);//设置是否开启Gps定位
            defaultOption.setIsNeedAltitude(false);//设置定位时是否需要海拔信息
            defaultOption.setProdName("示例泊车");
            defaultOption.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果

        }
        return defaultOption;
    }

    /**
     * Does nothing when no client exists. Otherwise it hands the WebView to the client for
     * assisted location until disableAssistant is called.
     */
    public void enableAssistant(WebView webview) {
        if (locationClient != null) {
            locationClient.enableAssistantLocation(webview);
        }
    }

    public void disableAssistant() {
        if (locationClient != null) {
            locationClient.disableAssistantLocation();
        }
    }
}
