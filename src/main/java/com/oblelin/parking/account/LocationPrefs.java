/*
 * Keeps the last known location in a private SharedPreferences file named by
 * PrefsKeys.locationKey. It stores latitude and longitude as strings, plus an address and a
 * separate current address. One shared instance is created on the first getInstance call and
 * reused after that. Every setter commits at once, and the double getters parse the stored text,
 * falling back to 0 when nothing is stored.
 */
package com.oblelin.parking.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class LocationPrefs {
    /**
     * Created lazily by getInstance; the Context passed on the first call is the one used from
     * then on, and later calls ignore their argument.
     */
    private static LocationPrefs instance;
    private Context context;
    private SharedPreferences preferences;

    private LocationPrefs(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(
                PrefsKeys.locationKey, Context.MODE_PRIVATE);
    }

    public static LocationPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new LocationPrefs(context);
        }
        return instance;
    }

    /**
     * 获取纬度
     */
    public double getLatitude() {
        String latitude = preferences.getString("latitude", "");
        if (!TextUtils.isEmpty(latitude)) {
            // Double.parseDouble throws NumberFormatException if the stored text is not a number,
            // for example after setLatitude("abc"); only missing or empty text maps to 0.
            return Double.parseDouble(latitude);
        } else {
            return 0;
        }
    }

    /**
     * 获取地址
     */
    public String getLocation() {
        return preferences.getString("location", "");
    }

    /**
     * 获取经度
     */
    public double getLongitude() {
        String longitude = preferences.getString("longitude", "");
        if (!TextUtils.isEmpty(longitude)) {
            return Double.parseDouble(longitude);
        } else {
            return 0;
        }
    }

    /*
     * 获取当前地址
     */
    public String getNowLocation() {
        return preferences.getString("nowLocation", "");
    }

    /**
     * Stored as text exactly as given; commit writes synchronously, so a getLongitude call right
     * after sees the new value.
     */
    public void setLongitude(String longitude) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("longitude", longitude);
        editor.commit();
    }

    public void setLatitude(String latitude) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("latitude", latitude);
        editor.commit();
    }

    public void setLocation(String location) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("location", location);
        editor.commit();
    }

    /**
     * 记录当前地址
     */
    public void setNowLocation(String nowLocation) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("nowLocation", nowLocation);
        editor.commit();
    }

    public void clear() {
        // Removes location, latitude and longitude but keeps nowLocation, so getNowLocation still
        // returns its old value afterwards.
        preferences
                .edit()
                .remove("location")
                .remove("latitude")
                .remove("longitude")
                .commit();
    }
}
