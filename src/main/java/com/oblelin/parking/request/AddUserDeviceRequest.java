/*
 * Sends the phone's device details to the back end's user/addUserDevice endpoint as form fields.
 * The caller builds the object with a Context, then calls request, which fills a RequestParams and
 * hands it with that Context to the inherited request(params, context).
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 上传设备信息请求
 * <pre>
 *     url : app/user/addUserDevice
 * </pre>
 */
public class AddUserDeviceRequest extends ApiRequest {

    private Context context;

    public AddUserDeviceRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "user/addUserDevice";
    }

    public void request(ContextProvider contextProvider, int deviceType, String deviceVersion, String deviceNumber, String devicePushNumber, String deviceOsVersion, String remark, String appType) {

        RequestParams params = new RequestParams(contextProvider);
        // The int is turned into a string by concatenation, e.g. 2 becomes "2".
        params.addFormDataPart("deviceType", "" + deviceType);//系统类型
        params.addFormDataPart("deviceVersion", deviceVersion);//app版本号
        params.addFormDataPart("deviceNumber", deviceNumber);//手机唯一识别码
        params.addFormDataPart("devicePushNumber", devicePushNumber);//推送标识
        params.addFormDataPart("deviceOsVersion", deviceOsVersion);//系统版本号
        params.addFormDataPart("remark", remark);
        // The appType argument is sent under the form key "region", not "appType".
        params.addFormDataPart("region", appType);//app类型
        request(params, context);
    }
}
