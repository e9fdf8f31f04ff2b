/*
 * Logs the user out by sending a request with no extra fields to the user/logout endpoint; the
 * parameters are only those RequestParams builds from the provider.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 退出登录
 */
public class LogoutRequest extends ApiRequest {

    private Context context;

    public LogoutRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "user/logout";
    }

    public void logout(ContextProvider contextProvider){
        RequestParams params = new RequestParams(contextProvider);
        request(params, context);
    }

}
