/*
 * Submits a batch refund for several orders to orderBack/batchSaveToOrderBack. The caller builds
 * it with a Context and calls request with the order ids.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.util.JsonUtils;
import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

import java.util.ArrayList;

/**
 * 退款请求
 * <pre>
 *     url : app/orderBack/batchSaveToOrderBack
 * </pre>
 */
public class BatchSaveOrderBackRequest extends ApiRequest {

    private Context context;

    public BatchSaveOrderBackRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "orderBack/batchSaveToOrderBack";
    }

    public void request(ContextProvider contextProvider, ArrayList<String> orderIdList) {
        RequestParams params = new RequestParams(contextProvider);
        // The whole id list is turned into one JSON string by JsonUtils and sent as a single
        // field, not one field per id.
        params.addFormDataPart("orderIdList", JsonUtils.toJson(orderIdList));
        // terminalSource is a fixed value sent on every call.
        params.addFormDataPart("terminalSource", "10");
        request(params, context);
    }
}
