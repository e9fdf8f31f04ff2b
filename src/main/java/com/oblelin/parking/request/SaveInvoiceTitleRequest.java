/*
 * Creates or updates an invoice title. The mode fixed at construction picks both the endpoint and
 * whether the record id is sent. A caller builds one instance per operation with type 0 for a new
 * title or 1 for an edit, then calls request with every title field.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 保存发票抬头请求
 * <pre>
 *     新增 url : app/tcInvoiceTitle/saveTcInvoiceTitle
 *     修改 url : app/tcInvoiceTitle/updateTcInvoiceTitleById
 * </pre>
 */
public class SaveInvoiceTitleRequest extends ApiRequest {

    private Context context;
    private int type;//0新增; 1修改

    public SaveInvoiceTitleRequest(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Only type 0 gives the save URL; 1, and any other value, gives the update URL.
     */
    @Override
    public String getUrl() {
        if (type == 0) {
            return AppConfig.apiUrl + "tcInvoiceTitle/saveTcInvoiceTitle";
        }
        return AppConfig.apiUrl + "tcInvoiceTitle/updateTcInvoiceTitleById";
    }

    public void request(ContextProvider contextProvider,
                        long id,//修改类型必传
                        int invoiceType,
                        String buyName,
                        String buyTaxId,
                        String buyBankName,
                        String buyCardNo,
                        String buyAddress,
                        String buyPhone,
                        String buyEmail,
                        int defaultTitle
    ) {

        RequestParams params = new RequestParams(contextProvider);
        // id is added only when type is 1, so for a new title the id argument is ignored and any
        // value may be passed.
        if (type == 1) {
            params.addFormDataPart("id", id);
        }
        // The remaining nine fields are always sent, null or empty ones included.
        params.addFormDataPart("defaultTitle", defaultTitle);
        params.addFormDataPart("invoiceType", invoiceType);
        params.addFormDataPart("buyName", buyName);
        params.addFormDataPart("buyBankName", buyBankName);
        params.addFormDataPart("buyTaxId", buyTaxId);
        params.addFormDataPart("buyCardNo", buyCardNo);
        params.addFormDataPart("buyAddress", buyAddress);
        params.addFormDataPart("buyPhone", buyPhone);
        params.addFormDataPart("buyEmail", buyEmail);
        request(params, context);
    }
}
