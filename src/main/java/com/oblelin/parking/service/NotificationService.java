/*
 * Turns forwarded push payloads into system notifications. onStartCommand parses the "message"
 * extra as a UMessage and reads its "param" extra as a MessageBean. It fills in missing and local
 * fields and calls showNotification only when the bean has a type. Each notification gets a fresh
 * id that is also the PendingIntent request code and the "type" extra, so
 * NotificationBroadcastReceiver can cancel exactly that notification when it is tapped.
 */
package com.oblelin.parking.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.oblelin.parking.R;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.bean.MessageBean;
import com.oblelin.parking.receiver.NotificationBroadcastReceiver;
import com.oblelin.parking.util.JsonUtils;
import com.umeng.message.entity.UMessage;

import java.util.Random;

import org.json.JSONObject;

public class NotificationService extends Service {
    private SharedPreferences loginPrefs;
    private SharedPreferences settingPrefs;
    private void showNotification(MessageBean messageBean, boolean isUpApp) {
        // Seconds since the epoch plus a random int, wrapping on overflow, so successive pushes
        // almost surely get different ids and do not replace each other's notifications.
        int id = (int) (System.currentTimeMillis() / 1000L) + new Random(System.nanoTime()).nextInt();
        Intent mainIntent = new Intent(this, NotificationBroadcastReceiver.class);
        mainIntent.setAction("notification_clicked");
        mainIntent.putExtra(NotificationBroadcastReceiver.EXTRA_TYPE, id);
        mainIntent.putExtra("messageBean", messageBean);
        mainIntent.putExtra("isUpApp", isUpApp);
        // FLAG_CANCEL_CURRENT discards any earlier matching pending intent, so the extras always
        // belong to this message.
        PendingIntent contentIntent = PendingIntent.getBroadcast(this, id,
                mainIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Sharing the id as request code does not clash with the click intent, because
        // PendingIntents with different actions are distinct.
        Intent cancleIntent = new Intent(this, NotificationBroadcastReceiver.class);
        cancleIntent.setAction("notification_cancelled");
        mainIntent.putExtra("messageBean", messageBean);
        mainIntent.putExtra("isUpApp", isUpApp);
        cancleIntent.putExtra(NotificationBroadcastReceiver.EXTRA_TYPE, id);
        PendingIntent dismissIntent = PendingIntent.getBroadcast(this, id,
                cancleIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager notificationManager;
        Notification.Builder builder;

        Uri alarmSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // On API 26+ the channel is set up on every call, which does not duplicate an existing
        // channel, and the builder has to name the same id "3001".
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = createChannel(this);
            builder = new Notification.Builder(this, "3001");
        } else {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            builder = new Notification.Builder(this);
        }


        // On API 26+ the channel's settings decide the sound, so setSound only takes effect on
        // older versions.
        builder.setContentTitle(messageBean.getTitle())
                .setContentText(messageBean.getContent())
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("泊车通")
                .setSound(alarmSound)
                .setContentIntent(contentIntent)
                .setDeleteIntent(dismissIntent);
        notificationManager.notify(id, builder.build());
    }

    @Override
    public void onCreate() {
        loginPrefs = getSharedPreferences("login",0);
        settingPrefs = getSharedPreferences("set",0);
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding returns null.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Empty or missing messages are ignored; any parsing error below is caught and only
            // printed.
            if(intent != null && !TextUtils.isEmpty(intent.getStringExtra("message"))) {
                String message = intent.getStringExtra("message");
                //调用Umeng_push API 处理友盟推送消息
                UMessage umsg = new UMessage(new JSONObject(message));
                // The app payload is the JSON string under "param" in the push's custom extras.
                MessageBean messageBean = JsonUtils.fromJson(umsg.extra.get("param"), MessageBean.class);
                if (TextUtils.isEmpty(messageBean.getMessageId())) {
                    // The push's own message id is used when the payload carries none.
                    messageBean.setMessageId(umsg.msg_id);
                }
                // Messages with no type are dropped without a notification.
                if (!TextUtils.isEmpty(messageBean.getType())) {
                    messageBean.setTime(System.currentTimeMillis());
                    messageBean.setTitle(umsg.ticker);
                    // The title always comes from the push ticker, overriding any title in the
                    // payload; flag "0" and the logged-in customer code are attached before
                    // display.
                    messageBean.setFlag("0");
                    messageBean.setUserCode(LoginPrefs.getInstance(this).getCustId());
                    showNotification(messageBean, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationManager createChannel(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.createNotificationChannelGroup(new NotificationChannelGroup("4001", "ChannelGroup_Push"));
        // 通知渠道的id
        String id = "3001";
        // 用户可以看到的通知渠道的名字.
        CharSequence name = "Channel_Push";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);
        // 配置通知渠道的属性
        // 设置通知出现时的闪灯（如果 android 设备支持的话）
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.GREEN);
        mChannel.setShowBadge(true);
        mNotificationManager.createNotificationChannel(mChannel);
        return mNotificationManager;
    }
}
