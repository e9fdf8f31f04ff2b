/*
 * Files a refund request for one order by posting its orderId to orderBack/saveToOrderBack.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 退款申请
 */
public class SaveToOrderBackRequest extends ApiRequest {

    private Context context;

    public SaveToOrderBackRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "orderBack/saveToOrderBack";
    }

    public void saveToOrderBack(ContextProvider contextProvider, String orderId){
        RequestParams params = new RequestParams(contextProvider);
        // orderId is sent as given, with no emptiness check, and the request uses the context
        // captured at construction.
        params.addFormDataPart("orderId", orderId);
        request(params, context);
    }
}
