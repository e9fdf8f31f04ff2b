/*
 * Lists the parking cards that can pay a given order, through cardPerson/queryAvailalbeCardList.
 * The caller passes the order id, its fee, business and query types, and optionally a chosen
 * payment product.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.bean.PayListBean;
import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 获取可用停车卡列表请求
 * <pre>
 *     url : app/cardPerson/queryAvailalbeCardList
 * </pre>
 */
public class QueryAvailableCardListRequest extends ApiRequest {

    private Context context;

    public QueryAvailableCardListRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "cardPerson/queryAvailalbeCardList";
    }

    public void request(ContextProvider contextProvider, String orderId,
                        long orderActFee,
                        int busiType,
                        int payQueryType,
                        PayListBean payType) {
        RequestParams params = new RequestParams(contextProvider);
        // A null payType leaves the field out. Otherwise only its getPayProductEnum value is sent,
        // not the whole bean.
        if (payType != null){
            params.addFormDataPart("payType", payType.getPayProductEnum());
        }
        params.addFormDataPart("orderId", orderId);
        // The fee travels as a long through the numeric overload.
        params.addFormDataPart("orderActFee", orderActFee);
        params.addFormDataPart("busiType", busiType);
        params.addFormDataPart("payQueryType", payQueryType);
        request(params, context);
    }
}
