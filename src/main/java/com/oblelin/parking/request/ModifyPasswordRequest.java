/*
 * Changes the user's password: modifyPassword Base64-encodes the old and new passwords, then posts
 * them with the mobile number, a code and its codeType to user/modifyPassWord.
 */
package com.oblelin.parking.request;

import android.content.Context;
import android.util.Base64;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 修改密码
 */
public class ModifyPasswordRequest extends ApiRequest {

    private Context context;

    public ModifyPasswordRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "user/modifyPassWord";
    }

    public void modifyPassword(ContextProvider contextProvider, String oldPwd, String newPwd, String mobile, String codeType, String code){
        // getBytes uses the platform default charset, and Base64.DEFAULT ends the output with a
        // newline, which is sent as part of the value; a null password throws here before any
        // request is built.
        String enOldPwd = Base64.encodeToString(oldPwd.getBytes(), Base64.DEFAULT);
        String enNewPwd = Base64.encodeToString(newPwd.getBytes(), Base64.DEFAULT);
        RequestParams params = new RequestParams(contextProvider);
        params.addFormDataPart("oldPwd", enOldPwd);
        params.addFormDataPart("newPwd", enNewPwd);
        params.addFormDataPart("mobile", mobile);
        params.addFormDataPart("codeType", codeType);
        params.addFormDataPart("code", code);
        request(params, context);
    }

}
