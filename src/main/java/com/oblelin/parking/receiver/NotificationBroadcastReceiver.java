/*
 * Handles taps on push notifications built by NotificationService. For the "notification_clicked"
 * action it first removes the notification whose id arrived in the "type" extra. It starts
 * StartActivity with the MessageBean when the "isUpApp" extra is true and the "login" preference
 * is explicitly false. In every other case it passes the bean to MessageHandler.
 */
package com.oblelin.parking.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblelin.parking.bean.MessageBean;
import com.oblelin.parking.ui.start.StartActivity;
import com.oblelin.parking.ui.uitools.MessageHandler;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    public final static String EXTRA_TYPE = "type";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // -1 means no notification id was supplied, and in that case nothing is cancelled.
        int type = intent.getIntExtra(EXTRA_TYPE, -1);

        if (action.equals("notification_clicked")) {
            MessageBean messageBean = (MessageBean) intent.getSerializableExtra("messageBean");
            if(type != -1){
                NotificationManager notificationManager = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(type);
            }
            // The preference defaults to true, so a missing "login" value takes the MessageHandler
            // path.
            if(intent.getBooleanExtra("isUpApp", false)
                    && !context.getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("login", true)){
                Intent comeInIntent = new Intent(context, StartActivity.class);
                comeInIntent.putExtra("isNotifction", true);
                comeInIntent.putExtra("messageBean", messageBean);
                comeInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(comeInIntent);
            } else {
                new MessageHandler(context).handleMessageClick(messageBean, 1);
            }

        }
        action.equals("notification_cancelled");
    }

}
