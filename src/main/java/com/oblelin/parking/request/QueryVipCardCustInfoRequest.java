/*
 * Pages through the user's VIP cards at vipCard/queryTbVipCardCustInfoForPage, with a search word.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 查询用户VIP卡列表请求
 * <pre>
 *     url : app/vipCard/queryTbVipCardCustInfoForPage
 * </pre>
 */
public class QueryVipCardCustInfoRequest extends ApiRequest {

    private Context context;

    public QueryVipCardCustInfoRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "vipCard/queryTbVipCardCustInfoForPage";
    }

    public void request(ContextProvider contextProvider, int pageNum, int pageSize, String seachWord) {
        RequestParams params = new RequestParams(contextProvider);
        // The key is sent exactly as spelled here, "seachWord"; renaming it changes what the
        // server receives.
        params.addFormDataPart("seachWord", seachWord);
        params.addFormDataPart("pageNum", pageNum);
        params.addFormDataPart("pageSize", pageSize);
        request(params, context);
    }
}
