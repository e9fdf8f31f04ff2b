/*
 * Looks up a membership card by its number through vipCard/queryVipCardByCardNo under
 * AppConfig.apiUrl. cardNo is sent as a single form field through the inherited request call,
 * using the Context stored at construction.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;
import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

public class VipCardQueryRequest extends ApiRequest {
    private Context context;

    public VipCardQueryRequest(Context context) {
        this.context = context;
    }


    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "vipCard/queryVipCardByCardNo";
    }


    /**
     * 通过卡号查询会员卡
     *
     * @param cardNo   卡号
     */
    public void queryVipCardByCardNo(ContextProvider provider, String cardNo) {
        // The params are tied to the caller's ContextProvider, while request uses the Context held
        // by this object.
        RequestParams params = new RequestParams(provider);
        params.addFormDataPart("cardNo", cardNo);
        request(params, context);
    }
}
