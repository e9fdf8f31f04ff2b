package com.oblelin.parking.utils.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered NetStateListeners when the connection changes: onNetTypeChanged with
 * the new type while connected, onNetStateChanged when the connection is lost. A broadcast
 * that finds the same state as the last one told is not passed on, so a receiver registered
 * twice (manifest and code) still tells each change once.
 */
public class TANetworkStateReceiver extends BroadcastReceiver {

    private static final List<NetStateListener> observers = new CopyOnWriteArrayList<>();

    private static TANetWorkUtil.netType lastType;

    private static boolean registered;

    public static void registerObserver(NetStateListener observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * Registers one receiver for connectivity changes on the application context; later calls
     * do nothing.
     */
    public static synchronized void registerNetworkStateReceiver(Context context) {
        if (registered) {
            return;
        }
        Context appContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // A system broadcast still reaches a receiver that is not exported.
            appContext.registerReceiver(new TANetworkStateReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(new TANetworkStateReceiver(), filter);
        }
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        TANetWorkUtil.netType type = TANetWorkUtil.getNetworkType(context);
        synchronized (TANetworkStateReceiver.class) {
            if (type == lastType) {
                return;
            }
            lastType = type;
        }
        for (NetStateListener observer : observers) {
            if (type == TANetWorkUtil.netType.noneNet) {
                observer.onNetStateChanged();
            } else {
                observer.onNetTypeChanged(type);
            }
        }
    }
}
