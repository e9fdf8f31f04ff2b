/*
 * Stores the signed-in user's session in a private SharedPreferences file named by
 * PrefsKeys.infoKey. Each string value (token, username, password, alias and LoginInfo serialized
 * to JSON by JsonUtils) goes through AesCipher with ApiConstants.CIPHER_KEY before writing and
 * after reading. getCustId and getHeadPicUrl read from the decoded LoginInfo. Cipher or parse
 * failures are caught and printed, so getters fall back to an empty string or null and savers
 * leave the file unchanged. A boolean flag read by isRemembered is written by saveToken and
 * clearPassword and removed by clearRememberFlag and clear.
 */
package com.oblelin.parking.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.oblelin.parking.bean.LoginInfo;
import com.oblelin.parking.net.base.ApiConstants;
import com.oblelin.parking.util.AesCipher;
import com.oblelin.parking.util.JsonUtils;

public class LoginPrefs {
    /**
     * Created lazily by getInstance; the Context from the first call is kept and later arguments
     * are ignored.
     */
    private static LoginPrefs instance;
    private Context context;
    private SharedPreferences preferences;

    private LoginPrefs(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(
                PrefsKeys.infoKey, Context.MODE_PRIVATE);
    }

    public static LoginPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new LoginPrefs(context);
        }
        return instance;
    }

    public void saveToken(String token) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            // If encryption throws here, the catch skips commit, so neither the token nor the flag
            // below is written.
            editor.putString("token", AesCipher.encrypt(token, ApiConstants.CIPHER_KEY));
            // Resets the flag that isRemembered reads to false in the same commit as the token.
            editor.putBoolean("", false);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAlias() {
        String alias = "";
        try {
            // Any exception from decrypt is printed and leaves the result at its empty default.
            alias = AesCipher.decrypt(preferences.getString("alias", ""), ApiConstants.CIPHER_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alias;
    }

    public String getHeadPicUrl() {
        // Goes through getInstance, which returns this same object because the constructor is
        // private; a missing LoginInfo yields an empty string.
        LoginInfo userInfo = LoginPrefs.getInstance(context).getLoginInfo();
        return userInfo != null ? userInfo.getHeadPicUrl() : "";
    }

    public LoginInfo getLoginInfo() {
        String logininfo = null;
        try {
            // A missing entry passes null into decrypt; if that throws, logininfo stays null and
            // the empty check below turns it into a null return.
            logininfo = AesCipher.decrypt(preferences.getString(
                    "logininfo", null), ApiConstants.CIPHER_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(logininfo)) {
            return null;
        }
        return JsonUtils.fromJson(logininfo, LoginInfo.class);
    }

    public String getPassword() {
        String password = "";
        try {
            password = AesCipher
                    .decrypt(preferences.getString("password", ""), ApiConstants.CIPHER_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return password;
    }

    public String getToken() {
        String token = "";
        try {
            token = AesCipher.decrypt(preferences.getString("token", ""), ApiConstants.CIPHER_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * Returns false until the flag is first written; saveToken sets it to false and clearPassword
     * sets it to true.
     */
    public boolean isRemembered() {
        return preferences.getBoolean(
                "", false);
    }

    public String getCustId() {
        String custId = "";
        LoginInfo userInfo = LoginPrefs.getInstance(context).getLoginInfo();
        if (userInfo != null) {
            custId = userInfo.getCustId();
        }
        return custId;
    }

    public String getUsername() {
        String username = "";
        try {
            username = AesCipher.decrypt(preferences.getString("username", ""),
                    ApiConstants.CIPHER_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return username;
    }

    /**
     * Sets the flag to true and removes only the password, leaving the username in place so
     * getUsername still returns it.
     */
    public void clearPassword() {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("", true);
            editor.remove("password");
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes username and LoginInfo in one commit and leaves any stored password as it was.
     */
    public void saveUserInfo(String username,
                             LoginInfo logininfo) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("username", AesCipher.encrypt(username, ApiConstants.CIPHER_KEY));
            editor.putString("logininfo", AesCipher.encrypt(
                    JsonUtils.toJson(logininfo), ApiConstants.CIPHER_KEY));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearRememberFlag() {
        preferences.edit().remove("").commit();
    }

    /**
     * Both values go in one commit, so if encrypting the password fails, the username is not
     * written either.
     */
    public void saveCredentials(String username,
                                String password) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("username", AesCipher.encrypt(username, ApiConstants.CIPHER_KEY));
            editor.putString("password", AesCipher.encrypt(password, ApiConstants.CIPHER_KEY));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存别名
     *
     * @param alias
     */
    public void saveAlias(String alias) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("alias", AesCipher.encrypt(alias, ApiConstants.CIPHER_KEY));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存登录信息
     */
    public void saveLoginInfo(
            LoginInfo logininfo) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("logininfo", AesCipher.encrypt(
                    JsonUtils.toJson(logininfo), ApiConstants.CIPHER_KEY));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除用户信息
     */
    public void clear() {
        // Removes login info, password, token and the flag, but keeps username and alias, so
        // getUsername and getAlias still return their values after clear.
        preferences
                .edit()
                .remove("logininfo")
                .remove("password")
                .remove("token")
                .remove("")
                .commit();
    }
}
