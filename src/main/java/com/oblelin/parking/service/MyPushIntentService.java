/*
 * Receives Umeng push payloads, records a click for each with UTrack, and forwards the raw JSON
 * body to NotificationService as its "message" extra for display.
 */
package com.oblelin.parking.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MyPushIntentService extends UmengMessageService {
    private static final String TAG = MyPushIntentService.class.getName();
    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            // The payload is the JSON string in the "body" extra; here it is parsed only for click
            // tracking, and NotificationService parses it again.
            String msg = intent.getStringExtra("body");
            //调用Umeng_push API 处理友盟推送消息
            JSONObject msgJson = new JSONObject(msg);
            UMessage umsg = new UMessage(msgJson);
            UTrack.getInstance(getApplicationContext()).trackMsgClick(umsg);
            Intent msgIntent = new Intent();
            msgIntent.setClass(context, NotificationService.class);
            msgIntent.putExtra("message", msg);
            context.startService(msgIntent);
        } catch (Exception e) {
            // A missing body or invalid JSON is logged and the push is dropped without starting
            // NotificationService.
            Log.e(TAG, "Failed to handle push message", e);
        }
    }
}
