/*
 * Applies for an invoice over a set of paid orders: createInvoice packs the order ids, a title id
 * and an email address into form fields and sends them to the invoice endpoint.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;
import com.oblelin.parking.util.JsonUtils;

import java.util.ArrayList;

/**
 * 申请发票
 */
public class CreateInvoiceRequest extends ApiRequest {

    private Context context;

    public CreateInvoiceRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "invoice/invoice";
    }

    public void createInvoice(ContextProvider contextProvider, ArrayList<String> payOrderId, String titleId, String email){
        RequestParams params = new RequestParams(contextProvider);
        // The id list is sent as one JSON string built by JsonUtils, not as repeated fields.
        params.addFormDataPart("payOrderIds", JsonUtils.toJson(payOrderId));
        params.addFormDataPart("invoiceTitleId", titleId);
        params.addFormDataPart("email", email);
        // invoiceKind is fixed at 1 for every call.
        params.addFormDataPart("invoiceKind", 1);
        request(params, context);
    }
}
