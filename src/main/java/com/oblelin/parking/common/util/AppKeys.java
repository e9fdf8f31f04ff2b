package com.oblelin.parking.common.util;

/**
 * The WeChat open-platform app id and secret, read from the system properties
 * wechat.app.id and wechat.app.secret; blank when they are not set.
 */
public class AppKeys {

    public static String getWeixinAppId() {
        return System.getProperty("wechat.app.id", "");
    }

    public static String getWeixinSecret() {
        return System.getProperty("wechat.app.secret", "");
    }
}
