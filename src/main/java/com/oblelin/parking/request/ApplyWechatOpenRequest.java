/*
 * Asks the back end's oauth/applyState/WECHAT_OPEN endpoint for a WeChat authorisation state.
 * request takes no caller data, only the provider.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 微信授权state申请请求
 * <pre>
 *     url : app/oauth/applyState/WECHAT_OPEN
 * </pre>
 */
public class ApplyWechatOpenRequest extends ApiRequest {

    private Context context;

    public ApplyWechatOpenRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "oauth/applyState/WECHAT_OPEN";
    }

    public void request(ContextProvider contextProvider) {

        RequestParams params = new RequestParams(contextProvider);
        // The same fixed payAppid and payProductEnum pair is sent by the fast-pay and WeChat login
        // requests in this package.
        params.addFormDataPart("payAppid", "10001");
        params.addFormDataPart("payProductEnum", "WX_APP");

        request(params,context);
    }
}
