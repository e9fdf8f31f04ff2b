/*
 * Sends a request to tcInvoiceTitle/deleteTcInvoiceTitle under AppConfig.apiUrl, carrying the id
 * of the entry to delete as a single form field. The call itself goes through the inherited
 * request method with the Context stored at construction.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;
import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 删除发票抬头
 */
public class DeleteInvoiceTitleRequest extends ApiRequest {
    private Context context;

    public DeleteInvoiceTitleRequest(Context context) {
        this.context = context;
    }


    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "tcInvoiceTitle/deleteTcInvoiceTitle";
    }


    /**
     * 删除发票抬头
     */
    public void deleteTcInvoiceTitle(ContextProvider provider, long id) {
        // The params are tied to the caller's ContextProvider, while request uses the Context held
        // by this object.
        RequestParams params = new RequestParams(provider);
        params.addFormDataPart("id", id);
        request(params, context);
    }
}
