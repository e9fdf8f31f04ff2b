package com.oblelin.parking.net.base;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.ui.login.LoginNewActivity;
import com.oblelin.parking.ui.login.TokenInvalidActivity;

import okhttp3.e0;
import okhttp3.u;

public class ResponseCallback<T extends BaseApiResponse> extends cn.finalteam.okhttpfinal.a<T> {
    Context context;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ResponseCallback(Context context) {
        this.context = context;
    }
    @Override
    public void b() {
        onStart();
    }

    @Override
    public void c() {
        onFinish();
    }

    public void onStart(){}

    public void onSuccess(T t){}

    public void onFinish(){}

    public void onError(String code, String msg){}

    @Override
    public void a(e0 request, String body, u headers) {
        super.a(request, body, headers);
        if(!TextUtils.isEmpty(body)) {
            Log.i("log_data_original_url", request.V().toString());
            Log.i("log_data_original", body);
        }
    }

    @Override
    protected void a(T result) {
        handleErrorCode(result);
    }

    @Override
    public void a(int resCode, String body) {
        onError("500", body);
    }

    private void handleErrorCode(T result){
        String code = result.getCode();
        if (ApiConstants.SUCCESS_CODE.equals(code)) {
            onSuccess(result);
        } else if (ApiConstants.TOKEN_INVALID_CODE.equals(code)) {   //token失效
            if(TextUtils.isEmpty(LoginPrefs.getInstance(context).getToken())){  //用户已经退出登录
                LoginPrefs.getInstance(context).clearPassword();
                Intent intent2 = new Intent(context, LoginNewActivity.class);
                intent2.putExtra("code", 1);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            } else {    //token失效，自动退出登录
                LoginPrefs.getInstance(context).clearPassword();
                Intent intent3 = new Intent(context, TokenInvalidActivity.class);
                intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent3);
            }
        } else {
            if(TextUtils.isEmpty(result.getMsg())){
                onError(code, "");
            }else {
                onError(code, result.getMsg());
            }
        }
    }
}
