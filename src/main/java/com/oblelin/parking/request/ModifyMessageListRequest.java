/*
 * Sends a batch of message ids to the order/modifyMessageList endpoint, building the body the same
 * way DeleteMessageListRequest does.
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
 * 修改消息列表
 */
public class ModifyMessageListRequest extends ApiRequest {

    private Context context;

    public ModifyMessageListRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "order/modifyMessageList";
    }

    public void modifyMessages(ContextProvider contextProvider, ArrayList<String> messageIds){
        RequestParams params = new RequestParams(contextProvider);
        // The ids travel as one JSON string in the field named list, produced by JsonUtils with
        // List as the type; an empty list is still sent.
        params.addFormDataPart("list", JsonUtils.toJson(messageIds, List.class));
        request(params, context);
    }

}
