/*
 * Fetches the start-up page information from the discoverV103/startUpPage endpoint;
 * queryStartUpPage sends only the provider-built parameters, using the context captured at
 * construction.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 查询启动页信息
 */
public class StartUpPageRequest extends ApiRequest {

    private Context context;

    public StartUpPageRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "discoverV103/startUpPage";
    }

    public void queryStartUpPage(ContextProvider contextProvider){
        request(new RequestParams(contextProvider), context);
    }
}
