/*
 * Fetches the recharge fee templates from orderRecharge/queryRechargeFeeMould, sending only the
 * parameters RequestParams builds from the provider, with the context captured when the request
 * was created.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 充值模板
 */
public class RechargeFeeMouldRequest extends ApiRequest {

    private Context context;

    public RechargeFeeMouldRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "orderRecharge/queryRechargeFeeMould";
    }

    public void queryRechargeFeeMould(ContextProvider contextProvider){
        request(new RequestParams(contextProvider), context);
    }
}
