/*
 * Opens WeChat password-free payment for one vehicle at fastPay/doPayOpenForfreeSecret. Its form
 * matches DoAutoPayOpenRequest field for field, so only getUrl separates the two.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 开通微信免密支付请求
 * <pre>
 *     url : app/fastPay/doPayOpenForfreeSecret
 * </pre>
 */
public class FastPayOpenForfreeRequest extends ApiRequest {

    private Context context;

    public FastPayOpenForfreeRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "fastPay/doPayOpenForfreeSecret";
    }

    public void request(ContextProvider contextProvider, String carNumber, String openId) {

        RequestParams params = new RequestParams(contextProvider);
        // The two constants are sent with the plate and openId, and no field is skipped when
        // empty.
        params.addFormDataPart("payAppid", "10001");
        params.addFormDataPart("payProductEnum", "WX_APP");
        params.addFormDataPart("carNumber", carNumber);
        params.addFormDataPart("openId", openId);

        request(params, context);
    }
}
