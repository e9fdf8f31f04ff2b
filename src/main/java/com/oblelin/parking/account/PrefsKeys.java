/*
 * Holds the names of the SharedPreferences files used across the app; LocationPrefs, LoginPrefs
 * and RemindLoginPrefs each open the file named by one of these constants.
 */
package com.oblelin.parking.account;

public class PrefsKeys {
    public final static String setKey = "set";
    public final static String setPushKey = "set_push";
    public final static String loginKey = "login";
    public final static String infoKey = "info";
    public final static String locationKey = "location";
    public final static String remindWeChatLoginKey = "remindWeChatLogin";
    public final static String setPushActivityKey = "set_push_activity";
    public final static String setPushNoticeKey = "set_push_notice";
}
