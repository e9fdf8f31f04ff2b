/*
 * Fetches the message list from order/getMessageList; queryMessages sends no fields of its own,
 * only what RequestParams builds from the provider, using the context captured at construction.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 获取消息列表
 */
public class MessageListRequest extends ApiRequest {

    private Context context;

    public MessageListRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "order/getMessageList";
    }

    public void queryMessages(ContextProvider contextProvider){
        RequestParams params = new RequestParams(contextProvider);
        request(params, context);
    }

}
