package com.oblelin.parking.request;

import android.content.Context;
import android.text.TextUtils;

import cn.finalteam.okhttpfinal.v;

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

    /**
     * Position, geoTypeEnum and paging are always sent.
     */
    public void queryParkLotPageByName(ContextProvider contextProvider, int pageNum, int pageSize, double lonId, double latid, String parkLotName){
        v params = new v(contextProvider);
        params.a("lonId", lonId);
        params.a("latid", latid);
        params.a("geoTypeEnum", "MARS");
        params.a("pageNum", pageNum);
        params.a("pageSize", pageSize);
        // A null or empty name leaves plName out; the rest of the query is unchanged.
        if (!TextUtils.isEmpty(parkLotName)) {
            params.a("plName", parkLotName);
        }
        request(params, context);
    }
}
