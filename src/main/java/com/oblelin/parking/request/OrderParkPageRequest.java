/*
 * Pages through parking orders by state: the stateType given at construction picks one of three
 * endpoints in getUrl, and queryOrderParkPage adds the paging fields plus, for the other states,
 * the state itself.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 分页获取订单：0 停车中，3 待支付，其他按 stateType 查询
 */
public class OrderParkPageRequest extends ApiRequest {

    private Context context;
    /**
     * The 0 initializer is always overwritten by the constructor.
     */
    private int stateType = 0;

    public OrderParkPageRequest(Context context, int stateType) {
        this.context = context;
        this.stateType = stateType;
    }

    @Override
    public String getUrl() {
        if (stateType == 0) {
            return AppConfig.apiUrl + "orderPark/queryInParkingOrderParkForPage";
        }else if (stateType == 3) {
            return AppConfig.apiUrl + "orderPark/queryOrderParkToPayForPage";
        }else {
            return AppConfig.apiUrl + "orderParkSuccess/queryToOrderParkSuccessForPage";
        }
    }

    public void queryOrderParkPage(ContextProvider contextProvider, int pageNum, int pageSize){
        RequestParams params = new RequestParams(contextProvider);
        params.addFormDataPart("pageNum", pageNum);
        params.addFormDataPart("pageSize", pageSize);
        // States 0 and 3 have their own endpoints, so the state is only sent to the shared
        // orderParkSuccess endpoint; for example stateType 5 sends orderStateType=5 there.
        if (stateType != 0 && stateType != 3) {
            params.addFormDataPart("orderStateType", stateType);
        }
        request(params, context);
    }
}
