/*
 * Drives the account tab of the main screen: it shows the signed-in user's name, phone and avatar,
 * a customer-service number and the app version, and routes taps to other screens. Profile data is
 * fetched from the server, written to LoginPrefs, and then redrawn from LoginPrefs, so the stored
 * copy is what the views show, including after hide/show and resume. The version result and the
 * service number are fetched once when the view is set up and cached in fields. Later taps on the
 * about and phone entries use those cached values, or fetch them again with a flag that makes the
 * result open a dialog or place a call. Most entries require a login and otherwise open the login
 * screen, while settings, about, phone and logout are always handled.
 */
package com.oblelin.parking.ui.main.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;

import com.oblelin.parking.R;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.request.AppConfigRequest;
import com.oblelin.parking.request.LogoutRequest;
import com.oblelin.parking.request.QueryPersonBaseInfoRequest;
import com.oblelin.parking.request.SelectAppVersionRequest;
import com.oblelin.parking.bean.LoginInfo;
import com.oblelin.parking.bean.PhoneBeanResponse;
import com.oblelin.parking.bean.StringResponse;
import com.oblelin.parking.bean.UserInfoBeanResponse;
import com.oblelin.parking.bean.VersionBean;
import com.oblelin.parking.bean.VersionResponse;
import com.oblelin.parking.util.PermissionUtils;
import com.oblelin.parking.util.PhoneUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.ui.base.BaseHttpFragment;
import com.oblelin.parking.imageload.ImageLoader;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.car.MyCarListActivity;
import com.oblelin.parking.ui.cardlist.MyCardListActivity;
import com.oblelin.parking.ui.login.LoginNewActivity;
import com.oblelin.parking.ui.main.MainActivity;
import com.oblelin.parking.ui.main.MainTabController;
import com.oblelin.parking.ui.message.MessageListActivity;
import com.oblelin.parking.ui.my.MySelfActivity;
import com.oblelin.parking.ui.my.UpPersonInfoActivity;
import com.oblelin.parking.ui.parking.ParkingRecordActivity;
import com.oblelin.parking.ui.set.SetActivity;
import com.oblelin.parking.ui.set.YiJianActivity;
import com.oblelin.parking.ui.uitools.UpdateDialog;
import com.oblelin.parking.ui.youhui.HongBaoActivity;
import com.oblelin.parking.ui.yue.YuEActivity;
import com.oblelin.parking.ui.zhangdan.ZhangDanActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding2.view.RxView;

import org.simple.eventbus.Subscriber;

public class SelfFragment extends BaseHttpFragment {

    private View rootView;
    private MainTabController mainCallback;
    private RefreshLayout refreshLayout;
    private NestedScrollView scrollView;
    private View titleLayout;
    private ImageView headerImage;
    private TextView nameText;
    private TextView telText;
    private View messageIcon;
    private TextView exitLayout;
    private TextView newVersionText;
    private TextView phoneText;
    /**
     * Installed app's version code, read once at setup and compared against the server's
     * versionCode.
     */
    private int currentVersionCode;
    /**
     * Mirror of the profile held in LoginPrefs; it is overwritten both by server responses and by
     * refreshUserView reading the stored copy.
     */
    private LoginInfo loginInfo;
    /**
     * Null until a checkVersion call succeeds with data; the about entry uses null to decide
     * whether it must query the server first.
     */
    private VersionBean versionBean;
    /**
     * Cached service number; it stays at its previous value when a response carries no data.
     */
    private String customerPhone;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // mainCallback becomes null when the host does not implement MainTabController.
        if (activity instanceof MainTabController) {
            mainCallback = (MainTabController) activity;
        } else {
            mainCallback = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_self, null);
        return rootView;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        // Views must be looked up before bindClickListeners runs, because handleClick subscribes
        // to each view it is given.
        titleLayout = rootView.findViewById(R.id.self_title_rl);
        headerImage = rootView.findViewById(R.id.self_header);
        nameText = rootView.findViewById(R.id.self_name);
        telText = rootView.findViewById(R.id.self_tel);
        messageIcon = rootView.findViewById(R.id.self_message_iv);
        scrollView = rootView.findViewById(R.id.self_scroll_view);
        newVersionText = rootView.findViewById(R.id.set_newTv);
        phoneText = rootView.findViewById(R.id.set_phone);
        // Must be set before checkVersion below, whose success handler compares against it.
        currentVersionCode = PermissionUtils.getVersionCode(activity);
        newVersionText.setText(PermissionUtils.getVersionName(activity) + "");
        exitLayout = rootView.findViewById(R.id.set_exitLy);
        bindClickListeners();

