package com.oblelin.parking.util;

import android.app.Application;

import com.oblelin.parking.utils.netstate.TANetworkStateReceiver;

/**
 * Application-wide set-up that needs only the Application.
 */
public class AppInitializer {

    public static void init(Application application) {
        // Connectivity changes reach the NetStateListeners (MyApplication registers its own)
        // only through a receiver registered in code: since Android 7.0 the system no longer
        // delivers CONNECTIVITY_ACTION to receivers declared in the manifest.
        TANetworkStateReceiver.registerNetworkStateReceiver(application);
    }
}
