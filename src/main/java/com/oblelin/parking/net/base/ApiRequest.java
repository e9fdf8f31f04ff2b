package com.oblelin.parking.net.base;

import android.content.Context;
import android.util.Log;

import cn.finalteam.okhttpfinal.e;
import cn.finalteam.okhttpfinal.i_2;
import cn.finalteam.okhttpfinal.p;
import cn.finalteam.okhttpfinal.s;
import cn.finalteam.okhttpfinal.v;

import com.alibaba.fastjson.JSONObject;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.util.PermissionUtils;
import com.oblelin.parking.util.RsaUtil;

import java.io.File;

import okhttp3.b0;

public abstract class ApiRequest {
    public v requestParams;
    private static i_2 client = new i_2();
    private b0.a httpBuilder;

    public ApiRequest(){
        requestParams = new v();
    }

    public abstract String getUrl();

    private JSONObject jsonParams;
    public void request(v par, Context context){

        httpBuilder = p.h().f();
        if (context==null){
            return;
        }

        cn.finalteam.okhttpfinal.a0.b cookieJar=new cn.finalteam.okhttpfinal.a0.b(new cn.finalteam.okhttpfinal.a0.c.c(),
                new cn.finalteam.okhttpfinal.persistentcookiejar.persistence.b(context.getApplicationContext()));

        //设置Cookie实现类
        httpBuilder.a(cookieJar);

        requestParams.b("X-Auth-Token", LoginPrefs.getInstance(context).getToken());

        requestParams.a("app_id", "YOUR_APP_ID");

        JSONObject requestJson = new JSONObject();
        requestJson.put("deviceType", 1);
        requestJson.put("terminalSource", 10);
        requestJson.put("orgId", 10012);
        requestJson.put("appVersion", "Android_"+ PermissionUtils.getVersionName(context));

        String sendData;
        if(jsonParams == null) {
            JSONObject reqData = new JSONObject();
            for (s par1 : par.c()){
                if("pageNum".equals(par1.b()) || "pageSize".equals(par1.b())){
                    requestJson.put(par1.b(), par1.c());
                }else {
                    reqData.put(par1.b(), par1.c());
                }
            }
            sendData = reqData.toJSONString();
        } else {
            sendData = jsonParams.toJSONString();
        }
        requestJson.put("reqData", sendData);
        //加密data
        Log.i("log_data_original_parm", requestJson.toJSONString());
        par.b();

        try {
            String encryptData = RsaUtil.encryptByPublicKey(requestJson.toJSONString(), "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "");
            requestParams.a("data", encryptData);
        } catch (Exception e) {
            e.printStackTrace();
            requestParams.a("data", "{}");
        }

        requestParams.a();
    }

    public void submit(v requestParams){
        this.requestParams = requestParams;
        this.requestParams.a();
    }

    public void executeDefault(cn.finalteam.okhttpfinal.a callback) {
        i_2.a(getUrl(), requestParams, httpBuilder, ApiConstants.TIMEOUT_MS, callback);
    }

    public void setRequestParams(v requestParams) {
        this.requestParams = requestParams;
    }

    public void executeWithTimeout(long timeout, cn.finalteam.okhttpfinal.a callback){
        i_2.a(getUrl(), requestParams, httpBuilder, timeout, callback);
    }

    public void cancel(cn.finalteam.okhttpfinal.a callback){
        client.b(getUrl(), callback);
    }

    public void download(File file, e downloadFileListener){
        client.a(getUrl(), file, downloadFileListener);
    }
}
