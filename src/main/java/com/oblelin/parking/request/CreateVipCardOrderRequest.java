/*
 * Creates a VIP card purchase order at ordervipCard/createVipCardOrder. The caller passes the
 * order type, the card numbers, a count, the parking lot number, the plate and a start time. These
 * go into one form that is sent with the Context given at construction.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 生成VIP卡订单请求
 * <pre>
 *     url : app/ordervipCard/createVipCardOrder
 * </pre>
 */
public class CreateVipCardOrderRequest extends ApiRequest {

    private Context context;

    public CreateVipCardOrderRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "ordervipCard/createVipCardOrder";
    }

    public void request(ContextProvider contextProvider,
                        int orderType,
                        String custCardNo,
                        String cardNo,
                        int num,
                        String plNo,
                        String carNumber,//车牌号
                        long beginTime
    ) {

        RequestParams params = new RequestParams(contextProvider);
        // The int and long values use the numeric addFormDataPart overloads directly. All seven
        // fields are always sent; none is optional.
        params.addFormDataPart("orderType", orderType);
        params.addFormDataPart("custCardNo", custCardNo);
        params.addFormDataPart("cardNo", cardNo);
        params.addFormDataPart("num", num);
        params.addFormDataPart("plNo",plNo);
        params.addFormDataPart("carNumber",carNumber);
        params.addFormDataPart("beginTime",beginTime);

        request(params,context);
    }
}
