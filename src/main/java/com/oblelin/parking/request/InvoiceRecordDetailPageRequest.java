/*
 * Pages through the detail lines of one invoice record, identified by its number, using the
 * invoiceRecord detail paging endpoint under AppConfig.apiUrl.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 分页查询发票记录详情
 */
public class InvoiceRecordDetailPageRequest extends ApiRequest {

    private Context context;

    public InvoiceRecordDetailPageRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "invoiceRecord/queryTcInvoiceRecordDetailForPage";
    }

    public void queryInvoiceRecordDetailPage(ContextProvider contextProvider, int pageNum, int pageSize, String recordNo){
        RequestParams params = new RequestParams(contextProvider);
        // The recordNo argument is sent under the key invoiceNo, the same key InvoiceRecordRequest
        // uses for its single-record lookup.
        params.addFormDataPart("invoiceNo", recordNo);
        params.addFormDataPart("pageNum", pageNum);
        params.addFormDataPart("pageSize", pageSize);
        request(params, context);
    }
}
