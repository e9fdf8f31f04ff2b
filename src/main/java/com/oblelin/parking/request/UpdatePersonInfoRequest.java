/*
 * Updates parts of the user's profile at user/updateCustPersonBaseInfo. Four entry points post to
 * the same URL, each sending a different subset of fields. Each entry point adds a field only if
 * it is non-empty, or positive for the numeric ones, so a call updates just the fields it was
 * given. A call with nothing to send still goes out, with an empty form.
 */
package com.oblelin.parking.request;

import android.content.Context;
import android.text.TextUtils;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 修改用户信息请求
 * <pre>
 *     url : app/user/updateCustPersonBaseInfo
 * </pre>
 */
public class UpdatePersonInfoRequest extends ApiRequest {

    private Context context;

    public UpdatePersonInfoRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "user/updateCustPersonBaseInfo";
    }


    /**
     * Sends only the nickname.
     */
    public void updateNickname(ContextProvider contextProvider, String custNickname) {
        RequestParams params = new RequestParams(contextProvider);
        // A null or empty nickname is left out, but the request is still sent.
        if (!TextUtils.isEmpty(custNickname)) {
            params.addFormDataPart("custNickname", custNickname);
        }
        request(params, context);
    }

    /**
     * Sends any mix of the eight string fields; empty ones are skipped.
     */
    public void updatePersonInfo(ContextProvider contextProvider, String custNickname,
                                 String userName,
                                 String userPassword,
                                 String userPhone,
                                 String sex,
                                 String email,
                                 String headPicUrl,
                                 String birthDate) {
        RequestParams params = new RequestParams(contextProvider);
        // Because empty strings are skipped, this method cannot set a field to empty. For example,
        // passing "" for email leaves the stored email as it was.
        if (!TextUtils.isEmpty(custNickname)) {
            params.addFormDataPart("custNickname", custNickname);
        }
        if (!TextUtils.isEmpty(userName)) {
            params.addFormDataPart("userName", userName);
        }
        if (!TextUtils.isEmpty(userPassword)) {
            params.addFormDataPart("userPassword", userPassword);
        }
        if (!TextUtils.isEmpty(userPhone)) {
            params.addFormDataPart("userPhone", userPhone);
        }
        if (!TextUtils.isEmpty(sex)) {
            params.addFormDataPart("sex", sex);
        }
        if (!TextUtils.isEmpty(email)) {
            params.addFormDataPart("email", email);
        }
        if (!TextUtils.isEmpty(headPicUrl)) {
            params.addFormDataPart("headPicUrl", headPicUrl);
        }
        if (!TextUtils.isEmpty(birthDate)) {
            params.addFormDataPart("birthDate", birthDate);
        }
        request(params, context);
    }

    /**
     * 修改性别，生日，只上传大于0的值
     */
    public void updateSexAndBirth(ContextProvider contextProvider, int sex, long birthDate) {
        // Numeric variant of the sex and birth date update.
        RequestParams params = new RequestParams(contextProvider);
        // Zero or a negative value is left out. For example, sex 0 with birthDate 1 sends only
        // birthDate.
        if (sex > 0) {
            params.addFormDataPart("sex", sex);
        }
        if (birthDate > 0) {
            params.addFormDataPart("birthDate", birthDate);
        }
        request(params, context);
    }

    /**
     * 修改developerNo
     */
    public void updateDeveloperNo(ContextProvider contextProvider, String developerNo) {
        // Same skip rule as the other string fields: a null or empty developerNo sends an empty
        // form.
        RequestParams params = new RequestParams(contextProvider);
        if (!TextUtils.isEmpty(developerNo)) {
            params.addFormDataPart("developerNo", developerNo);
        }
        request(params, context);
    }
}
