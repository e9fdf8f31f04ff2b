/*
 * Fetches the user's account information from the acct/queryCustAcctInfo endpoint;
 * queryCustAcctInfo adds no fields beyond those RequestParams takes from the provider, and sends
 * them with the context captured at construction.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 查询用户账户信息
 */
public class CustAcctInfoRequest extends ApiRequest {

    private Context context;

    public CustAcctInfoRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "acct/queryCustAcctInfo";
    }

    public void queryCustAcctInfo(ContextProvider contextProvider){
        request(new RequestParams(contextProvider), context);
    }
}
