/*
 * Sends payment details to cashierDesk/submitPay under AppConfig.apiUrl. submitPay puts the pay
 * method, product name, order code and verification code into form fields and hands them to the
 * inherited request call, together with the Context stored at construction.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;
import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 提交支付信息
 */
public class SubmitPayRequest extends ApiRequest {
    private Context context;

    public SubmitPayRequest(Context context) {
        this.context = context;
    }


    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "cashierDesk/submitPay";
    }


    /**
     * 提交支付信息
     */
    public void submitPay(ContextProvider provider, String payMethod, String productName, String orderCode, String verifyCode) {
        // The params are tied to the ContextProvider passed in, which can differ from the Context
        // this request keeps for the call.
        RequestParams params = new RequestParams(provider);
        params.addFormDataPart("payMethod", payMethod);
        params.addFormDataPart("productName", productName);
        params.addFormDataPart("orderCode", orderCode);
        params.addFormDataPart("verifyCode", verifyCode);
        request(params, context);
    }
}
