/*
 * Builds a WeChat access_token URL from an app id and secret at construction, and getUrl returns
 * that fixed URL instead of one built on AppConfig.apiUrl.
 */
package com.oblelin.parking.request;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 获取微信access_token
 */
public class WeixinTokenRequest extends ApiRequest {
    private String url;

    public WeixinTokenRequest(String appId, String secret) {
        url = AppConfig.weixinApiHost + "/cgi-bin/token?grant_type=client_credential&appid=" + appId + "&secret=" + secret;
    }

    @Override
    public String getUrl() {
        return url;
    }

    /**
     * The params are handed to the base class with setRequestParams; this class keeps no Context.
     */
    public void requestToken(ContextProvider contextProvider) {
        RequestParams params = new RequestParams(contextProvider);
        setRequestParams(params);
    }

}
