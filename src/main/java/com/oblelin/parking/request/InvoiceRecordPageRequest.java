/*
 * Lists the user's invoice records page by page; queryInvoiceRecordPage adds only pageNum and
 * pageSize to the provider-built parameters and sends them to the invoiceRecord paging endpoint.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 分页查询发票记录
 */
public class InvoiceRecordPageRequest extends ApiRequest {

    private Context context;

    public InvoiceRecordPageRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "invoiceRecord/queryTcInvoiceRecordForPage";
    }

    public void queryInvoiceRecordPage(ContextProvider contextProvider, int pageNum, int pageSize){
        RequestParams params = new RequestParams(contextProvider);
        // Page values pass through unchanged, so the caller chooses the numbering and size;
        // nothing here clamps zero or negative values.
        params.addFormDataPart("pageNum", pageNum);
        params.addFormDataPart("pageSize", pageSize);
        request(params, context);
    }
}
