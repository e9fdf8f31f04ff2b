/*
 * Starts a cashier-desk payment session at cashierDesk/init for one order. request puts the four
 * caller values into a form and passes it with the stored Context to the inherited request(params,
 * context).
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 收银台初始化请求
 * <pre>
 *     url : app/cashierDesk/init
 * </pre>
 */
public class CashierDeskInitRequest extends ApiRequest {

    private Context context;

    public CashierDeskInitRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "cashierDesk/init";
    }

    /**
     * All four strings are sent as given, with no empty check, unlike the optional fields in
     * UpdatePersonInfoRequest.
     */
    public void request(ContextProvider contextProvider,
                        String businessService,
                        String businessMethod,
                        String orderCode,
                        String productName
    ) {

        RequestParams params = new RequestParams(contextProvider);
        params.addFormDataPart("businessService", businessService);
        params.addFormDataPart("businessMethod", businessMethod);
        params.addFormDataPart("orderCode", orderCode);
        params.addFormDataPart("productName", productName);

        request(params,context);
    }
}
