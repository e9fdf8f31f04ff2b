package com.oblelin.parking.request;

import android.content.Context;
import android.text.TextUtils;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * app登录请求
 * <pre>
 *     url : app/user/appLogin
 * </pre>
 */
public class AppLoginRequest extends ApiRequest {

    private Context context;

    public AppLoginRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "user/appLogin";
    }

    // userName、sex、email 不会上传
    public void request(ContextProvider contextProvider, String userPhone,
                        String userName,
                        String verifiCode,//验证码
                        String userPassword,
                        String sex,
                        String email,
                        String developerNo//非必传
    ) {

        RequestParams params = new RequestParams(contextProvider);
        // userPhone and verifiCode are always sent. userPassword (the password log-in) and
        // developerNo are sent only when non-null and non-empty, the same rule as
        // updateDeveloperNo in UpdatePersonInfoRequest.
        params.addFormDataPart("userPhone", userPhone);
        params.addFormDataPart("verifiCode", verifiCode);
        if (!TextUtils.isEmpty(userPassword)) {
            params.addFormDataPart("userPassword", userPassword);
        }
        if (!TextUtils.isEmpty(developerNo)) {
            params.addFormDataPart("developerNo", developerNo);
        }
        request(params,context);
    }
}
