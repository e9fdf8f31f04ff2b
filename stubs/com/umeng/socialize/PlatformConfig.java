// Stand-in for Umeng share/sign-in (com.umeng.socialize), which is not served: the app keys of the
// platforms the app signs in or shares with.
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinAppId;
    private static String weixinAppSecret;

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }
}
