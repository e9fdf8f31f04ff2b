/*
 * Deletes an order record identified by its orderId, sending the id as a single form field to the
 * orderParkSuccess delete-by-order-id endpoint.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 按orderId删除订单接口
 */
public class DeleteOrderParkSuccessRequest extends ApiRequest {

    private Context context;

    public DeleteOrderParkSuccessRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "orderParkSuccess/deleteOrderParkSuccessByOrderId";
    }

    public void deleteOrderPark(ContextProvider contextProvider, String orderId){
        RequestParams params = new RequestParams(contextProvider);
        // orderId is added as given, without an emptiness check, unlike the optional ids in
        // OrderParkFeeRequest.
        params.addFormDataPart("orderId", orderId);
        request(params, context);
    }

}
