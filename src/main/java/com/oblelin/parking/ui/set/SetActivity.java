/*
 * Runs the settings screen: the push switch, the notification state, the cache size, the app
 * version and a logout row, with each row's click sent through one throttled listener that
 * switches on the view id. onCreate loads the "set" preferences, the installed version code and
 * the stored login info before initViews, because initViews reads loginInfo to show or hide the
 * logout row and reads set_push to seed the switch. The version row compares the installed code
 * with latestVersion, which stays null until a checkVersion request succeeds. So the first tap
 * starts a network check, and later taps reuse the stored result. Logout sends an "exit"
 * broadcast, clears cookies and login prefs, then reopens MainActivity after a short delay.
 */
package com.oblelin.parking.ui.set;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblelin.parking.R;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.bean.LoginInfo;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.bean.VersionBean;
import com.oblelin.parking.bean.VersionResponse;
import com.oblelin.parking.cache.CacheManager;
import com.oblelin.parking.cache.ClearCacheTask;
import com.oblelin.parking.util.PermissionUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.request.LogoutRequest;
import com.oblelin.parking.request.ModifyMessageStatusRequest;
import com.oblelin.parking.request.SelectAppVersionRequest;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.about.AboutActivity;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.login.LoginNewActivity;
import com.oblelin.parking.ui.main.MainActivity;
import com.oblelin.parking.ui.uitools.CommonDialog;
import com.oblelin.parking.ui.uitools.UpdateDialog;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

public class SetActivity extends BaseActivity {

