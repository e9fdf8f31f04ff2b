// Stand-in for ToastUtils (com.hjq.toast), which is not served: init keeps the application (the
// app shows no toast through this library).
package com.hjq.toast;

import android.app.Application;

public final class ToastUtils {

    private static Application application;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }
}
