/*
 * Asks fastPay/doFastPayUserStateQuery for the WeChat automatic-payment state of one vehicle. The
 * state is identified by the plate plus the same fixed payAppid and payProductEnum that the
 * opening requests send.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 微信自动付款用户状态查询请求
 * <pre>
 *     url : app/fastPay/doFastPayUserStateQuery
 * </pre>
 */
public class FastPayUserStateRequest extends ApiRequest {

    private Context context;

    public FastPayUserStateRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "fastPay/doFastPayUserStateQuery";
    }

    public void request(ContextProvider contextProvider, String carNumber) {

        RequestParams params = new RequestParams(contextProvider);
        // Only the plate varies by call; the other two fields are constants.
        params.addFormDataPart("carNumber", carNumber);
        params.addFormDataPart("payAppid", "10001");
        params.addFormDataPart("payProductEnum", "WX_APP");
        request(params, context);
    }
}
