// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi), which is not served (the
// map is a native renderer with a server key check). It keeps the application context (used to
// load marker icons from resources) and the coordinate type chosen for the map's LatLng values.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;
    private static CoordType coordType = CoordType.BD09LL;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return appContext;
    }

    public static void setCoordType(CoordType type) {
        if (type != null) {
            coordType = type;
        }
    }
}
