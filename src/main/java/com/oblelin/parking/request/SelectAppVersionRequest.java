/*
 * Asks appVersion/selectTsAppVersion whether a newer app version exists.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 检查版本升级请求
 * <pre>
 *     url : app/appVersion/selectTsAppVersion
 * </pre>
 */
public class SelectAppVersionRequest extends ApiRequest {

    private Context context;

    public SelectAppVersionRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "appVersion/selectTsAppVersion";
    }

    public void request(ContextProvider contextProvider) {
        // No version fields are added here; the form carries only what RequestParams takes from
        // the provider.
        RequestParams params = new RequestParams(contextProvider);
        request(params, context);
    }
}
