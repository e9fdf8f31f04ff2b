/*
 * Fetches the user's invoice titles from tcInvoiceTitle/queryTcInvoiceTitleForPage, optionally
 * filtered by invoice type, in one fixed page.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 查询发票抬头请求
 * <pre>
 *     url : app/tcInvoiceTitle/queryTcInvoiceTitleForPage
 * </pre>
 */
public class QueryInvoiceTitleRequest extends ApiRequest {

    private Context context;

    public QueryInvoiceTitleRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "tcInvoiceTitle/queryTcInvoiceTitleForPage";
    }

    public void request(ContextProvider contextProvider, int invoiceType) {
        RequestParams params = new RequestParams(contextProvider);
        // Zero or a negative type means no filter, so the field is left out.
        if (invoiceType > 0) {
            params.addFormDataPart("invoiceType", invoiceType);//非必传
        }
        // Always page 1 with size 100, so titles past the first hundred are never fetched.
        params.addFormDataPart("pageNum", 1);
        params.addFormDataPart("pageSize", 100);
        request(params, context);
    }
}
