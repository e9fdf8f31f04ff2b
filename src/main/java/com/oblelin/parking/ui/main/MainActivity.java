/*
 * Hosts the main tabbed screen, built in onCreate with a Nearby tab only when a login token is
 * stored, and lays an unpaid-parking popup over it. Each resume syncs the stored city and may
 * reload parking orders: loadParkingRecords sums the unpaid amounts and sets arrearageState, then
 * checkArrearage reads the account balance and, when it is zero or less, fills and shows the one
 * popup built in initArrearagePopup. The popup buttons read the shared orderList, arrearageAmount
 * and arrearageState fields to pick the next screen. onCreate also starts a version check, enables
 * push (the device is reported once that succeeds), and for logged-in users loads profile data and
 * handles permissions. Pressing back twice within two seconds clears cookies and ends the process,
 * and other screens can drive the tab bar through MainTabController.
 */
package com.oblelin.parking.ui.main;

import org.simple.eventbus.EventBus;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.account.LocationPrefs;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.request.AddUserDeviceRequest;
import com.oblelin.parking.request.CustAcctInfoRequest;
import com.oblelin.parking.request.OrderParkPageRequest;
import com.oblelin.parking.request.QueryPersonBaseInfoRequest;
import com.oblelin.parking.request.SelectAppVersionRequest;
import com.oblelin.parking.bean.AcctInfoBeanResponse;
import com.oblelin.parking.bean.LoginInfo;
import com.oblelin.parking.bean.ParkingRecordBean;
import com.oblelin.parking.bean.ParkingRecordBeanListResponse;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.bean.UserInfoBeanResponse;
import com.oblelin.parking.bean.VersionBean;
import com.oblelin.parking.bean.VersionResponse;
import com.oblelin.parking.common.MessageManager;
import com.oblelin.parking.util.PermissionUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.main.home.HomeFragment;
import com.oblelin.parking.ui.main.home.NearbyFragment;
import com.oblelin.parking.ui.main.home.SelfFragment;
import com.oblelin.parking.ui.parking.ParkingAllPayActivity;
import com.oblelin.parking.ui.parking.ParkingPayActivity;
import com.oblelin.parking.ui.uitools.MainNavigateTabBar;
import com.oblelin.parking.ui.uitools.MessageDialog;
import com.oblelin.parking.ui.uitools.UpdateDialog;
import com.oblelin.parking.ui.yue.ChongZhiActivity;
import com.oblelin.parking.b.CustomPopupWindow;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.yanzhenjie.permission.PermissionListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements MainNavigateTabBar.TabSelectListener, MainTabController {
    public MainNavigateTabBar tabBar;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet, so
     * the first press always shows the hint.
     */
    private long lastBackPressTime = 0;
    /**
     * Fragment of the selected tab, used to forward onActivityResult; set in onCreate and again on
     * each tab change.
     */
    private Fragment currentFragment;
    /**
     * Value of the "code" intent extra, 0 when absent; onNewIntent restarts the activity when it
     * is 0.
     */
    private int code = 0;
    private int appVersionCode;
    /**
     * Guards the recharge prompt that has no unpaid orders, so it is shown at most once per
     * activity instance.
     */
    private boolean arrearageShown = false;

    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Unpaid parking orders from the last successful loadParkingRecords; the pay button passes
     * these to the payment screens.
     */
    ArrayList<ParkingRecordBean> orderList;
    /**
     * Sum of unpaid amounts in cents; checkArrearage divides it by 100 to show yuan.
     */
    long arrearageAmount = 0l;
    CustomPopupWindow arrearagePopup = null;
    /**
     * 1 when the last order query found unpaid orders, 2 when it found none; chosen before
     * checkArrearage runs and read by the popup buttons and showArrearageDialog.
     */
    int arrearageState = 1;
    TextView titleView;
    TextView messageView;
    TextView chargeButton;
    TextView payButton;
    ImageView hintImage;
    View rootLayout;
    /**
     * Original background and text colors of the pay button, kept so showArrearageDialog can
     * restore them after restyling it.
     */
    private Drawable payButtonBackground;
    private ColorStateList payButtonTextColors;

    /**
     * Sends device id, MAC address, the push token, OS version and the current city, with an empty
     * string for one field. Runs once push is enabled.
     */
    private void reportDeviceInfo() {
        AddUserDeviceRequest request = new AddUserDeviceRequest(this);
        // Arguments follow AddUserDeviceRequest's order: type 1, device id, MAC, push registration
        // id, OS version, an empty string, then the current city from LocationPrefs.
        request.request(this, 1, PermissionUtils.getDeviceId(this), PermissionUtils.getMacAddress(this), PushAgent.getInstance(this).getRegistrationId(), PermissionUtils.getOsVersion(this), "", LocationPrefs.getInstance(this).getNowLocation());
        request.executeDefault(new ResponseCallback<StringResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(StringResponse response) {
                super.onSuccess(response);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                super.onError(errCode, errMsg);
            }
        });
    }


    private void loadParkingRecords() {
        // Runs only when login is not remembered and a token is stored; refreshOrders' looser
        // check does not bypass this one.
        if (!LoginPrefs.getInstance(getContext()).isRemembered() && !TextUtils.isEmpty(LoginPrefs.getInstance(this).getToken())) {
            OrderParkPageRequest request = new OrderParkPageRequest(this, 2);
            // Asks for page 1 with a page size of 10000, so all orders come back in a single page.
            request.queryOrderParkPage(this, 1, 10000);
            request.executeDefault(new ResponseCallback<ParkingRecordBeanListResponse>(this) {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(ParkingRecordBeanListResponse response) {
                    super.onSuccess(response);
                    orderList = response.getData().getDataList();
                    if (orderList != null && orderList.size() > 0) {
                        // Reset before summing so a repeat query does not add to the previous
                        // total.
                        arrearageAmount = 0;
                        for (int i = 0; i < orderList.size(); i++) {
                            ParkingRecordBean bean = orderList.get(i);
                            // Each order adds total fee minus paid fee minus discount; for example
                            // total 1500, paid 500, discount 200 adds 800 cents, which
                            // checkArrearage shows as "8.00元".
                            arrearageAmount += bean.getOrderTotalFee() - bean.getOrderActFee() - bean.getOrderDicountFee();
                        }
                        // arrearageState is set before checkArrearage because both the dialog
                        // styling and the button handlers read it.
                        arrearageState = 1;
                        checkArrearage(true);
                    } else {
                        arrearageState = 2;
                        checkArrearage(false);
                    }
                }

                @Override
                public void onError(String errCode, String errMsg) {
                    super.onError(errCode, errMsg);
                }
            });
        }
    }

    private void checkVersion() {
        SelectAppVersionRequest request = new SelectAppVersionRequest(this);
        request.request(this);
        request.executeDefault(new ResponseCallback<VersionResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(VersionResponse response) {
                super.onSuccess(response);

                VersionBean bean = response.getData();
                try {
                    if (bean != null) {
                        // An update dialog appears only when the server version code is strictly
                        // greater than appVersionCode; equal or lower codes show nothing.
                        if (MainActivity.this.appVersionCode < bean.getVersionCode()) {
                            showUpdateDialog(bean);
                        }

                    }
                } catch (Exception pe) {
                    pe.printStackTrace();
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                super.onError(errCode, errMsg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main3);
        // The popup views must exist before any request can call showArrearageDialog.
        initArrearagePopup();
        checkVersion();
        code = getIntent().getIntExtra("code", 0);
        appVersionCode = PermissionUtils.getVersionCode(this);
        //SharedPreferences中保存文件名的前缀
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        //获取轻量级存储SharedPreferences对象的编辑器Editor
        SharedPreferences.Editor editor = preferences.edit();
        // Writes to the "config" preferences; commit() saves synchronously, unlike apply().
        editor.putBoolean("fiststa", false);
        editor.putInt("appCode", PermissionUtils.getVersionCode(this));
        //提交保存的数据
        editor.commit();
        tabBar = (MainNavigateTabBar) findViewById(R.id.mainTabBar);
        // The saved bundle is handed to the tab bar before any tab is added; it pairs with
        // saveState in onSaveInstanceState.
        tabBar.restoreState(savedInstanceState);
        tabBar.setTabSelectListener(this);
        tabBar.addTab(HomeFragment.class, new MainNavigateTabBar.TabOptions(R.mipmap.maintab_home_nor, R.mipmap.maintab_home_sel, "首页", null));
        // The Nearby tab is added only with a stored token, so Self is tab index 2 when logged in
        // and index 1 otherwise.
        if (!TextUtils.isEmpty(LoginPrefs.getInstance(context).getToken())) {
            tabBar.addTab(NearbyFragment.class, new MainNavigateTabBar.TabOptions(R.mipmap.maintab_find_nor, R.mipmap.maintab_find_sel, "附近", null));
        }
        tabBar.addTab(SelfFragment.class, new MainNavigateTabBar.TabOptions(R.mipmap.maintab_self_nor, R.mipmap.maintab_self_sel, "我的", null));

        // Starts from whichever tab the tab bar reports as selected, which may be a restored one.
        currentFragment = tabBar.getFragment(tabBar.getSelectedTabHold().tag);

        PushAgent.getInstance(this).getRegistrationId();

        // The device report is sent only when push enabling succeeds; failure is ignored.
        PushAgent.getInstance(this).enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                reportDeviceInfo();
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });


        // Profile loading and the permission flow run only for a logged-in user.
        if (!TextUtils.isEmpty(LoginPrefs.getInstance(this).getToken())){
            loadUserInfo();
            checkPermissionsThenInit("");
        }
    }

    private void loadUserInfo() {
        QueryPersonBaseInfoRequest request = new QueryPersonBaseInfoRequest(this);
        request.request(this);
        request.executeDefault(new ResponseCallback<UserInfoBeanResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(UserInfoBeanResponse response) {
                super.onSuccess(response);

                LoginInfo bean = response.getData();
                if (bean != null) {
                    // Login info is saved again through the activity and through getContext(),
                    // then an alias message with action 2 is passed on.
                    LoginPrefs.getInstance(MainActivity.this).saveLoginInfo(bean);
                    LoginPrefs.getInstance(MainActivity.this.getContext()).saveLoginInfo(bean);
                    MessageManager.MessageBean2 message = new MessageManager.MessageBean2();
                    message.action = 2;
                    // The shared sequence counter is incremented before use, so this message
                    // carries the new value.
                    MessageManager.sequence++;
                    message.alias = LoginPrefs.getInstance(MainActivity.this).getAlias();
                    message.isAliasAction = true;
                    MessageManager.getInstance().handleAction(MainActivity.this.getApplicationContext(), MessageManager.sequence, message);
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                super.onError(errCode, errMsg);
            }
        });
    }

    private void showPermissionDeniedDialog() {
        // The two booleans and the 1 are passed straight to MessageDialog; both button callbacks
        // are empty, so the dialog is informational only.
        MessageDialog dialog = new MessageDialog(this, "· 获取权限失败，为了您有更好的用户体验，请在“设置--->应用管理---->" +
                "权限管理“ 中找到易泊车,在权限管理中给本应用授权相关权限", 1, true, false,
                new MessageDialog.MessageDialogListener() {
                    @Override
                    public void onPositiveClick() {

                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
        dialog.setPositiveText("确定");
        dialog.showDialog();
    }

    /**
     * Copies the current city into the stored location and shows a toast only when the current
     * city is non-empty and differs from the stored one, or the stored one is empty.
     */
    private void syncCity() {
        String nowCity = LocationPrefs.getInstance(this).getNowLocation();
        String location = LocationPrefs.getInstance(this).getLocation();
        // Example: stored "", current "X" stores X; stored "X", current "Y" stores Y; a null or
        // empty current city never overwrites the stored one.
        if (location == null || "".equals(location)) {
            if (nowCity != null && !"".equals(nowCity)) {
                LocationPrefs.getInstance(this).setLocation(nowCity);
                ToastUtils.showToast(MainActivity.this.getApplicationContext(), "您当前所在城市为" + nowCity);
            }
        } else {
            //如果上一次和当前城市不一致, 且新城市也不为空, 修改当前城市, 并提示
            if (!location.equals(nowCity) && nowCity != null && !"".equals(nowCity)) {
                LocationPrefs.getInstance(this).setLocation(nowCity);
                ToastUtils.showToast(MainActivity.this.getApplicationContext(), "您当前所在城市为" + nowCity);
            }
        }
    }

    private void refreshOrders() {
        // Passes when login is not remembered or a token exists; loadParkingRecords then needs
        // both conditions before it sends the request.
        if (!LoginPrefs.getInstance(getContext()).isRemembered() || !TextUtils.isEmpty(LoginPrefs.getInstance(this).getToken()))
            loadParkingRecords();
    }

    @Override
    protected void onResume() {
        // Font scale and city sync run before super.onResume(), while the order refresh runs after
        // it.
        ViewUtils.resetFontScale(this);
        syncCity();
        super.onResume();
        refreshOrders();
    }

    private void initArrearagePopup() {
        // Inflated with no parent; the view lives only inside arrearagePopup.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_arrearage_dialog_pop, null);
        titleView = (TextView) view.findViewById(R.id.tvTextOne);
        messageView = (TextView) view.findViewById(R.id.tvTextTwo);
        chargeButton = (TextView) view.findViewById(R.id.tvTextThree);
        payButton = (TextView) view.findViewById(R.id.tvTextFour);
        payButtonBackground = payButton.getBackground();
        payButtonTextColors = payButton.getTextColors();
        hintImage = (ImageView) view.findViewById(R.id.ivHint);
        // Close only dismisses the popup and leaves arrearageShown and the order data unchanged.
        view.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrearagePopup.dismiss();
            }
        });
        // Giving llRoot a listener makes it clickable, so taps on it are consumed and do nothing.
        view.findViewById(R.id.llRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrearagePopup.dismiss();
                Intent intent = new Intent(MainActivity.this, ChongZhiActivity.class);
                // The unpaid amount is passed to the recharge screen only when unpaid orders
                // exist.
                if (arrearageState == 1) {
                    intent.putExtra("arrearageAmount", arrearageAmount);
                }
                startActivity(intent);
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrearagePopup.dismiss();
                // With arrearageState 2 the button reads "取消" and just dismisses the popup.
                if (arrearageState == 1) {
                    if (orderList != null && orderList.size() > 0) {
                        // Several unpaid orders go to the combined payment screen with the whole
                        // list, and exactly one goes to the single-order screen.
                        if (orderList.size() > 1) {
                            Intent intent = new Intent(MainActivity.this, ParkingAllPayActivity.class);
                            intent.putExtra("orderList", orderList);
                            intent.putExtra("hideYuE", true);
                            MainActivity.this.startActivity(intent);
                        } else {
                            Intent intent = new Intent(MainActivity.this, ParkingPayActivity.class);
                            intent.putExtra("parkRecord", orderList.get(0));
                            // Order state 52 sends code 2 to ParkingPayActivity; any other state
                            // sends 0.
                            if (orderList.get(0).getOrderState() == 52) {
                                intent.putExtra("code", 2);
                            } else {
                                intent.putExtra("code", 0);
                            }
                            intent.putExtra("hideYuE", true);
                            MainActivity.this.startActivity(intent);
                        }
                    }
                }
            }
        });
        // Full-screen and not focusable; built once and reused for every later showArrearageDialog
        // call.
        arrearagePopup = new CustomPopupWindow.Builder(this).
                setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setView(view).setFocusable(false).build();
        // Anchor view for showAsDropDown in showArrearageDialog.
        rootLayout = findViewById(R.id.rlRoot);
        Log.i("MainActivity", "createTime = " + System.currentTimeMillis());
    }

    /**
     * hasArrearage says whether unpaid orders were found; the popup appears only when the total
     * account balance is zero or less.
     */
    private void checkArrearage(final boolean hasArrearage) {
        CustAcctInfoRequest request = new CustAcctInfoRequest(this);
        request.queryCustAcctInfo(this);
        request.executeDefault(new ResponseCallback<AcctInfoBeanResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(AcctInfoBeanResponse response) {
                super.onSuccess(response);
                // A missing response or data body shows nothing and reports no error.
                if (response == null || response.getData() == null)
                    return;
                long balance = response.getData().getTotalAcctBalance();
                if (balance <= 0) {
                    // The unpaid-orders prompt is shown each time this succeeds with a
                    // non-positive balance, so every resume can show it again.
                    if (hasArrearage) {
                        DecimalFormat df = new DecimalFormat("0.00");
                        String total = df.format(((double) arrearageAmount) / 100) + "元";
                        Log.i("MainActivity", "total: " + arrearageAmount);
                        showArrearageDialog("您有" + total + "停车费需缴纳", "请尽快处理", "立即充值", "立即缴费");
                    } else {
                        // The recharge prompt without unpaid orders is shown only once, then
                        // arrearageShown blocks it.
                        if (arrearageShown) {
                            return;
                        }
                        showArrearageDialog("充值停车、随停随走", "享受无感支付便捷服务！", "去充值", "取消");
                        arrearageShown = true;

                    }
                }
            }

            @Override
            public void onError(String errCode, String errMsg) {
                super.onError(errCode, errMsg);
                // Errors here are shown to the user as a toast, unlike the other requests, which
                // only call super.
                ToastUtils.showToast(MainActivity.this, errMsg);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates on the application instance when this activity is destroyed.
        MyApplication.getInstance().stopLocation();
    }

    private void checkPermissionsThenInit(String event) {
        // When hasPermissions reports false, a rationale dialog leads to the system request;
        // otherwise the app events are posted at once.
        if (!PermissionUtils.hasPermissions(permissions)) {
            showPermissionRationale();
        } else {
            postAppEvents();
        }
    }

    private void showPermissionRationale() {
        // Explains both permissions; only the positive "下一步" button goes on to requestPermissions.
        MessageDialog dialog = new MessageDialog(this, "· 易泊车需要获取您的位置信息(将在使用应用期间持续获取您的位置信息)，以便匹配附近的停车场，请在之后的权限申请弹窗选择“允许”。\n\n" +
                "· 易泊车需要获取您的SD卡读写权限，以便存储图片、定位信息，请在之后的权限申请弹窗选择\u201C允许\u201D。", 1, true, false, new MessageDialog.MessageDialogListener() {
            @Override
            public void onPositiveClick() {
                requestPermissions();
            }

            @Override
            public void onNegativeClick() {
            }
        });
        dialog.setPositiveText("下一步");
        dialog.showDialog();
    }

    private void showUnsafeEnvDialog() {
        MessageDialog dialog = new MessageDialog(this, "您当前处于不安全运行环境中，请退出app", 1, true,
                new MessageDialog.MessageDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        // Confirming ends the process through exitApp; the negative button does
                        // nothing.
                        exitApp();
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
        dialog.setPositiveText("确定");
        dialog.showDialog();
    }

    private void postAppEvents() {
        // Each event is posted with a tag equal to its text; only subscribers registered for that
        // tag receive it.
        EventBus.getDefault().post("agreePrivacyPrivileges", "agreePrivacyPrivileges");
        EventBus.getDefault().post("reshHome", "reshHome");
    }

    public void requestPermissions() {
        // Success and failure both post the app events, so the home screen continues either way;
        // failure also shows the settings hint.
        com.yanzhenjie.permission.AndPermission.with(this).permission(permissions).callback(new PermissionListener() {
            @Override
            public void onSucceed(int i, @NonNull List<String> list) {
                postAppEvents();
            }

            @Override
            public void onFailed(int i, @NonNull List<String> list) {
                postAppEvents();
                showPermissionDeniedDialog();
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back-key down events are handled here; every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // Example: lastBackPressTime 0, press at 10000 gives 10000 > 2000, so a hint shows; a
            // second press at 11500 gives 1500, which exits.
            if ((currentTime - lastBackPressTime) > 2000) {
                ToastUtils.showToast(getApplication(), "再按一次退出程序");
                lastBackPressTime = currentTime;
            } else {
                // 跳出应用程序
                cn.finalteam.okhttpfinal.persistentcookiejar.PersistentCookieJar cookieJar = new cn.finalteam.okhttpfinal.persistentcookiejar.PersistentCookieJar(new cn.finalteam.okhttpfinal.persistentcookiejar.cache.SetCookieCache(),
                        new cn.finalteam.okhttpfinal.persistentcookiejar.persistence.SharedPrefsCookiePersistor(getApplicationContext()));
                // Stored cookies are cleared before the process ends.
                cookieJar.clear();
                exitApp();
                this.finish();
            }
            // Back is consumed on both presses, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitApp() {
        System.out.println("-----------stopService");
        // Push is disabled with empty callbacks before the process is ended.
        PushAgent.getInstance(this).disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
        finish();
        // System.exit(0) ends the whole process after finish(), not just this activity.
        System.exit(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 若要保持位置，需要调用存储方法
        tabBar.saveState(outState);
    }

    @Override
    public void onTabSelected(MainNavigateTabBar.TabSelection tabSelection) {
        currentFragment = tabBar.getFragment(tabSelection.tag);
        // Hides the tab's tip view for indices 0, 1 and 3; selecting any other index leaves it as
        // it is.
        switch (tabSelection.index) {
            case 0:
                tabSelection.tipView.setVisibility(View.GONE);
                break;
            case 1:
                tabSelection.tipView.setVisibility(View.GONE);
                break;
            case 3:
                tabSelection.tipView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the share SDK first and then to the current tab's fragment.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setTabVisibility(int position, int visibility) {
        // Changes only the tip view of the tab at position, not the tab itself.
        tabBar.getTabHolder(position).tipView.setVisibility(visibility);
    }

    @Override
    public void restoreTabState(int position, Bundle savedInstanceState) {
        tabBar.selectTab(position, savedInstanceState);
    }

    @Override
    public void setTabBarVisibility(int visibility) {
        // Shows or hides the whole tab bar.
        tabBar.setVisibility(visibility);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.println("main----onNewIntent");
        // setIntent makes later getIntent() calls return this intent.
        setIntent(intent);
        code = intent.getIntExtra("code", 0);
        Log.i("MainActivity", "code = " + code);
        // A code of 0, including a missing extra, finishes this instance and starts a fresh
        // MainActivity with code 0; other codes keep the current instance.
        if (code == 0) {
            this.finish();
            Intent intent2 = new Intent(this, MainActivity.class);
            intent2.putExtra("code", code);
            startActivity(intent2);
            Log.i("MainActivity", "onNewIntent: finish");
        }
    }

    private void showUpdateDialog(final VersionBean bean) {
        UpdateDialog dialog = new UpdateDialog(this, bean);

        dialog.showDialog();

        // The dismiss listener is empty, so closing the dialog triggers nothing here.
        dialog.setDialog(new UpdateDialog.DismissListener() {
            @Override
            public void dismiss() {
            }
        });

    }

    private void showArrearageDialog(String title, String message, String left, String right) {
        // Outside the unpaid state the pay button gets the close_bg background and white text; in
        // state 1 the saved original style is restored.
        if (arrearageState != 1) {
            payButton.setBackgroundResource(R.drawable.close_bg);
            payButton.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
        } else {
            ViewCompat.setBackground(payButton, payButtonBackground);
            payButton.setTextColor(payButtonTextColors);
        }
        hintImage.setImageResource(R.drawable.iv_hint);

        titleView.setText(title);
        messageView.setText(message);
        chargeButton.setText(left);
        payButton.setText(right);
        // When the popup is already visible only its texts and styling change, so repeated calls
        // never stack popups.
        if (!arrearagePopup.isShowing()) {
            arrearagePopup.showAsDropDown(rootLayout);
            Log.i("MainActivity", "showTime = " + System.currentTimeMillis());
        }

    }
}
