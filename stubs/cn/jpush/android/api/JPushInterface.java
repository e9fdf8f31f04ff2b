// Stand-in for JPush (cn.jpush.android), which is not served. There is no JPush server here:
// init only keeps the application context (and the debug switch) for the rest of the app.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static Context appContext;
    private static boolean debugMode;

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
}
