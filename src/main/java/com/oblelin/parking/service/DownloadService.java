/*
 * Downloads an APK from a URL in the background, shows its progress as a notification and then
 * opens the package installer. The URL comes from the "url" extra of either the bind intent or the
 * start command. onStartCommand begins a download only while idle is true, and binder.start()
 * resets progress, prepares the notification and calls startDownload. Download callbacks post
 * progress percentages through the Handler and set idle back to true on success or failure. On
 * success the service also launches the installer, posts a tap-to-install notification and stops
 * itself.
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
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.creditease.utilframe.exception.HttpException;
import com.creditease.utilframe.http.callback.RequestCallBack;
import com.oblelin.parking.R;
import com.oblelin.parking.util.FileNameUtil;
import com.oblelin.parking.util.ToastUtils;

import java.io.File;

public class DownloadService extends Service {
    /**
     * Used for starting activities, toasts and the FileProvider lookup; because it is a service
     * context, the installer intent carries NEW_TASK.
     */
    private Context context = this;
    private DownloadBinder binder = new DownloadBinder();
    /**
     * Doubles as the Handler message what value for progress updates.
     */
    private static final int NOTIFY_ID_PROGRESS = 0;
    /**
     * Cleared in onCreate, so an install prompt left from an earlier run disappears when the
     * service is created again.
     */
    private static final int NOTIFY_ID_DONE = 3;
    private String url = "";
    private NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;
    private int progress;
    private Notification notification;
    /**
     * Set by cancel() and onDestroy, reset to false at the start of each download, and readable
     * through isCancelled().
     */
    private boolean cancelled;
    /**
     * True when no download is in progress; this keeps onStartCommand from starting a second
     * download.
     */
    private boolean idle = true;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding only records the URL; the client must call start() on the returned binder to
        // begin downloading.
        this.url = intent.getStringExtra("url");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On API 26+ notifications must name a channel, so channel "1001_New" is created first and
        // both builders here use that id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager =createChannel(context);
            notificationBuilder = new Notification.Builder(this, "1001_New");
        } else {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new Notification.Builder(this);
        }
        notificationManager.cancel(NOTIFY_ID_DONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("test","in service onDestroy()");
        // Marks the service cancelled and idle and removes the progress notification; this also
        // runs after stopSelf() on a successful download.
        binder.cancel();
        this.cancelled = true;
        idle = true;
        notificationManager.cancel(NOTIFY_ID_PROGRESS);
    }

    @Override

    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.v("test","in service onStart()");
        try {
            // A start command arriving while a download runs is ignored, URL included. When idle,
            // a null intent throws inside the try and is only printed.
            if(idle){
                this.url = intent.getStringExtra("url");
                binder.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public class DownloadBinder extends Binder {
        public void cancel() {
            cancelled = true;
            idle = true;
        }

        public boolean isCancelled() {
            return cancelled ;
        }

        /**
         * Uses whichever url onBind or onStartCommand stored last; idle is cleared before
         * startDownload so an overlapping start command is ignored.
         */
        public void start() {
            progress = 0;

            setupNotification();
            idle = false;
            startDownload(url);
        }
    }

    private void showInstallNotification(File saveFile) {
        Notification.Builder builder;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, "1001_New");
        } else {
            builder = new Notification.Builder(this);
        }

        builder
                .setContentTitle("泊车通")
                .setContentText("下载完成请安装")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, createInstallIntent(saveFile), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification build = builder.getNotification();
        // The tap opens the same install intent that onSuccess starts directly, so the user can
        // get back to the installer after leaving it.
        build.contentIntent = contentIntent;
        notificationManager.notify(NOTIFY_ID_DONE, build);
    }

    /**
     * Creates an intent that will install the apk
     */

    protected Intent createInstallIntent(File saveFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if(Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            // setFlags above replaces all flags, so NEW_TASK has to be added after it, not before.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(FileProvider.getUriForFile(context,"com.oblelin.parking.fileProvider", saveFile),"application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(saveFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationManager createChannel(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.createNotificationChannelGroup(new NotificationChannelGroup("2001_New", "ChannelGroup_New"));
        // 通知渠道的id
        String id = "1001_New";
        // 用户可以看到的通知渠道的名字.
        CharSequence name = "Channel_New";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);
        // 配置通知渠道的属性
        // 设置通知出现时的闪灯（如果 android 设备支持的话）
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.GREEN);
        mChannel.setShowBadge(true);
        // A null sound makes this channel silent, so the repeated progress updates play no sound.
        mChannel.setSound(null, null);
        mNotificationManager.createNotificationChannel(mChannel);
        return mNotificationManager;
    }

    private void setupNotification() {
        notificationBuilder
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(0xFF5116FF);
        }

        notification = notificationBuilder.getNotification();
        notification.flags = Notification.FLAG_SHOW_LIGHTS;
        notification.iconLevel = 1;
    }

    /**
     * Created with the no-argument constructor while the service is being constructed, so messages
     * are handled on the main thread, where progress notifications are posted.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case NOTIFY_ID_PROGRESS:

                    // The maximum is 100 because arg1 carries a percentage, not a byte count.
                    notificationBuilder.setProgress(100, msg.arg1, false);
                    notificationManager.notify(NOTIFY_ID_PROGRESS, notificationBuilder.build());

                    break;

            }

        }

    };

    private void startDownload(String url) {

        cancelled = false;

        // Without mounted external storage the download is abandoned and idle is restored, so a
        // later start command can retry.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            ToastUtils.show(context, "sdCard损坏");
            idle = true;
            return;
        }

        network.download.core.FileDownloader finalHttp = new network.download.core.FileDownloader();

        // Falls back to "Parking.apk" when no name can be taken from the URL; the file is saved
        // directly in the external storage root.
        String fileName = FileNameUtil.getFileName(url);
        if(TextUtils.isEmpty(fileName)){
            fileName = "Parking.apk";
        }
        finalHttp.download(url, Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +fileName,
                new RequestCallBack<File>() {

                    @Override
                    public void onLoading(long count, long current, boolean isUploading) {
                        super.onLoading(count, current, isUploading);
                        // current * 100 is computed in long before the division, so large files do
                        // not overflow; 5,000,000 of 20,000,000 bytes gives 25. An unknown or zero
                        // total reports 0 instead of dividing by zero.
                        int percent = count > 0 ? (int) (current * 100 / count) : 0;
                        Message msg = Message.obtain();
                        msg.what = NOTIFY_ID_PROGRESS;
                        msg.arg1 = percent;
                        // Progress goes to the handler instead of notifying here, so notification
                        // updates run on the main thread.
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        idle = false;
                        ToastUtils.show(context, "开始了！");
                    }

                    @Override

                    public void onSuccess(final com.creditease.utilframe.http.ResponseInfo<File> t) {
                        // The progress notification is removed before the install notification is
                        // posted under its own id.
                        notificationManager.cancel(NOTIFY_ID_PROGRESS);
                        idle = true;
                        File saveFile = t.result;
                        // The installer opens at once; the notification posted next lets the user
                        // return to it later.
                        context.startActivity(createInstallIntent(saveFile));
                        showInstallNotification(saveFile);
                        // Stopping triggers onDestroy, which sets cancelled and idle again.
                        DownloadService.this.stopSelf();
                    }

                    @Override
                    public void onFailure(HttpException e, String strMsg) {
                        ToastUtils.show(context, "失败了！");
                        // Only idle is reset, so the next start command can try the download
                        // again.
                        idle = true;
                    }

                });
    }
}
