/*
 * Fetches the app's global configuration: getUrl joins AppConfig.apiUrl with the
 * appConfig/selectAppConfig path, and selectAppConfig sends a request that carries only the
 * parameters RequestParams builds from the given provider.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * app全局配置
 */
public class AppConfigRequest extends ApiRequest {

    private Context context;

    public AppConfigRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "appConfig/selectAppConfig";
    }

    public void selectAppConfig(ContextProvider contextProvider){
        request(new RequestParams(contextProvider), context);
    }
}
