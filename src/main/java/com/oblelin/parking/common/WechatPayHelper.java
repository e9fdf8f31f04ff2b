package com.oblelin.parking.common;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * Opens WeChat for authorization and for signing WeChat Pay contracts (no-secret pay and
 * insensibility pay). Each call returns false when WeChat cannot take the request (e.g. it is not
 * installed); the outcome comes back later through the app's WeChat callback activity.
 */
public class WechatPayHelper {

    /** WXOpenBusinessWebview type of a WeChat Pay entrust (papay) contract signed from an app. */
    private static final int ENTRUST_BUSINESS_TYPE = 12;
    /** WXOpenBusinessView type of the WeChat Pay vehicle service (insensibility pay) sign-up. */
    private static final String VEHICLE_BUSINESS_TYPE = "wxpayVehiclePay";

    private final Activity activity;

    public WechatPayHelper(Activity activity) {
        this.activity = activity;
    }

    private IWXAPI createApi(String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
        return api;
    }

    /** Asks the user to authorize the app (appid) in WeChat; state comes back with the code. */
    public boolean sendAuthRequest(String appid, String state) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        return createApi(appid).sendReq(req);
    }

    /**
     * Opens the no-secret pay contract page; paramsMap is the server's JSON object of its query
     * (e.g. pre_entrustweb_id). False also when paramsMap is not such an object.
     */
    public boolean openNoSecretPay(String appId, String paramsMap) {
        WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
        req.businessType = ENTRUST_BUSINESS_TYPE;
        try {
            req.queryInfo = JSON.parseObject(paramsMap, new TypeReference<HashMap<String, String>>() {
            });
        } catch (JSONException e) {
            return false;
        }
        return createApi(appId).sendReq(req);
    }

    /** Opens the insensibility pay sign-up; busiParams is the server's query string, sent as is. */
    public boolean openInsensibilityPay(String appId, String busiParams) {
        WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
        req.businessType = VEHICLE_BUSINESS_TYPE;
        req.query = busiParams;
        return createApi(appId).sendReq(req);
    }
}