    /**
     * Shows whether the system allows notifications for the app; onResume rewrites it each time
     * the screen comes back.
     */
    private TextView pushStateText;
    private TextView cacheText;
    private View clearCacheIcon;
    private TextView versionText;
    private TextView titleText;
    private CheckBox pushSwitch;
    private TextView exitText;
    private ProgressBar clearCacheProgress;
    /**
     * The "set" preference file holds the set_push flag; the single editor is reused by onResume
     * and the switch listener, and both write with commit, which is synchronous.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * The installed version code, compared with latestVersion.getVersionCode() in checkVersion and
     * in the version-row click.
     */
    private int currentVersionCode;
    /**
     * Null when nobody is logged in. It is read once in onCreate and decides whether the logout
     * row is visible and where the feedback row leads.
     */
    private LoginInfo loginInfo;
    /**
     * The data from the last successful version check. It stays null until then, so a tap on
     * set_banbenLy starts a request instead of reusing a result.
     */
    private VersionBean latestVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set);
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("set", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        currentVersionCode = PermissionUtils.getVersionCode(this);
        loginInfo = LoginPrefs.getInstance(this).getLoginInfo();
        initViews();
        try {
            // showCacheSize fills cacheText. If it throws, the progress bar is hidden and "0" is
            // shown so the row is not left with a spinner.
            CacheManager.getInstance().showCacheSize(this, cacheText);
        } catch (Exception e) {
            e.printStackTrace();
            clearCacheProgress.setVisibility(View.GONE);
            cacheText.setText("0");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(this);
        // This is re-checked on every resume, so the label updates after the user returns from the
        // notification settings that push_state_ll opens.
        boolean notification = PermissionUtils.isNotificationEnabled(this);
        // Only the enabled case writes the preference, and only when none is stored yet. Otherwise
        // set_push keeps whatever value the switch last stored.
        if (notification) {
            // Notifications allowed by the system: store the default on value if none is stored yet
            if (prefsEditor != null && !prefs.contains("set_push")) {
                prefsEditor.putBoolean("set_push", true);
                prefsEditor.commit();
            }
            if (pushStateText != null) {
                pushStateText.setText("已启用");
            }
        } else {
            if (pushStateText != null) {
                pushStateText.setText("未启用");
            }
        }
    }

    private void initViews() {
        pushStateText = findViewById(R.id.push_state_tv);
        cacheText = findViewById(R.id.set_cacheTv);
        clearCacheIcon = findViewById(R.id.set_clearcacheIv);
        versionText = findViewById(R.id.set_newTv);
        versionText.setText("" + PermissionUtils.getVersionName(this));
        titleText = findViewById(R.id.title_text);
        // The shared title bar's right-hand text is not used on this screen.
        findViewById(R.id.title_right_text).setVisibility(View.GONE);
        pushSwitch = findViewById(R.id.set_pushSw);
        clearCacheProgress = findViewById(R.id.set_clearcachepro);

        titleText.setText("设置");
        bindClickListeners(findViewById(R.id.title_back));
        bindClickListeners(findViewById(R.id.set_aboutLy));
        bindClickListeners(findViewById(R.id.set_yijianLy));
        bindClickListeners(findViewById(R.id.set_banbenLy));
        exitText = findViewById(R.id.set_exitLy);
        // The logout row appears only when login info was found in onCreate.
        if (loginInfo != null) {
            exitText.setVisibility(View.VISIBLE);
        } else {
            exitText.setVisibility(View.GONE);
        }
        bindClickListeners(exitText);
        bindClickListeners(findViewById(R.id.set_clearcacheLy));
        bindClickListeners(findViewById(R.id.title_back));
        bindClickListeners(findViewById(R.id.set_haopingLy));
        bindClickListeners(findViewById(R.id.system_permissions_ll));
        // When nothing is stored, the switch defaults to on, the same default onResume writes. It
        // is checked before the listener is attached, so this initial state sends no request.
        pushSwitch.setChecked(prefs.getBoolean("set_push", true));
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A toggle stores the choice locally first, then sends msgPushState as "1" or "0"
                // to the server. The callback overrides nothing, so ResponseCallback's own
                // handling covers the outcome.
                if (b) {
                    prefsEditor.putBoolean("set_push", true);
                } else {
                    prefsEditor.putBoolean("set_push", false);
                }
                prefsEditor.commit();
                ModifyMessageStatusRequest request = new ModifyMessageStatusRequest(SetActivity.this);
                request.modifyMessageStatus(SetActivity.this, "msgPushState", b ? "1" : "0");
                request.submit(new ResponseCallback<StringResponse>(SetActivity.this) {
                });
            }
        });
        bindClickListeners(findViewById(R.id.push_state_ll));
        bindClickListeners(findViewById(R.id.system_permissions_cancellation));
    }

    /**
     * Asks for confirmation before clearing. On confirm, the size text and icon are hidden behind
     * a progress bar until ClearCacheTask reports back through onback.
     */
    private void showClearCacheDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setMessage("确定要删除缓存吗？");
        builder.setIcon(0);
        builder.setTitle("提示");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cacheText.setVisibility(View.GONE);
                clearCacheIcon.setVisibility(View.GONE);
                clearCacheProgress.setVisibility(View.VISIBLE);
                try {
                    // When the task finishes, onback restores the row, shows the success toast and
                    // measures the cache size again. A failed measurement falls back to "0".
                    AsyncTask<String, Object, String> task = new ClearCacheTask(new ClearCacheTask.ClearCacheCallback() {
                        @Override
                        public void onback() {
                            ToastUtils.show(SetActivity.this, "清除成功");
                            clearCacheProgress.setVisibility(View.GONE);
                            cacheText.setVisibility(View.VISIBLE);
                            clearCacheIcon.setVisibility(View.VISIBLE);
                            try {
                                CacheManager.getInstance().showCacheSize(SetActivity.this, cacheText);
                            } catch (Exception e) {
                                e.printStackTrace();
                                clearCacheProgress.setVisibility(View.GONE);
                                cacheText.setText("0");
                            }
                        }
                    }, SetActivity.this);
                    ToastUtils.show(SetActivity.this, "正在清除缓存");
                    // WebView session and persistent cookies are removed together with the file
                    // cache, before the background task starts.
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeSessionCookie();
                    cookieManager.removeAllCookie();
                    task.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(SetActivity.this, "清除成功");
                    clearCacheProgress.setVisibility(View.GONE);
                    cacheText.setVisibility(View.VISIBLE);
                    clearCacheIcon.setVisibility(View.VISIBLE);
                    cacheText.setText("0");
                }

            }
        });
        builder.create().show();
    }

    /**
     * A type of 1 means the user tapped the version row, so the result is also shown as an update
     * dialog or a toast. Any other type only updates the version label. The loading dialog cannot
     * be cancelled while the request runs.
     */
    private void checkVersion(final int type) {
        SelectAppVersionRequest versionRequest = new SelectAppVersionRequest(this);
        versionRequest.request(this);
        versionRequest.send(new ResponseCallback<VersionResponse>(this) {
            @Override
            public void onStart() {
                super.onStart();
                loadingDialog.showNotCancelable();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(VersionResponse response) {
                super.onSuccess(response);
                // The data is kept in latestVersion so later taps can skip the request. A response
                // with null data leaves the label unchanged.
                latestVersion = response.getData();
                try {
                    if (latestVersion != null) {
                        // Example: installed 12 and server 13 give the new-version label and, for
                        // type 1, the update dialog. Installed 13 and server 13 put the version
                        // name back and, for type 1, show the up-to-date toast.
                        if (currentVersionCode < latestVersion.getVersionCode()) {
                            versionText.setText("检测到新版本");
                            if (type == 1) {
                                showUpdateDialog(latestVersion);
                            }
                        } else {
                            versionText.setText("" + PermissionUtils.getVersionName(SetActivity.this));
                            if (type == 1) {
                                ToastUtils.show(getApplication(), "已是最新版本");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * The dialog is built from the server's version bean; its download and install behaviour lives
     * in UpdateDialog.
     */
    private void showUpdateDialog(VersionBean versionBean) {
        UpdateDialog updateDialog = new UpdateDialog(this, versionBean);
        updateDialog.showDialog();
    }

    /**
     * Sends the server logout. The callbacks add nothing beyond the base class, so the local
     * cleanup in the exit case runs whatever the reply is.
     */
    private void logout() {
        LogoutRequest logoutRequest = new LogoutRequest(this);
        logoutRequest.logout(this);
        logoutRequest.send(new ResponseCallback<StringResponse>(this) {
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
            public void onError(String errorCode, String errorMsg) {

            }
        });
    }

    // Clicks are throttled to one per two seconds
    private void bindClickListeners(View view) {
        // Each bound view gets its own click stream. A single Consumer dispatches on view.getId(),
        // so an id with no case falls to default and does nothing.
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                switch (view.getId()) {
                    case R.id.set_aboutLy:
                        startActivity(new Intent(SetActivity.this, AboutActivity.class));
                        break;
                    case R.id.set_yijianLy:
                        // Feedback opens only for a logged-in user whose isRemembered flag is
                        // false. Everyone else goes to LoginNewActivity with code 1.
                        if (loginInfo != null && !LoginPrefs.getInstance(SetActivity.this).isRemembered()) {
                            startActivity(new Intent(SetActivity.this, YiJianActivity.class));
                        } else {
                            Intent intent = new Intent(SetActivity.this, LoginNewActivity.class);
                            intent.putExtra("code", 1);
                            startActivity(intent);
                        }
                        break;
                    case R.id.set_clearcacheLy:
                        showClearCacheDialog();
                        break;
                    case R.id.set_banbenLy:
                        try {
                            // On the first tap no result is stored, so any open loading dialog is
                            // dismissed and checkVersion(1) runs; its onSuccess decides between
                            // the dialog and the toast. Any exception here ends in the up-to-date
                            // toast.
                            if (latestVersion == null) {
                                loadingDialog.dismiss();
                                checkVersion(1);
                            } else if (currentVersionCode < latestVersion.getVersionCode()) {
                                showUpdateDialog(latestVersion);
                            } else {
                                ToastUtils.show(getApplication(), "已是最新版本");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show(getApplication(), "已是最新版本");
                        }
                        break;
                    case R.id.set_exitLy:
                        // The "exit" broadcast goes out before any state is cleared. Cookie
                        // removal is wrapped so that a failure there cannot skip the logout steps
                        // below.
                        Intent exit = new Intent("exit");
                        sendBroadcast(exit);
                        try {
                            CookieManager cookieManager = CookieManager.getInstance();
                            cookieManager.removeSessionCookie();
                            cookieManager.removeAllCookie();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The server logout is requested before the stored login is cleared, and
                        // the okhttpfinal persistent cookie jar is emptied afterwards.
                        logout();
                        LoginPrefs.getInstance(SetActivity.this).clear();
                        new cn.finalteam.okhttpfinal.persistentcookiejar.PersistentCookieJar(new cn.finalteam.okhttpfinal.persistentcookiejar.cache.SetCookieCache(),
                                new cn.finalteam.okhttpfinal.persistentcookiejar.persistence.SharedPrefsCookiePersistor(getApplicationContext()))
                                .clear();
                        // After a 200 ms delay, MainActivity is opened with loginCode 0 and code
                        // 0, and this screen finishes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(SetActivity.this, MainActivity.class);
                                intent.putExtra("loginCode", 0);
                                intent.putExtra("code", 0);
                                startActivity(intent);
                                finish();
                            }
                        }, 200);
                        break;
                    case R.id.system_permissions_ll:
                        Intent systemPermissionsIntent = new Intent(SetActivity.this, SystemPermissionsActivity.class);
                        startActivity(systemPermissionsIntent);
                        break;
                    case R.id.set_haopingLy:
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent appIntent = new Intent(Intent.ACTION_VIEW, uri);
                        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(appIntent);
                        break;
                    case R.id.title_back:
                        // RESULT_OK is returned to the caller before the screen closes.
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case R.id.push_state_ll:
                        // Opens the system notification settings; onResume refreshes the label
                        // when the user returns.
                        PermissionUtils.openNotificationSettings(SetActivity.this);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
