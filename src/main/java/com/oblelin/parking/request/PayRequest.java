package com.oblelin.parking.request;

import android.content.Context;
import android.text.TextUtils;

import cn.finalteam.okhttpfinal.v;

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

    /**
     * Amounts are longs passed through unchanged. No relation between totalFee, actFee and
     * discountFee is checked here.
     */
    public void pay(ContextProvider provider, String orderId, int busiType, String payType, long totalFee, long actFee, long discountFee, String developerNo){
        v params = new v(provider);
        params.a("orderId", orderId);
        // payAppId is the same literal in all three pay methods and in PayQueryRequest. Change
        // them together.
        params.a("payAppId", "10001");
        params.a("busiType", busiType);
        params.a("payProductEnum", payType);
        params.a("totalFee", totalFee);
        params.a("actFee", actFee);
        params.a("discountFee", discountFee);
        // developerNo is optional and is left out when null or empty.
        if (!TextUtils.isEmpty(developerNo)){
            params.a("developerNo", developerNo);
        }
        request(params, context);
    }

    /**
     * Plate-number variant. It adds carNumber and optional discount details instead of
     * developerNo.
     */
    public void payWithCarNumber(ContextProvider provider, String orderId, String carNumber, int busiType, String payType, long totalFee, long actFee, long discountFee, ArrayList<HongBaoBean> redList){
        v params = new v(provider);
        params.a("orderId", orderId);
        params.a("carNumber", carNumber);
        params.a("payAppId", "10001");
        params.a("busiType", busiType);
        params.a("payProductEnum", payType);
        params.a("totalFee", totalFee);
        params.a("actFee", actFee);
        params.a("discountFee", discountFee);
        // A null redList omits discountDetails. An empty list is still serialized and sent.
        if (redList != null){
            params.a("discountDetails", JsonUtils.toJson(redList, List.class));
        }
        request(params, context);
    }

    /**
     * Same fields as payWithCarNumber, minus carNumber, plus backType.
     */
    public void payWithBackType(ContextProvider provider, String orderId, int busiType, int backType, String payType, long totalFee, long actFee, long discountFee, ArrayList<HongBaoBean> redList){
        v params = new v(provider);
        params.a("orderId", orderId);
        params.a("payAppId", "10001");
        params.a("busiType", busiType);
        params.a("backType", backType);
        params.a("payProductEnum", payType);
        params.a("totalFee", totalFee);
        params.a("actFee", actFee);
        params.a("discountFee", discountFee);
        if (redList != null) {
            params.a("discountDetails", JsonUtils.toJson(redList, List.class));
        }
        request(params, context);
    }
}
