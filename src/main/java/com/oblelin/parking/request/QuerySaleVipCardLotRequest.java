/*
 * Pages through parking lots that sell VIP cards, via vipCard/querySaleVipCardParkLot, with a name
 * filter.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 查询可以购买VIP卡的停车场List
 * <pre>
 *     url : app/vipCard/querySaleVipCardParkLot
 * </pre>
 */
public class QuerySaleVipCardLotRequest extends ApiRequest {

    private Context context;

    public QuerySaleVipCardLotRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "vipCard/querySaleVipCardParkLot";
    }

    public void request(ContextProvider contextProvider, int pageNum, int pageSize, String custCarId) {
        RequestParams params = new RequestParams(contextProvider);
        // The custCarId argument is sent under the key "plName", so callers pass the lot-name
        // filter here.
        params.addFormDataPart("plName", custCarId);
        params.addFormDataPart("pageNum", pageNum);
        params.addFormDataPart("pageSize", pageSize);
        request(params, context);
    }
}
