/*
 * Stores an already uploaded picture URL against one of the user's vehicles at
 * car/uploadCarPicUrl.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 上传车辆图片URL请求
 * <pre>
 *     url : app/car/uploadCarPicUrl
 * </pre>
 */
public class UpdateCarPicRequest extends ApiRequest {

    private Context context;

    public UpdateCarPicRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "car/uploadCarPicUrl";
    }

    public void request(ContextProvider contextProvider, long carId, String picUrl) {
        RequestParams params = new RequestParams(contextProvider);
        // The vehicle id is sent under the key "id".
        params.addFormDataPart("id", carId);
        params.addFormDataPart("picUrl", picUrl);
        request(params, context);
    }
}
