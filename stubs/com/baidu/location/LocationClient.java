// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which is not served
// and needs a positioning device and Baidu's servers. This one reports a location taken from
// settings: the system properties "baidu.location.lat" / "baidu.location.lng" (default: Beijing
// city centre, 39.915, 116.404, in the coordinate type asked for), with "baidu.location.city" /
// "baidu.location.province" / "baidu.location.addr" as the address when set (the default point
// reports Beijing; address parts only when the option asks for them). start() delivers one fix
// to every registered listener on the main thread, and another every scan span (when the option's
// is 1000 ms or more), requestLocation() delivers another while started, stop() stops (pending
// fixes are dropped).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    public static final String PROP_LAT = "baidu.location.lat";
    public static final String PROP_LNG = "baidu.location.lng";
    public static final String PROP_CITY = "baidu.location.city";
    public static final String PROP_PROVINCE = "baidu.location.province";
    public static final String PROP_ADDR = "baidu.location.addr";

    public static final double DEFAULT_LAT = 39.915;
    public static final double DEFAULT_LNG = 116.404;
    private static final float ACCURACY_METRES = 30f;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private WebView assistantWebView;

    private final Runnable report = this::deliverLocation;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public String getVersion() {
        return "stand-in";
    }

    public boolean isStarted() {
        return started;
    }

    /** Starts locating; the first fix reaches the listeners from the main thread's queue. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(report);
    }

    /** Asks for one more fix (only while started). */
    public void requestLocation() {
        if (started) {
            mainHandler.post(report);
        }
    }

    /** Stops locating; fixes not yet delivered are dropped. */
    public void stop() {
        started = false;
        mainHandler.removeCallbacks(report);
    }

    /** There is no Wi-Fi hotspot information here, so no request is made. */
    public boolean requestHotSpotState() {
        return false;
    }

    /** Keeps the web view that would get H5 assisted positioning. */
    public void enableAssistantLocation(WebView webView) {
        this.assistantWebView = webView;
    }

    public void disableAssistantLocation() {
        this.assistantWebView = null;
    }

    private void deliverLocation() {
        if (!started) {
            return;
        }
        BDLocation location = currentLocation();
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
        if (started && option.getScanSpan() >= 1000) {
            mainHandler.removeCallbacks(report);
            mainHandler.postDelayed(report, option.getScanSpan());
        }
    }

    /** Builds the fix from the settings, read afresh on every report. */
    private BDLocation currentLocation() {
        double lat = readDouble(PROP_LAT, DEFAULT_LAT);
        double lng = readDouble(PROP_LNG, DEFAULT_LNG);
        boolean defaultPoint = lat == DEFAULT_LAT && lng == DEFAULT_LNG;

        BDLocation location = new BDLocation();
        location.setLocType(BDLocation.TypeNetWorkLocation);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setRadius(ACCURACY_METRES);
        location.setCoorType(option.getCoorType());
        location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        if (!option.isNeedAddress()) {
            return location; // the address parts come only when asked for
        }
        String city = System.getProperty(PROP_CITY, defaultPoint ? "北京市" : null);
        location.setCity(city);
        location.setProvince(System.getProperty(PROP_PROVINCE, defaultPoint ? "北京市" : city));
        location.setAddrStr(System.getProperty(PROP_ADDR, defaultPoint ? "中国北京市东城区" : null));
        return location;
    }

    private static double readDouble(String key, double fallback) {
        String value = System.getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