        // refreshLayout is assigned before the first loadUserInfo call, because that request's
        // onStart calls finishRefresh on it.
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadUserInfo();
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any positive offset tints the title bar with 0xcc51a6ff, whose alpha byte 0xcc =
                // 204/255 makes it about 80% opaque; back at the top (scrollY 0) it becomes fully
                // transparent.
                if (scrollY > 0) {
                    if (loginInfo != null) {
                        titleLayout.setBackgroundColor(0xcc51a6ff);
                    } else {
                        titleLayout.setBackgroundColor(0xcc51a6ff);
                    }
                } else {
                    titleLayout.setBackgroundColor(0x00000000);
                }
            }
        });

        // Three independent requests run at setup; only the phone and version requests show the
        // non-cancelable loading dialog.
        loadUserInfo();
        loadPhone(0);
        checkVersion(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Redraws from LoginPrefs when the tab is shown again, so a login or logout made elsewhere
        // is reflected without a network call.
        if (!hidden && isAdded()) {
            refreshUserView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Font scale is reset before redrawing, and the isAdded guard keeps view updates from
        // running on a detached fragment.
        ViewUtils.resetFontScale(getContext());
        if (isAdded()) {
            refreshUserView();
        }
    }

    /**
     * Fire-and-forget server logout: the callback only delegates to its superclass, errors are
     * dropped, and the local sign-out in the exit handler does not wait for or depend on the
     * result.
     */
    private void requestLogout() {
        LogoutRequest request = new LogoutRequest(activity);
        request.logout(this);
        request.submit(new ResponseCallback<StringResponse>(activity) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(StringResponse stringResponse) {
                super.onSuccess(stringResponse);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Fetches the profile; on success it stores it in LoginPrefs and redraws the header from
     * there.
     */
    private void loadUserInfo() {
        QueryPersonBaseInfoRequest request = new QueryPersonBaseInfoRequest(activity);
        request.request(this);
        request.submit(new ResponseCallback<UserInfoBeanResponse>(activity) {
            @Override
            public void onStart() {
                super.onStart();
                // The pull-to-refresh indicator is closed as soon as the request starts, not when
                // data arrives.
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(UserInfoBeanResponse baseHttpResponse) {
                super.onSuccess(baseHttpResponse);
                // loginInfo is assigned before the check, so a response without data leaves the
                // field null until the next refreshUserView reloads it from LoginPrefs.
                loginInfo = baseHttpResponse.getData();
                if (loginInfo == null || !isAdded()) {
                    return;
                }
                // Scrolling back to the top also makes the scroll listener reset the title bar to
                // transparent.
                scrollView.scrollTo(0, 0);
                LoginPrefs.getInstance(activity).saveLoginInfo(loginInfo);
                refreshUserView();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Every entry goes through handleClick, so all share the same two-second throttle and the
     * login gate inside it.
     */
    private void bindClickListeners() {
        handleClick(messageIcon);
        handleClick(headerImage);
        handleClick(exitLayout);
        handleClick(rootView.findViewById(R.id.set_aboutLy));
        handleClick(rootView.findViewById(R.id.self_jilu));
        handleClick(rootView.findViewById(R.id.self_mycar_ly));
        handleClick(rootView.findViewById(R.id.self_yueka_ly));
        handleClick(rootView.findViewById(R.id.self_shoucang_ly));
        handleClick(rootView.findViewById(R.id.self_jianyi_ly));
        handleClick(rootView.findViewById(R.id.self_yuer_ly));
        handleClick(rootView.findViewById(R.id.self_zhangdan_ly));
        handleClick(rootView.findViewById(R.id.self_youhui_ly));
        handleClick(rootView.findViewById(R.id.self_set_ly));
        handleClick(rootView.findViewById(R.id.set_tuiguangLy));
        handleClick(rootView.findViewById(R.id.set_phoneLy));
    }

    /**
     * LoginPrefs is the single source for the header, so both the server path and the hide/show
     * path end up showing the same stored profile.
     */
    private void refreshUserView() {
        loginInfo = LoginPrefs.getInstance(activity).getLoginInfo();
        if (loginInfo != null) {
            exitLayout.setVisibility(View.VISIBLE);
            nameText.setText(loginInfo.getCustNickname());
            telText.setText(loginInfo.getUserPhone());
            // The set_tuiguangLy entry is hidden only when developState equals 1 and shown for any
            // other value.
            if (1 == loginInfo.getDevelopState()) {
                rootView.findViewById(R.id.set_tuiguangLy).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.set_tuiguangLy).setVisibility(View.VISIBLE);
            }
            // The avatar is loaded with R.mipmap.qr_head as the image resource argument and
            // cropped to a circle by CropCircleTransformation.
            ImageLoader.getInstance().load(this, loginInfo.getHeadPicUrl(), headerImage,
                    R.mipmap.qr_head, new jp.wasabeef.glide.transformations.CropCircleTransformation(activity));
        } else {
            // Signed-out state: a placeholder label replaces the name, the phone line is emptied,
            // and the logout entry is hidden; the avatar view is left as it was.
            nameText.setText("登录/注册");
            telText.setText("");
            exitLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A flag of 0 only displays the fetched number; any non-zero flag also dials it once it
     * arrives, which is how the phone entry calls when nothing is cached yet.
     */
    private void loadPhone(int flag) {
        AppConfigRequest request = new AppConfigRequest(activity);
        request.selectAppConfig(this);
        request.submit(new ResponseCallback<PhoneBeanResponse>(activity) {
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
            public void onSuccess(PhoneBeanResponse phoneBeanResponse) {
                super.onSuccess(phoneBeanResponse);
                if (phoneBeanResponse.getData() != null) {
                    customerPhone = phoneBeanResponse.getData().getCustomerPhone();
                }
                // Checks the field rather than the response, so a response without data still
                // shows and, for a non-zero flag, dials a number cached earlier.
                if (!TextUtils.isEmpty(customerPhone)) {
                    phoneText.setText(customerPhone);
                    if (flag != 0) {
                        PhoneUtils.callPhone(activity, customerPhone);
                    }
                }
            }

            // Failures are ignored: no message is shown, and with a non-zero flag no call is
            // placed.
            @Override
            public void onError(String errorCode, String errorMessage) {

            }
        });
    }

    private void handleClick(View view) {
        // 2 秒内只响应第一次点击
        RxView.clicks(view).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                int id = view.getId();
                // These four ids bypass the login gate and are handled in the else branch below.
                if (id != R.id.self_set_ly && id != R.id.set_aboutLy && id != R.id.set_exitLy && id != R.id.set_phoneLy) {
                    // 其余入口需要先登录
                    if (!LoginPrefs.getInstance(getContext()).isRemembered() && !TextUtils.isEmpty(LoginPrefs.getInstance(activity).getToken())) {
                        // Gate passes only when isRemembered() is false and a non-empty token is
                        // stored; otherwise LoginNewActivity opens with code 1.
                        switch (id) {
                            case R.id.self_header:
                                activity.startActivity(new Intent(activity, MySelfActivity.class));
                                break;
                            case R.id.self_jianyi_ly:
                                activity.startActivity(new Intent(activity, YiJianActivity.class));
                                break;
                            case R.id.self_jilu:
                                startActivity(new Intent(activity, ParkingRecordActivity.class));
                                break;
                            case R.id.self_message_iv:
                                activity.startActivity(new Intent(activity, MessageListActivity.class));
                                break;
                            case R.id.self_mycar_ly:
                                startActivity(new Intent(activity, MyCarListActivity.class));
                                break;
                            case R.id.self_youhui_ly:
                                startActivity(new Intent(activity, HongBaoActivity.class));
                                break;
                            case R.id.self_yueka_ly:
                                startActivity(new Intent(activity, MyCardListActivity.class));
                                break;
                            case R.id.self_yuer_ly:
                                startActivity(new Intent(activity, YuEActivity.class));
                                break;
                            case R.id.self_zhangdan_ly:
                                startActivity(new Intent(activity, ZhangDanActivity.class));
                                break;
                            case R.id.set_tuiguangLy:
                                // UpPersonInfoActivity is opened with the extra "code" set to 1.
                                Intent intent = new Intent(activity, UpPersonInfoActivity.class);
                                intent.putExtra("code", 1);
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Intent intent = new Intent(activity, LoginNewActivity.class);
                        intent.putExtra("code", 1);
                        startActivity(intent);
                    }
                } else {
                    switch (id) {
                        case R.id.self_set_ly:
                            startActivity(new Intent(activity, SetActivity.class));
                            break;
                        case R.id.set_aboutLy:
                            try {
                                // Without a cached result, checkVersion(1) queries the server, and
                                // its success handler then shows either the update dialog or the
                                // up-to-date toast.
                                if (versionBean == null) {
                                    loadingDialog.dismiss();
                                    checkVersion(1);
                                } else {
                                    // Example: installed code 12 against server code 13 opens the
                                    // update dialog; 13 against 13 shows the toast.
                                    if (currentVersionCode < versionBean.getVersionCode()) {
                                        showUpdateDialog(versionBean);
                                    } else {
                                        ToastUtils.showToast(activity.getApplication(), "已是最新版本");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showToast(activity.getApplication(), "已是最新版本");
                            }
                            break;
                        case R.id.set_exitLy:
                            // WebView cookies are cleared in their own try block, so a failure
                            // there still lets the rest of the logout run.
                            try {
                                CookieManager cookieManager = android.webkit.CookieManager.getInstance();
                                cookieManager.removeSessionCookie();
                                cookieManager.removeAllCookie();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The server logout is issued before LoginPrefs is cleared; local
                            // state is wiped right after, whatever the request's outcome.
                            requestLogout();
                            LoginPrefs.getInstance(activity).clear();
                            // A new PersistentCookieJar over SharedPrefsCookiePersistor is built
                            // only so that clear() can drop the HTTP cookies stored in shared
                            // preferences.
                            cn.finalteam.okhttpfinal.persistentcookiejar.PersistentCookieJar cookieStore = new cn.finalteam.okhttpfinal.persistentcookiejar.PersistentCookieJar(new cn.finalteam.okhttpfinal.persistentcookiejar.cache.SetCookieCache(),
                                    new cn.finalteam.okhttpfinal.persistentcookiejar.persistence.SharedPrefsCookiePersistor(activity.getApplicationContext()));
                            cookieStore.clear();
                            // After 200 ms MainActivity is restarted with loginCode 0 and code 0,
                            // and the current activity is finished; the Handler posts to the
                            // looper of the thread that handles the click.
                            new android.os.Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent(activity, MainActivity.class);
                                    intent.putExtra("loginCode", 0);
                                    intent.putExtra("code", 0);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }, 200);
                            break;
                        case R.id.set_phoneLy:
                            // A cached number is dialed at once; otherwise loadPhone(1) fetches it
                            // and dials when the response arrives.
                            if (!TextUtils.isEmpty(customerPhone)) {
                                PhoneUtils.callPhone(activity, customerPhone);
                            } else {
                                loadPhone(1);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * EventBus handler for the "loginRefresh" tag; the string payload is ignored and the profile
     * is simply fetched again.
     */
    @Subscriber(tag = "loginRefresh")
    private void onLoginRefresh(String header) {
        loadUserInfo();
    }

    /**
     * @param flag 0只检测版本并更新版本文字; 1同时弹出更新对话框或提示已是最新版本
     */
    private void checkVersion(int flag) {
        SelectAppVersionRequest request = new SelectAppVersionRequest(activity);
        request.request(this);
        request.submit(new ResponseCallback<VersionResponse>(activity) {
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
            public void onSuccess(VersionResponse versionResponse) {
                super.onSuccess(versionResponse);
                // The field is overwritten even with null, which makes the next about tap query
                // the server again.
                versionBean = versionResponse.getData();
                try {
                    // With no data, the label is left unchanged and, even with flag 1, no dialog
                    // or toast is shown.
                    if (versionBean != null) {
                        // A newer server code swaps the version label for a notice; otherwise the
                        // label goes back to the installed version name.
                        if (currentVersionCode < versionBean.getVersionCode()) {
                            newVersionText.setText("检测到新版本");
                            if (flag == 1) {
                                showUpdateDialog(versionBean);
                            }
                        } else {
                            newVersionText.setText(PermissionUtils.getVersionName(activity) + "");
                            if (flag == 1) {
                                //已是最新版本
                                ToastUtils.showToast(activity.getApplication(), "已是最新版本");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Request errors are ignored: the label keeps its current text and versionBean keeps
            // its previous value.
            @Override
            public void onError(String errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Builds a new UpdateDialog on every call, filled with the given server version data.
     */
    private void showUpdateDialog(VersionBean versionBean) {
        UpdateDialog updateDialog = new UpdateDialog(activity, versionBean);
        updateDialog.showDialog();
    }

}
