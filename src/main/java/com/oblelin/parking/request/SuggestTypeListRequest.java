/*
 * Fetches the list of suggestion categories from suggest/querySuggestTypeList, adding no fields
 * beyond what RequestParams builds from the provider.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 查询建议类别
 */
public class SuggestTypeListRequest extends ApiRequest {

    private Context context;

    public SuggestTypeListRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "suggest/querySuggestTypeList";
    }

    public void querySuggestTypes(ContextProvider contextProvider){
        request(new RequestParams(contextProvider), context);
    }
}
