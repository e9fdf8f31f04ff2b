/*
 * Turns the HTTP library's callbacks into app-level outcomes for responses parsed as
 * BaseApiResponse. A parsed response is routed by its code field. The success code reaches
 * onSuccess(T), and the expired-session code clears the saved password and opens a login screen.
 * Any other code goes to onError and then onFailure(code, msg). Transport failures also reach
 * onError, always with code "500", and onFinish forwards to onComplete, so subclasses normally
 * override onSuccess(T), onFailure(String, String) and onComplete.
 */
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

import okhttp3.Headers;
import okhttp3.Response;

public class ResponseCallback<T extends BaseApiResponse> extends cn.finalteam.okhttpfinal.BaseHttpRequestCallback<T> {
    Context context;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ResponseCallback(Context context) {
        this.context = context;
    }
    @Override
    public void onStart(){}

    public void onSuccess(T t){}

    @Override
    public void onFinish(){
        onComplete();
    }

    public void onComplete(){}

    public void onError(String code, String msg){
        onFailure(code, msg);
    }

    public void onFailure(String code, String msg){}

    @Override
    public void onResponse(Response request, String body, Headers headers) {
        // The raw body and the request line are logged only when the body is non-empty.
        super.onResponse(request, body, headers);
        if(!TextUtils.isEmpty(body)) {
            Log.i("log_data_original_url", request.request().toString());
            Log.i("log_data_original", body);
        }
    }

    @Override
    public void onSuccess(Headers headers, T result) {
        handleErrorCode(result);
    }

    @Override
    public void onFailure(int resCode, String body) {
        // The numeric HTTP status is dropped; callers see "500" whatever resCode was, with the raw
        // body as the message.
        onError("500", body);
    }

    private void handleErrorCode(T result){
        String code = result.getCode();
        if (ApiConstants.SUCCESS_CODE.equals(code)) {
            onSuccess(result);
        } else if (ApiConstants.TOKEN_INVALID_CODE.equals(code)) {   //token失效
            // An empty stored token sends the user to the regular login screen with code 1; a
            // stored token opens the session-expired screen instead.
            if(TextUtils.isEmpty(LoginPrefs.getInstance(context).getToken())){  //用户已经退出登录
                LoginPrefs.getInstance(context).clearPassword();
                Intent intent = new Intent(context, LoginNewActivity.class);
                intent.putExtra("code", 1);
                // NEW_TASK is required because the stored context may be an application context
                // rather than an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {    //token失效，自动退出登录
                LoginPrefs.getInstance(context).clearPassword();
                Intent intent = new Intent(context, TokenInvalidActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            // A null or empty message is passed on as "", so this path never hands onFailure a
            // null msg.
            if(TextUtils.isEmpty(result.getMsg())){
                onError(code, "");
            }else {
                onError(code, result.getMsg());
            }
        }
    }
}
