package com.oblelin.parking.net.base;

import android.content.Context;

import cn.finalteam.okhttpfinal.h_2;

public interface ContextProvider extends h_2 {

    Context getContext();

}
