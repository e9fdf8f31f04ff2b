/*
 * Asks the pay/doPayQuery endpoint for the result of a payment, identified by its payOrderId and
 * the payment product the caller passes.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 支付结果查询
 */
public class PayQueryRequest extends ApiRequest {

    private Context context;
    public PayQueryRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "pay/doPayQuery";
    }

    public void queryPay(ContextProvider provider, String payOrderId, String payType){
        RequestParams params = new RequestParams(provider);
        params.addFormDataPart("payOrderId", payOrderId);
        // payAppId is the same fixed value that PayRequest sends, and payType is sent under the
        // key payProductEnum.
        params.addFormDataPart("payAppId", "10001");
        params.addFormDataPart("payProductEnum", payType);
        request(params, context);
    }
}
