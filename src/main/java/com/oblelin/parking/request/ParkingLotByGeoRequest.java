/*
 * Finds parking lots around a longitude and latitude, sending the position with geoTypeEnum MARS
 * and, when positive, a result limit and a search distance.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 根据地理位置信息查询周边停车场
 */
public class ParkingLotByGeoRequest extends ApiRequest {

    private Context context;

    public ParkingLotByGeoRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "parkLot/queryParkingLotInfoByGeo";
    }

    public void queryParkingLotsByGeo(ContextProvider contextProvider, double longitude, double latitude, double distance, long limit){
        RequestParams params = new RequestParams(contextProvider);
        // The longitude goes under lonId and the latitude under latid.
        params.addFormDataPart("lonId", longitude);
        params.addFormDataPart("latid", latitude);
        params.addFormDataPart("geoTypeEnum", "MARS");
        // Zero or negative limit and distance are left out rather than sent; for example limit 0
        // with distance 500 sends only distance.
        if (limit > 0) {
            params.addFormDataPart("limit", limit);
        }
        if (distance > 0) {
            params.addFormDataPart("distance", distance);
        }
        request(params, context);
    }
}
