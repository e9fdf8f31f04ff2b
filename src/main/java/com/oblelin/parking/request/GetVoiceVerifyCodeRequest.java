/*
 * Asks user/register/getVoiceVerifyCode to deliver a verification code by voice call. The caller
 * supplies the phone number and a code type.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 获取语音验证码请求
 * <pre>
 *     url : app/user/register/getVoiceVerifyCode
 * </pre>
 */
public class GetVoiceVerifyCodeRequest extends ApiRequest {

    private Context context;

    public GetVoiceVerifyCodeRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "user/register/getVoiceVerifyCode";
    }

    public void request(ContextProvider contextProvider, String phone, String codeType) {
        RequestParams params = new RequestParams(contextProvider);
        // The phone goes under the key "mobile", whereas SendVerifyCodeRequest sends it as
        // "userPhone".
        params.addFormDataPart("mobile", phone);
        params.addFormDataPart("codeType",codeType);
        request(params, context);
    }
}
