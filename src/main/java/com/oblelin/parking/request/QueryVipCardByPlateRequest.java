/*
 * Lists the VIP cards offered by one parking lot, identified by its plNo, from
 * vipCard/queryTbVipCardByPlNoForList.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 根据停车场编号查询VIP卡
 * <pre>
 *     url : app/vipCard/queryTbVipCardByPlNoForList
 * </pre>
 */
public class QueryVipCardByPlateRequest extends ApiRequest {

    private Context context;

    public QueryVipCardByPlateRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "vipCard/queryTbVipCardByPlNoForList";
    }

    public void request(ContextProvider contextProvider, String plNo) {
        RequestParams params = new RequestParams(contextProvider);
        // plNo is the only field and is sent even if null or empty.
        params.addFormDataPart("plNo", plNo);
        request(params, context);
    }
}
