/*
 * Registers a new user: register posts the mobile number, the code, the Base64-encoded password,
 * codeType and a fixed recEquip value of app to user/register/doRegister.
 */
package com.oblelin.parking.request;

import android.content.Context;
import android.util.Base64;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 用户注册
 */
public class RegisterRequest extends ApiRequest {

    private Context context;

    public RegisterRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "user/register/doRegister";
    }

    public void register(ContextProvider contextProvider, String mobile, String code, String pwd, String codeType){
        // The password is encoded the same way as in ModifyPasswordRequest, with Base64.DEFAULT,
        // so the value ends with a newline; a null pwd throws before any params are built.
        String enPwd = Base64.encodeToString(pwd.getBytes(), Base64.DEFAULT);
        RequestParams params = new RequestParams(contextProvider);
        params.addFormDataPart("mobile", mobile);
        params.addFormDataPart("code", code);
        params.addFormDataPart("pwd", enPwd);
        params.addFormDataPart("codeType", codeType);
        params.addFormDataPart("recEquip", "app");
        request(params, context);
    }

}
