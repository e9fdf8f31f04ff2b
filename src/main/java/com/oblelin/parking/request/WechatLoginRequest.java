/*
 * Logs in with a WeChat authorisation result at oauth/login/WECHAT_OPEN.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 微信授权登录
 * <pre>
 *     url : app/oauth/login/WECHAT_OPEN
 * </pre>
 */
public class WechatLoginRequest extends ApiRequest {

    private Context context;

    public WechatLoginRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "oauth/login/WECHAT_OPEN";
    }

    public void request(ContextProvider contextProvider, String openId, String nickname) {

        RequestParams params = new RequestParams(contextProvider);
        params.addFormDataPart("payAppid", "10001");
        params.addFormDataPart("payProductEnum", "WX_APP");
        // The openId argument is sent as "code" and nickname as "state", so callers must pass the
        // values the server expects under those keys.
        params.addFormDataPart("code", openId);
        params.addFormDataPart("state", nickname);

        request(params,context);
    }
}
