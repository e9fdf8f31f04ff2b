// Stand-in for Umeng share/sign-in (com.umeng.socialize.UMShareAPI), which is not served. There is
// no WeChat app or Umeng server here: sign-in with WEIXIN answers with the WeChat account that the
// system property "umeng.wechat.account" names, and is cancelled when the property is not set.
// The property is either a JSON object of the account's fields
// ({"openid":"o1","unionid":"u1","name":"Li","iconurl":"http://...","gender":"男"}) or just an
// openid; missing fields are filled in (uid and unionid default to the openid). Other platforms
// answer onError (no app to sign in with). Callbacks run on the main thread, as the SDK's do.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    /** System property naming the WeChat account that sign-in answers with. */
    public static final String WECHAT_ACCOUNT_PROPERTY = "umeng.wechat.account";

    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Signs in with the platform: onComplete gets the access data (uid, openid, tokens). */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        signIn(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    /** Signs in if needed and answers with the account's profile (name, iconurl, gender ...). */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        signIn(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    /** Signs out of the platform (there is no stored sign-in here); always completes. */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<>());
        });
    }

    /**
     * The SDK finishes sign-in and sharing in the other app's activity result; here both finish
     * in-process, so no result of another app ever comes back to hand on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void signIn(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Map<String, String> account = platform == SHARE_MEDIA.WEIXIN ? wechatAccount() : null;
        if (listener == null) {
            return;
        }
        mainHandler.post(() -> {
            listener.onStart(platform);
            if (platform != SHARE_MEDIA.WEIXIN) {
                listener.onError(platform, action,
                        new IllegalStateException("sign-in with " + platform + " is not available: the app is not installed"));
            } else if (account == null) {
                listener.onCancel(platform, action);
            } else {
                listener.onComplete(platform, action, account);
            }
        });
    }

    /** The account named by the system property, or null when none is set. */
    private static Map<String, String> wechatAccount() {
        String value = System.getProperty(WECHAT_ACCOUNT_PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        value = value.trim();
        Map<String, String> account = new HashMap<>();
        if (value.startsWith("{")) {
            JSONObject json = JSON.parseObject(value);
            for (String key : json.keySet()) {
                Object v = json.get(key);
                account.put(key, v == null ? null : String.valueOf(v));
            }
        } else {
            account.put("openid", value);
        }
        String openid = first(account.get("openid"), account.get("uid"), account.get("unionid"));
        if (openid == null) {
            return null;
        }
        account.putIfAbsent("openid", openid);
        account.putIfAbsent("unionid", first(account.get("uid"), openid));
        account.putIfAbsent("uid", account.get("unionid"));
        account.putIfAbsent("name", first(account.get("screen_name"), "WeChat user"));
        account.putIfAbsent("screen_name", account.get("name"));
        account.putIfAbsent("iconurl", first(account.get("profile_image_url"), ""));
        account.putIfAbsent("profile_image_url", account.get("iconurl"));
        account.putIfAbsent("gender", "");
        account.putIfAbsent("city", "");
        account.putIfAbsent("province", "");
        account.putIfAbsent("country", "");
        account.putIfAbsent("language", "zh_CN");
        String token = first(account.get("accessToken"), account.get("access_token"),
                UUID.randomUUID().toString().replace("-", ""));
        account.putIfAbsent("accessToken", token);
        account.putIfAbsent("access_token", token);
        account.putIfAbsent("refreshToken", UUID.randomUUID().toString().replace("-", ""));
        account.putIfAbsent("expiration", String.valueOf(System.currentTimeMillis() + 7200_000L));
        return account;
    }

    private static String first(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return null;
    }
}
