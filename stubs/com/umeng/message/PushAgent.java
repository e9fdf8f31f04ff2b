// Stand-in for Umeng push (com.umeng.message.PushAgent), which fails JVM verification here. There
// is no push server: the device token is made once per install and kept in SharedPreferences;
// enable/disable switch delivery on and off; deliverMessage hands a message JSON to the app's
// UmengMessageService subclass (the one declared in the app's manifest), as the real SDK does when
// a message comes in.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;

public class PushAgent {
    private static final String PREFS = "umeng_push_standin";
    private static final String KEY_TOKEN = "device_token";
    private static final String KEY_ENABLED = "push_enabled";
    private static final String KEY_LAST_START = "last_app_start";

    private static PushAgent instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The device token (44 hex characters), made on first use and kept for the install. */
    public synchronized String getRegistrationId() {
        String token = prefs().getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[22];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            token = sb.toString();
            prefs().edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    /** Turns message delivery on. */
    public void enable(final IUmengCallback callback) {
        prefs().edit().putBoolean(KEY_ENABLED, true).apply();
        if (callback != null) {
            mainHandler.post(callback::onSuccess);
        }
    }

    /** Turns message delivery off: deliverMessage then drops messages. */
    public void disable(final IUmengCallback callback) {
        prefs().edit().putBoolean(KEY_ENABLED, false).apply();
        if (callback != null) {
            mainHandler.post(callback::onSuccess);
        }
    }

    /** Launch statistics: records the time of the app's latest start. */
    public void onAppStart() {
        prefs().edit().putLong(KEY_LAST_START, System.currentTimeMillis()).apply();
    }

    /**
     * Hands a push message (Umeng's message JSON) to the app's UmengMessageService subclass,
     * as the Intent extra "body". Returns false when push is disabled or no such service exists.
     */
    public static boolean deliverMessage(Context context, String messageJson) {
        PushAgent agent = getInstance(context);
        if (!agent.prefs().getBoolean(KEY_ENABLED, true)) {
            return false;
        }
        Class<?> serviceClass = findMessageService(agent.context);
        if (serviceClass == null) {
            return false;
        }
        Intent intent = new Intent(agent.context, serviceClass);
        intent.putExtra(UmengMessageService.EXTRA_BODY, messageJson);
        return agent.context.startService(intent) != null;
    }

    private static Class<?> findMessageService(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services == null) {
                return null;
            }
            for (ServiceInfo service : info.services) {
                try {
                    Class<?> cls = Class.forName(service.name, false, context.getClassLoader());
                    if (UmengMessageService.class.isAssignableFrom(cls)) {
                        return cls;
                    }
                } catch (ClassNotFoundException ignored) {
                    // a declared service that is not in this build
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // no package info: nothing declared
        }
        return null;
    }
}
