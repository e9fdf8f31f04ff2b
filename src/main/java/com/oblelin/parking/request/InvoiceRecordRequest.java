/*
 * Fetches the details of a single invoice record, looked up by invoice number through the
 * invoiceRecord/selectTcInvoiceRecord endpoint.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 发票详情数据
 */
public class InvoiceRecordRequest extends ApiRequest {

    private Context context;

    public InvoiceRecordRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "invoiceRecord/selectTcInvoiceRecord";
    }

    public void queryInvoiceRecord(ContextProvider contextProvider, String invoiceNo){
        RequestParams params = new RequestParams(contextProvider);
        // invoiceNo is added without a null or empty check, so whatever the caller passes is sent.
        params.addFormDataPart("invoiceNo", invoiceNo);
        request(params, context);
    }
}
