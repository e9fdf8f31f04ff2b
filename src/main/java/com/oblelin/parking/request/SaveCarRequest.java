/*
 * Saves a vehicle for the user by its plate number at car/saveTcCar.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 保存车辆请求
 * <pre>
 *     url : app/car/saveTcCar
 * </pre>
 */
public class SaveCarRequest extends ApiRequest {

    private Context context;

    public SaveCarRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "car/saveTcCar";
    }

    public void request(ContextProvider contextProvider, String carNumber) {
        RequestParams params = new RequestParams(contextProvider);
        // The plate is sent as given, with no format or empty check here.
        params.addFormDataPart("carNumber", carNumber);
        request(params, context);
    }
}
