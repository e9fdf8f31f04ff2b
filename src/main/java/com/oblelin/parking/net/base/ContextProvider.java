/*
 * Combines the HTTP library's request lifecycle context with access to an Android Context.
 */
package com.oblelin.parking.net.base;

import android.content.Context;

import cn.finalteam.okhttpfinal.HttpCycleContext;

public interface ContextProvider extends HttpCycleContext {

    Context getContext();

}
