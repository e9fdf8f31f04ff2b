package com.oblelin.parking.utils.netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the device's active network connection.
 */
public class TANetWorkUtil {

    /**
     * wifi: Wi-Fi or Ethernet; CMNET: mobile data through a regular internet APN; CMWAP:
     * mobile data through a WAP APN; noneNet: no connection.
     */
    public enum netType {
        wifi, CMNET, CMWAP, noneNet
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static netType getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return netType.noneNet;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The APN name ("cmwap", "uniwap", "3gwap", ...) tells a WAP connection apart.
            String apn = info.getExtraInfo();
            if (apn != null && apn.toLowerCase().endsWith("wap")) {
                return netType.CMWAP;
            }
            return netType.CMNET;
        }
        return netType.wifi;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
