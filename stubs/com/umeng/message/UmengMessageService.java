// Stand-in for Umeng push (com.umeng.message), which fails JVM verification here: the service an
// app extends to receive push messages. Each message arrives as an Intent whose "body" extra is
// the message JSON (see PushAgent.deliverMessage) and is handed to onMessage on a worker thread.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {
    /** The Intent extra that carries the message JSON. */
    public static final String EXTRA_BODY = "body";

    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    public abstract void onMessage(Context context, Intent intent);
}
