/*
 * Resets a password for a mobile number, posting the number, a code, its codeType and the
 * Base64-encoded new password to user/resetPassWord.
 */
package com.oblelin.parking.request;

import android.content.Context;
import android.util.Base64;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 重置密码
 */
public class ResetPasswordRequest extends ApiRequest {

    private Context context;

    public ResetPasswordRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "user/resetPassWord";
    }

    public void resetPassword(ContextProvider contextProvider, String mobile, String code, String password, String codeType){
        String enPwd = Base64.encodeToString(password.getBytes(), Base64.DEFAULT);
        RequestParams params = new RequestParams(contextProvider);
        params.addFormDataPart("mobile", mobile);
        params.addFormDataPart("code", code);
        // The encoded password goes under the key password, while RegisterRequest uses pwd and
        // ModifyPasswordRequest uses newPwd; a null password throws at the encoding step.
        params.addFormDataPart("password", enPwd);
        params.addFormDataPart("codeType", codeType);
        request(params, context);
    }

}
