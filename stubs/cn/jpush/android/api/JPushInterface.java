// Stand-in for JPush (cn.jpush.android), which is not served. There is no JPush server here:
// init only keeps the application context (and the debug switch) for the rest of the app, and
// setAlias keeps the alias this device is pushed to.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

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
