/*
 * Posts user feedback, a numeric category and free text, to suggest/saveTcCustSuggest.
 */
package com.oblelin.parking.request;

import android.content.Context;

import cn.finalteam.okhttpfinal.RequestParams;

import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.net.base.ApiRequest;
import com.oblelin.parking.net.base.ContextProvider;

/**
 * 意见反馈请求
 * <pre>
 *     url : app/suggest/saveTcCustSuggest
 * </pre>
 */
public class SaveSuggestionRequest extends ApiRequest {

    private Context context;

    public SaveSuggestionRequest(Context context) {
        this.context = context;
    }

    @Override
    public String getUrl() {
        return AppConfig.apiUrl + "suggest/saveTcCustSuggest";
    }

    /**
     * Both fields are always sent, including an empty description.
     */
    public void request(ContextProvider provider, int feedbackCode, String suggestDesc) {
        RequestParams params = new RequestParams(provider);
        params.addFormDataPart("feedbackCode", feedbackCode);
        params.addFormDataPart("suggestDesc", suggestDesc);
        request(params, context);
    }
}
