/*
 * Pages through successful payment records at acct/queryPaySuccessPayOrderForPage, filtered by
 * trade type.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 查询支付成功的交易列表请求
 * <pre>
 *     url : app/acct/queryPaySuccessPayOrderForPage
 * </pre>
 */
public class QueryPaySuccessOrderRequest extends ApiRequest {

    private Context context;

    public QueryPaySuccessOrderRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "acct/queryPaySuccessPayOrderForPage";
    }

    public void request(ContextProvider contextProvider, int pageNum, int pageSize, String tradeType) {
        RequestParams params = new RequestParams(contextProvider);
        // tradeType is sent even when null or empty, and the page numbers go as given.
        params.addFormDataPart("tradeType", tradeType);
        params.addFormDataPart("pageNum", pageNum);
        params.addFormDataPart("pageSize", pageSize);
        request(params, context);
    }
}
