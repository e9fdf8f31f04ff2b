/*
 * Deletes a batch of messages by posting their ids, serialized together, to the
 * order/delMessageList endpoint.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;
import com.oblelin.parking.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除消息列表
 */
public class DeleteMessageListRequest extends ApiRequest {

    private Context context;

    public DeleteMessageListRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "order/delMessageList";
    }

    public void deleteMessages(ContextProvider contextProvider, ArrayList<String> messageIds){
        RequestParams params = new RequestParams(contextProvider);
        // All ids go in one field named list, as the JSON text JsonUtils builds for the list typed
        // as List; an empty list still produces a request.
        params.addFormDataPart("list", JsonUtils.toJson(messageIds, List.class));
        request(params, context);
    }

}
