/*
 * Keeps one long value under lastopenLogin in the private preferences file named by
 * PrefsKeys.remindWeChatLoginKey. Access goes through a single lazily created instance, and every
 * write commits at once.
 */
package com.oblelin.parking.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 微信登录提醒
 */
public class RemindLoginPrefs {
    private static RemindLoginPrefs instance;
    private Context context;
    private SharedPreferences preferences;

    private RemindLoginPrefs(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(
                PrefsKeys.remindWeChatLoginKey, Context.MODE_PRIVATE);
    }

    public static RemindLoginPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new RemindLoginPrefs(context);
        }
        return instance;
    }


    public long getLastOpenLogin() {
        // Returns 0 when no value has been stored yet or after clear has removed it.
        return preferences.getLong("lastopenLogin", 0);
    }

    public void setLastOpenLogin(long time) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("lastopenLogin", time);
        editor.commit();
    }

    public void clear() {
        preferences.edit().remove("lastopenLogin").commit();
    }
}
