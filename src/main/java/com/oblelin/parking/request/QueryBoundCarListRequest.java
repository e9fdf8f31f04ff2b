/*
 * Fetches the vehicles bound to the current user from car/queryCustBindTcCarList.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 查询用户绑定车辆列表
 * <pre>
 *     url : app/car/queryCustBindTcCarList
 * </pre>
 */
public class QueryBoundCarListRequest extends ApiRequest {

    private Context context;

    public QueryBoundCarListRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "car/queryCustBindTcCarList";
    }

    public void request(ContextProvider contextProvider) {
        // The form has no fields of its own; only what RequestParams takes from the provider goes
        // with it.
        RequestParams params = new RequestParams(contextProvider);
        request(params, context);
    }
}
