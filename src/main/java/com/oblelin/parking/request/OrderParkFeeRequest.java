/*
 * Fetches the fee or result of a parking order, with the endpoint chosen by the type given at
 * construction and the identifying fields chosen by which arguments are non-empty.
 */
package com.oblelin.parking.request;

import android.content.Context;
import android.text.TextUtils;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 获取订单费用
 */
public class OrderParkFeeRequest extends ApiRequest {
    private Context context;
    /**
     * Fixed at construction, so one instance always targets the same endpoint.
     */
    private int type;

    /**
     * @param type 0 按orderId查询费用，2 按orderId查询orderParkSuccess，其他 按车牌号查询费用
     */
    public OrderParkFeeRequest(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public String getUrl() {
        if (type == 0){
            return AppConfig.apiUrl + "orderPark/queryOrderParkFeeByOrderId";
        }else if (type == 2){
            return AppConfig.apiUrl + "orderParkSuccess/queryOrderParkSuccessByOrderId";
        }else{
            return AppConfig.apiUrl + "orderPark/queryOrderParkFeeByCarNumber";
        }
    }

    public void queryOrderParkFee(ContextProvider contextProvider, String orderId, String carNumber){
        RequestParams params = new RequestParams(contextProvider);
        // Null or empty ids are left out; for example type 1 with orderId null and carNumber set
        // sends only carNumber to the by-car-number endpoint.
        if (!TextUtils.isEmpty(orderId)) {
            params.addFormDataPart("orderId", orderId);
        }
        if (!TextUtils.isEmpty(carNumber)) {
            params.addFormDataPart("carNumber", carNumber);
        }
        request(params, context);
    }
}
