/*
 * Queries the user's card records one page at a time, posting the page position and a state filter
 * as form fields to the cardPerson paging endpoint under AppConfig.apiUrl.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 分页查询用户卡信息
 */
public class CardPersonPageRequest extends ApiRequest {

    private Context context;

    public CardPersonPageRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "cardPerson/queryTbCardPersonForPage";
    }

    public void queryCardPersonPage(ContextProvider contextProvider, int pageNum, int pageSize, int stateType){
        RequestParams params = new RequestParams(contextProvider);
        // The stateType argument is sent under the form key effectType.
        params.addFormDataPart("effectType", stateType);
        params.addFormDataPart("pageNum", pageNum);
        params.addFormDataPart("pageSize", pageSize);
        request(params, context);
    }
}
