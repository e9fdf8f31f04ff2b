/*
 * Starts a payment on pay/doPay in one of three forms, each sending the order id, a fixed
 * payAppId, the business type, the payment product and three amounts as longs. pay can add a
 * developerNo, payWithCarNumber adds the car number, and payWithBackType adds a backType; the last
 * two can attach a list of HongBaoBean discounts as JSON. Each call builds fresh RequestParams and
 * sends them with the context given at construction.
 */
package com.oblelin.parking.request;

import android.content.Context;
import android.text.TextUtils;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.bean.HongBaoBean;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;
import com.oblelin.parking.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起支付
 */
public class PayRequest extends ApiRequest {

    private Context context;
    public PayRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "pay/doPay";
    }

    public void pay(ContextProvider provider, String orderId, int busiType, String payType, long totalFee, long actFee, long discountFee, String developerNo){
        RequestParams params = new RequestParams(provider);
        params.addFormDataPart("orderId", orderId);
        params.addFormDataPart("payAppId", "10001");
        params.addFormDataPart("busiType", busiType);
        params.addFormDataPart("payProductEnum", payType);
        // totalFee, actFee and discountFee are sent exactly as the caller computes them; this
        // class derives none of them from the others.
        params.addFormDataPart("totalFee", totalFee);
        params.addFormDataPart("actFee", actFee);
        params.addFormDataPart("discountFee", discountFee);
        // A null or empty developerNo is omitted from the form.
        if (!TextUtils.isEmpty(developerNo)){
            params.addFormDataPart("developerNo", developerNo);
        }
        request(params, context);
    }

    public void payWithCarNumber(ContextProvider provider, String orderId, String carNumber, int busiType, String payType, long totalFee, long actFee, long discountFee, ArrayList<HongBaoBean> redList){
        RequestParams params = new RequestParams(provider);
        params.addFormDataPart("orderId", orderId);
        params.addFormDataPart("carNumber", carNumber);
        params.addFormDataPart("payAppId", "10001");
        params.addFormDataPart("busiType", busiType);
        params.addFormDataPart("payProductEnum", payType);
        params.addFormDataPart("totalFee", totalFee);
        params.addFormDataPart("actFee", actFee);
        params.addFormDataPart("discountFee", discountFee);
        // Only a null list is skipped; an empty list is still serialized and sent as
        // discountDetails.
        if (redList != null){
            params.addFormDataPart("discountDetails", JsonUtils.toJson(redList, List.class));
        }
        request(params, context);
    }

    public void payWithBackType(ContextProvider provider, String orderId, int busiType, int backType, String payType, long totalFee, long actFee, long discountFee, ArrayList<HongBaoBean> redList){
        RequestParams params = new RequestParams(provider);
        params.addFormDataPart("orderId", orderId);
        params.addFormDataPart("payAppId", "10001");
        params.addFormDataPart("busiType", busiType);
        // backType is sent as an int alongside the same fields as pay, but without developerNo.
        params.addFormDataPart("backType", backType);
        params.addFormDataPart("payProductEnum", payType);
        params.addFormDataPart("totalFee", totalFee);
        params.addFormDataPart("actFee", actFee);
        params.addFormDataPart("discountFee", discountFee);
        // As in payWithCarNumber, a null list leaves discountDetails out while an empty one is
        // still sent.
        if (redList != null) {
            params.addFormDataPart("discountDetails", JsonUtils.toJson(redList, List.class));
        }
        request(params, context);
    }
}
