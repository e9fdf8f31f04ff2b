/*
 * Fetches an order's detail, with the endpoint picked by the type given at construction: 0 looks
 * up by payOrderId under acct, any other value by orderId under orderParkSuccess.
 */
package com.oblelin.parking.request;

import android.content.Context;
import android.text.TextUtils;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 获取订单信息详情
 */
public class QueryOrderDetailRequest extends ApiRequest {
    private Context context;
    private int type;

    /**
     * @param type 0 由payOrderId来获取，其他 由orderId来获取
     */
    public QueryOrderDetailRequest(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public String getUrl() {
        if (type == 0){
            return AppConfig.apiUrl + "acct/queryPayOrderDetailByPayOrderId";
        }else{
            return AppConfig.apiUrl + "orderParkSuccess/queryOrderParkDetailByOrderId";
        }
    }

    public void queryOrderDetail(ContextProvider contextProvider, String payOrderId, String orderId){
        RequestParams params = new RequestParams(contextProvider);
        // Each id is sent only when non-empty, independently of type; for example type 0 with both
        // ids set sends payOrderId and orderId to the payOrderId endpoint.
        if (!TextUtils.isEmpty(payOrderId)){
            params.addFormDataPart("payOrderId", payOrderId);
        }
        if (!TextUtils.isEmpty(orderId)) {
            params.addFormDataPart("orderId", orderId);
        }
        request(params, context);
    }
}
