/*
 * Searches parking lots by name around a position, one page at a time, posting coordinates, a
 * fixed geoTypeEnum value, paging values and an optional name to
 * parkLot/queryParkLotForPageByName.
 */
package com.oblelin.parking.request;

import android.content.Context;
import android.text.TextUtils;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 按名称分页查询停车场
 */
public class ParkLotPageByNameRequest extends ApiRequest {

    private Context context;

    public ParkLotPageByNameRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "parkLot/queryParkLotForPageByName";
    }

    public void queryParkLotPageByName(ContextProvider contextProvider, int pageNum, int pageSize, double lonId, double latid, String parkLotName){
        RequestParams params = new RequestParams(contextProvider);
        params.addFormDataPart("lonId", lonId);
        params.addFormDataPart("latid", latid);
        // geoTypeEnum is always MARS here, the same value the other parking lot requests send with
        // lonId and latid.
        params.addFormDataPart("geoTypeEnum", "MARS");
        params.addFormDataPart("pageNum", pageNum);
        params.addFormDataPart("pageSize", pageSize);
        // A null or empty name leaves plName out, so the request then carries only position and
        // paging.
        if (!TextUtils.isEmpty(parkLotName)) {
            params.addFormDataPart("plName", parkLotName);
        }
        request(params, context);
    }
}
