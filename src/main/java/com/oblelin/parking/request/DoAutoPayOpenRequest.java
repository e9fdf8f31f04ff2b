/*
 * Opens WeChat automatic payment for one vehicle at fastPay/doAutoPayOpen. It sends the same four
 * fields as FastPayOpenForfreeRequest and differs from it only in the URL.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 开通微信自动付款请求
 * <pre>
 *     url : app/fastPay/doAutoPayOpen
 * </pre>
 */
public class DoAutoPayOpenRequest extends ApiRequest {

    private Context context;

    public DoAutoPayOpenRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "fastPay/doAutoPayOpen";
    }

    public void request(ContextProvider contextProvider, String carNumber, String openId) {

        RequestParams params = new RequestParams(contextProvider);
        // The fixed payAppid and payProductEnum come first, then the caller's plate and WeChat
        // openId.
        params.addFormDataPart("payAppid", "10001");
        params.addFormDataPart("payProductEnum", "WX_APP");
        params.addFormDataPart("carNumber", carNumber);
        params.addFormDataPart("openId", openId);

        request(params, context);
    }
}
