/*
 * Changes the status of push messages by posting one caller-chosen field to the
 * user/pushMsg/modifyStatus endpoint.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 修改推送消息状态
 */
public class ModifyMessageStatusRequest extends ApiRequest {

    private Context context;

    public ModifyMessageStatusRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "user/pushMsg/modifyStatus";
    }

    public void modifyMessageStatus(ContextProvider contextProvider, String key, String value){
        RequestParams params = new RequestParams(contextProvider);
        // Both the field name and its value come from the caller, so this class fixes no key; the
        // caller decides which setting is changed.
        params.addFormDataPart(key, value);
        request(params, context);
    }

}
