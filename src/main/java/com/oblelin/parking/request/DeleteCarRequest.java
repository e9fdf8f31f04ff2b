/*
 * Deletes one of the user's cars by sending its numeric id to the car/deleteTcCar endpoint under
 * AppConfig.apiUrl.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 删除车辆
 */
public class DeleteCarRequest extends ApiRequest {

    private Context context;

    public DeleteCarRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "car/deleteTcCar";
    }

    public void deleteCar(ContextProvider contextProvider, long id){
        RequestParams params = new RequestParams(contextProvider);
        // The id goes as a long form field with no check here, so a zero or negative id is passed
        // through as given.
        params.addFormDataPart("id", id);
        request(params, context);
    }

}
