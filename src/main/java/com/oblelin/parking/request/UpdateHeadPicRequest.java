/*
 * Stores an already uploaded picture URL as the user's avatar at user/uploadUserHeadPicUrl.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 上传用户头像URL请求
 * <pre>
 *     url : app/user/uploadUserHeadPicUrl
 * </pre>
 */
public class UpdateHeadPicRequest extends ApiRequest {

    private Context context;

    public UpdateHeadPicRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "user/uploadUserHeadPicUrl";
    }

    public void request(ContextProvider contextProvider, String picUrl) {
        RequestParams params = new RequestParams(contextProvider);
        // The argument is sent under "headPicUrl".
        params.addFormDataPart("headPicUrl", picUrl);
        request(params, context);
    }
}
