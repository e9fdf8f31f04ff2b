/*
 * Creates a balance top-up order at orderRecharge/saveToOrderRecharge from caller-computed amounts
 * and an account type.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 生成充值订单请求
 * <pre>
 *     url : app/orderRecharge/saveToOrderRecharge
 * </pre>
 */
public class SaveRechargeOrderRequest extends ApiRequest {

    private Context context;

    public SaveRechargeOrderRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "orderRecharge/saveToOrderRecharge";
    }

    /**
     * The three fee amounts are sent as given; the code does not check how discount, actual and
     * total relate.
     */
    public void request(ContextProvider contextProvider,
                        long orderDicountFee,
                        long orderActFee,
                        long orderTotalFee,
                        int acctType//账户类型
    ) {

        RequestParams params = new RequestParams(contextProvider);
        params.addFormDataPart("orderDicountFee", orderDicountFee);
        params.addFormDataPart("orderActFee", orderActFee);
        params.addFormDataPart("orderTotalFee", orderTotalFee);
        params.addFormDataPart("acctType", acctType);
        request(params, context);
    }
}
