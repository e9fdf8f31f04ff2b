package com.oblelin.parking.common.util;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts page visits in memory, per class of the context passed in. Nothing is stored or sent
 * anywhere; the counts go to the log.
 */
public class AppStatTracker {

    private static final Map<String, AtomicInteger> visits = new ConcurrentHashMap<>();

    public static void onResume(Context context) {
        String page = context.getClass().getName();
        AtomicInteger count = visits.get(page);
        if (count == null) {
            visits.putIfAbsent(page, new AtomicInteger());
            count = visits.get(page);
        }
        Log.d("AppStatTracker", page + " resumed " + count.incrementAndGet() + " times");
    }
}
