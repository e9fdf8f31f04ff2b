package com.oblelin.parking.request;

import android.content.Context;
import android.text.TextUtils;

import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * app登录请求
 * <pre>
 *     url : app/user/appLogin
 * </pre>
 */
public class AppLoginRequest extends ApiRequest {

    private Context context;

    public AppLoginRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "user/appLogin";
    }

    // userName、sex 不会上传; email carries the WeChat account (JSON of the sign-in's answer) in
    // the WeChat log-in and phone binding: its openid and unionid are sent
    public void request(ContextProvider contextProvider, String userPhone,
                        String userName,
                        String verifiCode,//验证码
                        String userPassword,
                        String sex,
                        String email,
                        String developerNo//非必传
    ) {

        RequestParams params = new RequestParams(contextProvider);
        // userPhone and verifiCode are always sent. userPassword (the password log-in) and
        // developerNo are sent only when non-null and non-empty, the same rule as
        // updateDeveloperNo in UpdatePersonInfoRequest.
        params.addFormDataPart("userPhone", userPhone);
        params.addFormDataPart("verifiCode", verifiCode);
        if (!TextUtils.isEmpty(userPassword)) {
            params.addFormDataPart("userPassword", userPassword);
        }
        if (!TextUtils.isEmpty(email)) {
            JSONObject wechat = JSON.parseObject(email);
            params.addFormDataPart("openid", wechat.getString("openid"));
            params.addFormDataPart("unionid", wechat.getString("unionid"));
        }
        if (!TextUtils.isEmpty(developerNo)) {
            params.addFormDataPart("developerNo", developerNo);
        }
        request(params,context);
    }
}
