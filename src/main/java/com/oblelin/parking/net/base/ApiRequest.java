/*
 * Builds and sends encrypted form POSTs to endpoints whose subclasses supply getUrl(). request()
 * must run first. It fetches the OkHttp client builder, attaches a persistent cookie jar, and adds
 * the auth token header and app_id. It then wraps the caller's form parameters in a JSON envelope
 * of fixed device fields, RSA-encrypts it and stores it as the single "data" form field. The
 * execute, submit and send variants post requestParams with that builder, while cancel and
 * download go through one static HttpRequest.
 */
package com.oblelin.parking.net.base;

import android.content.Context;
import android.util.Log;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.Part;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.config.AppConfig;
import com.oblelin.parking.util.PermissionUtils;
import com.oblelin.parking.util.RsaUtil;

import java.io.File;

import okhttp3.OkHttpClient;

public abstract class ApiRequest {
    public RequestParams requestParams;
    /**
     * Shared by every instance and used only for cancel and download; posting goes through the
     * static HttpRequest.post.
     */
    private static HttpRequest client = new HttpRequest();
    /**
     * Assigned only in request(), so posting before request() has run passes null to
     * HttpRequest.post.
     */
    private OkHttpClient.Builder httpBuilder;

    public ApiRequest(){
        requestParams = new RequestParams();
    }

    public abstract String getUrl();

    private JSONObject jsonParams;
    /**
     * Reads its input from par but writes the result into this.requestParams, so the two can be
     * different objects; par is emptied once its values are copied.
     */
    public void request(RequestParams par, Context context){

        httpBuilder = OkHttpFinal.getInstance().getOkHttpClientBuilder();
        // With no context the builder has been fetched but no cookie jar, token, app_id or data
        // field is added, so a later post sends whatever requestParams already held.
        if (context==null){
            return;
        }

        cn.finalteam.okhttpfinal.persistentcookiejar.PersistentCookieJar cookieJar=new cn.finalteam.okhttpfinal.persistentcookiejar.PersistentCookieJar(new cn.finalteam.okhttpfinal.persistentcookiejar.cache.SetCookieCache(),
                new cn.finalteam.okhttpfinal.persistentcookiejar.persistence.SharedPrefsCookiePersistor(context.getApplicationContext()));

        //设置Cookie实现类
        httpBuilder.cookieJar(cookieJar);

        requestParams.addHeader("X-Auth-Token", LoginPrefs.getInstance(context).getToken());

        requestParams.addFormDataPart("app_id", "YOUR_APP_ID");

        // Envelope fields are fixed except appVersion, which is "Android_" followed by the
        // installed version name.
        JSONObject requestJson = new JSONObject();
        requestJson.put("deviceType", 1);
        requestJson.put("terminalSource", 10);
        requestJson.put("orgId", 10012);
        requestJson.put("appVersion", "Android_"+ PermissionUtils.getVersionName(context));

        String sendData;
        if(jsonParams == null) {
            JSONObject reqData = new JSONObject();
            // Paging keys stay in the outer envelope and every other field goes into reqData; for
            // example pageNum=1, pageSize=20, plateNo=A1 puts pageNum and pageSize in the envelope
            // and gives reqData {"plateNo":"A1"}.
            for (Part par1 : par.getFormParams()){
                if("pageNum".equals(par1.getKey()) || "pageSize".equals(par1.getKey())){
                    requestJson.put(par1.getKey(), par1.getValue());
                }else {
                    reqData.put(par1.getKey(), par1.getValue());
                }
            }
            sendData = reqData.toJSONString();
        } else {
            sendData = jsonParams.toJSONString();
        }
        // reqData is stored as a JSON string inside the envelope, not as a nested object, so it
        // appears as escaped text within the outer JSON.
        requestJson.put("reqData", sendData);
        //加密data
        Log.i("log_data_original_parm", requestJson.keySet().toString());
        par.clear();

        // The whole envelope is encrypted with the configured public key; if encryption throws,
        // "data" is sent as the literal "{}" and the call still goes ahead.
        try {
            String encryptData = RsaUtil.encryptByPublicKey(requestJson.toJSONString(), AppConfig.requestPublicKey);
            requestParams.addFormDataPart("data", encryptData);
        } catch (Exception e) {
            e.printStackTrace();
            requestParams.addFormDataPart("data", "{}");
        }

        requestParams.urlEncoder();
    }

    /**
     * Replaces the params wholesale and skips the envelope, token header and encryption that
     * request() adds.
     */
    public void submit(RequestParams requestParams){
        this.requestParams = requestParams;
        this.requestParams.urlEncoder();
    }

    public void executeDefault(BaseHttpRequestCallback callback) {
        HttpRequest.post(getUrl(), requestParams, httpBuilder, ApiConstants.TIMEOUT_MS, callback);
    }

    /**
     * submit, execute and send are identical aliases for executeDefault with the 30-second
     * timeout.
     */
    public void submit(ResponseCallback callback) {
        executeDefault(callback);
    }

    public void execute(ResponseCallback callback) {
        executeDefault(callback);
    }

    public void send(ResponseCallback callback) {
        executeDefault(callback);
    }

    public void setRequestParams(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    /**
     * Same post as executeDefault, but with a caller-chosen timeout in place of
     * ApiConstants.TIMEOUT_MS.
     */
    public void executeWithTimeout(long timeout, BaseHttpRequestCallback callback){
        HttpRequest.post(getUrl(), requestParams, httpBuilder, timeout, callback);
    }

    public void cancel(BaseHttpRequestCallback callback){
        client.cancel(getUrl(), callback);
    }

    public void download(File file, FileDownloadCallback downloadFileListener){
        client.download(getUrl(), file, downloadFileListener);
    }
}
