/*
 * Pages through orders that can be invoiced within a time window, posting the window and the
 * paging values to the invoice paging endpoint.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 分页查询可开发票的订单
 */
public class InvoiceOrderInfoPageRequest extends ApiRequest {

    private Context context;

    public InvoiceOrderInfoPageRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "invoice/pageQueryInvoiceOrderInfoFromPayOrder";
    }

    public void queryInvoiceOrderInfoPage(ContextProvider contextProvider, int pageNum, int pageSize, String startTime, String endTime){
        RequestParams params = new RequestParams(contextProvider);
        // The startTime argument is sent under the key beginTime; both times are passed as strings
        // in whatever format the caller supplies, and neither is checked for null or order.
        params.addFormDataPart("beginTime", startTime);
        params.addFormDataPart("endTime", endTime);
        params.addFormDataPart("pageNum", pageNum);
        params.addFormDataPart("pageSize", pageSize);
        request(params, context);
    }
}
