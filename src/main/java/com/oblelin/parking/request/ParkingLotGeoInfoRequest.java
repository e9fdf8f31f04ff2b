/*
 * Fetches geographic information for one parking lot, identified by its number, sending the
 * caller's position with it to parkLot/queryParkingLotGeoInfoByPlNo.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 停车场地理信息
 */
public class ParkingLotGeoInfoRequest extends ApiRequest {

    private Context context;

    public ParkingLotGeoInfoRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "parkLot/queryParkingLotGeoInfoByPlNo";
    }

    public void queryGeoInfo(ContextProvider contextProvider, String parkLotNo, double lonId, double latid){
        RequestParams params = new RequestParams(contextProvider);
        // parkLotNo is sent as plNo without an emptiness check; the position uses the same lonId,
        // latid and geoTypeEnum MARS fields as the other parking lot queries.
        params.addFormDataPart("plNo", parkLotNo);
        params.addFormDataPart("lonId", lonId);
        params.addFormDataPart("latid", latid);
        params.addFormDataPart("geoTypeEnum", "MARS");
        request(params, context);
    }
}
