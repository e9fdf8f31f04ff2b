// Stand-in for JPush (cn.jpush.android), which is not served. There is no JPush server here:
// init keeps the application context (and the debug switch) and starts the app's JCommonService
// subclass (the one declared in its manifest), in which the SDK runs, and setAlias keeps the alias
// this device is pushed to.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

import cn.jpush.android.service.JCommonService;

public class JPushInterface {
    private static Context appContext;
    private static boolean debugMode;
    private static String alias;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (debugMode) {
            Log.d("JPush", "init " + appContext.getPackageName() + " (no push server)");
        }
        try {
            ServiceInfo[] services = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
                Class<?> cls = Class.forName(service.name, false, appContext.getClassLoader());
                if (JCommonService.class.isAssignableFrom(cls)) {
                    appContext.startService(new Intent(appContext, cls));
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            Log.w("JPush", "no JCommonService to start: " + e);
        }
    }

    /**
     * Sets the alias this device is pushed to (replacing any earlier one). The sequence number
     * identifies the request in the SDK's result callback; with no server it is only logged.
     */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        if (debugMode) {
            Log.d("JPush", "setAlias #" + sequence + ": " + newAlias + " (no push server)");
        }
    }
}
