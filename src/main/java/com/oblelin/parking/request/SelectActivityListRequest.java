/*
 * Fetches the list of activities from activity/selectTbAppActivityList, filtered by one field the
 * caller supplies.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 查询活动列表
 */
public class SelectActivityListRequest extends ApiRequest {

    private Context context;

    public SelectActivityListRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "activity/selectTbAppActivityList";
    }

    public void selectActivities(ContextProvider contextProvider, String cityCode){
        RequestParams params = new RequestParams(contextProvider);
        // The argument named cityCode is sent under the key activityType, so the value the caller
        // passes becomes that filter.
        params.addFormDataPart("activityType", cityCode);
        request(params, context);
    }
}
