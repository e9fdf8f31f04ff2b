/*
 * Sends an SMS verification code to a phone via user/sendVerifiVode. It has two entry points that
 * hit the same URL.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 发送验证码请求
 * <pre>
 *     url : app/user/sendVerifiVode
 * </pre>
 */
public class SendVerifyCodeRequest extends ApiRequest {

    private Context context;

    public SendVerifyCodeRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "user/sendVerifiVode";
    }

    /**
     * Sends the phone alone, with no codeType field.
     */
    public void requestVerifyCode(ContextProvider contextProvider, String userPhone) {
        RequestParams params = new RequestParams(contextProvider);
        params.addFormDataPart("userPhone", userPhone);
        request(params, context);
    }

    /**
     * Same as requestVerifyCode but adds codeType, which goes even when null or empty.
     */
    public void requestVerifyCodeWithType(ContextProvider contextProvider, String userPhone, String codeType) {
        RequestParams params = new RequestParams(contextProvider);
        params.addFormDataPart("userPhone", userPhone);
        params.addFormDataPart("codeType", codeType);
        request(params, context);
    }
}
