/*
 * Sets up the process-wide application object. It holds a static instance, tracks network state,
 * runs the location pipeline and keeps a shared list of live activities. onCreate stores the
 * instance, registers itself on the event bus and initializes the push, crash reporting, toast,
 * album and HTTP libraries. It then seeds the network state and subscribes to network changes. The
 * web view core, the map SDK and location updates start only when an event tagged
 * agreePrivacyPrivileges arrives, so locationService stays null until then. Network and location
 * results are stored in fields here and forwarded to at most one NetworkListener and one
 * LocationCallback.
 */
package com.oblelin.parking;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration;
import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MyLocationData;
import com.oblelin.parking.account.LocationPrefs;
import com.oblelin.parking.common.AlbumImageLoader;
import com.oblelin.parking.common.LocationHelper;
import com.oblelin.parking.util.AppInitializer;
import com.oblelin.parking.common.util.AppKeys;
import com.oblelin.parking.utils.netstate.NetStateListener;
import com.oblelin.parking.utils.netstate.TANetWorkUtil;
import com.oblelin.parking.utils.netstate.TANetworkStateReceiver;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;
import com.hjq.toast.ToastUtils;
import com.umeng.socialize.PlatformConfig;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Interceptor;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MyApplication extends MultiDexApplication {
    public static final String ACTION_UPDATE_STATUS = "com.umeng.message.example.action.UPDATE_STATUS";

    public MyApplication() {
        // Registers the WeChat app id and secret with the social config while the object is
        // constructed, before attachBaseContext and onCreate run.
        PlatformConfig.setWeixin(AppKeys.getWeixinAppId(), AppKeys.getWeixinSecret());
    }

    /**
     * Returns the state last written by initNetworkMonitor, onNetworkChanged or resetNetworkState;
     * it is false until the monitor has run.
     */
    public Boolean getConnected() {
        return this.connected;
    }

    /**
     * City from the most recent location fix that passed the type check.
     */
    private String city;
    private Boolean connected = false;
    /**
     * Null until initNetworkMonitor runs; after that it is noneNet whenever connected is false.
     */
    private TANetWorkUtil.netType networkType;
    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static MyApplication instance;
    /**
     * Single listener slot: setNetworkListener replaces any earlier listener, and null stops
     * notifications.
     */
    NetworkListener networkListener;
    /**
     * Single callback slot, replaced by setLocationCallback; null means fixes are only stored.
     */
    LocationCallback locationCallback;

    public interface NetworkListener {
        void onNetworkChanged(TANetWorkUtil.netType type);

        void onNetworkDisconnected();
    }

    public interface LocationCallback {
        void onReceiveLocation(BDLocation location);
    }

    /**
     * 监听网络变化
     */
    private NetStateListener networkStateCallback;

    /**
     * 网络不可用的时候调用
     */
    public void resetNetworkState() {
        // Both fields are reset together, so getConnected and getNetworkType agree before the
        // listener is told.
        connected = false;
        networkType = TANetWorkUtil.netType.noneNet;
        if (null != networkListener) {
            networkListener.onNetworkDisconnected();
        }
    }

    /**
     * Null until the first fix with an accepted type arrives, then replaced on each accepted fix.
     */
    public MyLocationData locationData = null;
    /**
     * Created only in agreePrivacyPrivileges, which is why stopLocation checks it for null.
     */
    public LocationHelper locationService;
    /**
     * The same listener instance is registered in agreePrivacyPrivileges and unregistered in
     * stopLocation; both calls must use this field.
     */
    BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override

        public void onReceiveLocation(BDLocation location) {
            // 只处理定位结果类型码为 161 和 66 的结果
            if (location != null && (location.getLocType() == 161
                    || location.getLocType() == 66)) {
                // Direction, latitude and longitude are copied from the fix unchanged.
                locationData = new MyLocationData
                        .Builder()
                        .accuracy(location.getRadius())//设置定位数据的精度信息，单位：米
                        .direction(location.getDirection()).latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                // The callback runs before LocationPrefs is written, so a callback that reads the
                // prefs still sees the previous fix.
                if (locationCallback != null) {
                    locationCallback.onReceiveLocation(location);
                }

                LocationPrefs.getInstance(getApplicationContext()).setNowLocation(location.getCity());
                // Latitude and longitude are saved as text in Java's default double-to-string
                // form.
                LocationPrefs.getInstance(getApplicationContext()).setLatitude(location.getLatitude() + "");
                LocationPrefs.getInstance(getApplicationContext()).setLongitude(location.getLongitude() + "");
                city = location.getCity();
                System.out.println("-------location--------" + location.getLatitude() + "," + location.getLongitude() + "----" + location.getCity()
                        + location.getProvince() + location.getLocType()
                );
            }
        }
    };


    /**
     * Static list shared by the whole process. addActivity appends without checking for
     * duplicates; BaseActivity removes each activity again at destroy.
     */
    static List<Activity> activityStack = new ArrayList<>();


    /**
     * Starts the browser core setup and only logs whether view initialization succeeded.
     */
    private void initX5() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.d("app", " onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        QbSdk.initX5Environment(this.getApplicationContext(), cb);
        // Web content debugging is turned on only when the installed app has the debuggable flag.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    /**
     * Builds the listener that forwards type changes to onNetworkChanged and state changes to
     * resetNetworkState, seeds the state, then registers the listener.
     */
    private void initNetworkMonitor() {
        this.networkStateCallback = new NetStateListener() {
            @Override
            public void onNetTypeChanged(TANetWorkUtil.netType type) {
                super.onNetTypeChanged(type);
                MyApplication.this.onNetworkChanged(type);
            }

            @Override
            public void onNetStateChanged() {
                super.onNetStateChanged();
                MyApplication.this.resetNetworkState();
            }
        };

        /**
         * 根据当前网络状态初始化
          */
        if (!TANetWorkUtil.isNetworkAvailable(this)) {
            // The state is seeded before the observer is registered, so getConnected is already
            // correct even if no change event ever arrives.
            this.connected = false;
            this.networkType = TANetWorkUtil.netType.noneNet;
        } else {
            this.networkType = TANetWorkUtil.getNetworkType(this);
            connected = true;
        }

        /**
         * 在application里边注册
         */
        TANetworkStateReceiver.registerObserver(this.networkStateCallback);
    }

    // 初始化okhttp库
    private void initOkHttp() {
        List<Interceptor> interceptors=new ArrayList<>();
        List<Interceptor> networkInterceptors=new ArrayList<>();
        // Requests time out after 30000 ms (30 seconds), and the client's debug mode is always on.
        OkHttpFinalConfiguration.Builder okHttpBuilder = new OkHttpFinalConfiguration.Builder()
                .setTimeout(30000L)
                .setNetworkInterceptors(networkInterceptors)
                .setDebug(true);
        OkHttpFinal.getInstance() .init(okHttpBuilder.build());
    }

    /**
     * Returns the instance stored in onCreate, or null if called before it.
     */
    public static MyApplication getInstance() {
        return instance;
    }


    /**
     * 屏蔽隐藏API的警告弹窗
     */
    private void disableHiddenApiWarning() {
        // The two reflection steps sit in separate try blocks, so a failure in the first does not
        // skip the second; failures are only printed.
        try {
            Class PackageParserClass = Class.forName("android.content.pm.PackageParser$cn.baymax.android.keyboard");
            Constructor declaredConstructor = PackageParserClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Gets the current ActivityThread through its static accessor and sets its
        // mHiddenApiWarningShown flag to true, so the platform treats the warning as already
        // shown.
        try {
            Class aClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = aClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");

            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored first so that code started below can already call getInstance.
        instance = this;
        // 注册事件总线
        EventBus.getDefault().register(this);

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        disableHiddenApiWarning();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);


        MultiDex.install(this);
        AppInitializer.init(this);

        ToastUtils.init(this);


        // The album loads images through AlbumImageLoader and shows its text in the device's
        // default locale.
        Album.initialize(AlbumConfig.newBuilder(this)
                .setAlbumLoader(new AlbumImageLoader())
                .setLocale(Locale.getDefault())
                .build());

        // Location is not started anywhere in onCreate; it waits for the privacy event.
        initNetworkMonitor();
        initOkHttp();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before any class in them is loaded; the install has to
        // happen here, before onCreate.
        MultiDex.install(this);
    }

    /**
     * 结束除了activity以外的activity
     */
    public static void finishOtherActivities(Activity activity) {
        // The loop itself never changes the list, so the indexes stay valid. For example, with [A,
        // B, A] and B kept, A is finished twice and the list ends as [B]. If the kept activity is
        // not tracked, every activity is finished and the list ends empty.
        for (int i = 0; i < activityStack.size(); i++) {
            Activity at = activityStack.get(i);
            if (at != activity) {
                at.finish();
            }
        }

        // The whole list is cleared, then the kept activity is tracked again if it was tracked.
        boolean kept = activityStack.contains(activity);
        activityStack.clear();
        if (kept) {
            activityStack.add(activity);
        }
    }

    /**
     * Each reported type marks the app connected and stores that type before the single listener
     * is notified.
     */
    protected void onNetworkChanged(TANetWorkUtil.netType type) {
        this.connected = true;
        this.networkType = type;
        if (this.networkListener != null) {
            this.networkListener.onNetworkChanged(type);
        }
    }

    public TANetWorkUtil.netType getNetworkType() {
        return networkType;
    }

    public void setNetworkListener(NetworkListener listener) {
        networkListener = listener;
    }

    public void setLocationCallback(LocationCallback callback) {
        locationCallback = callback;
    }

    /**
     * Does nothing before agreePrivacyPrivileges has created the service. Otherwise it detaches
     * locationListener and stops updates, and locationData keeps the last fix.
     */
    public void stopLocation() {
        if (locationService != null) {
            locationService.unregisterListener(locationListener);
            locationService.stopLocation();
        }
    }

    /**
     * Reached only through an event bus post with this tag, made possible by the register call in
     * onCreate. Starts the web core, creates the location service, initializes the map SDK with
     * GCJ02 coordinates, then registers the listener and starts updates.
     */
    @Subscriber(tag = "agreePrivacyPrivileges")
    private void agreePrivacyPrivileges(String mes) {
        initX5();
        Log.i("lcc", "fuck your big father");
        locationService = new LocationHelper(getApplicationContext());

        // 地图初始化
        SDKInitializer.initialize(this);
        SDKInitializer.setCoordType(CoordType.GCJ02);
        locationService.registerListener(locationListener);
        locationService.startLocation();
    }

    /**
     * Appends without a duplicate check; each add should be paired with removeActivity.
     */
    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * List.remove(Object) drops only the first matching entry, so an activity added twice stays
     * tracked once.
     */
    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }
}
