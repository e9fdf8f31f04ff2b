/*
 * Drives the sign-in screen: it swaps the login, register and WeChat fragments in one container
 * and runs the third-party login chain. onBackClicked uses isLoginPage to either finish or return
 * from register to login. Switching between login and register also slides the title background
 * with a ValueAnimator. WeChat login is a chain of share SDK callbacks: deleteOauth, then
 * verifyOauth, then fetchPlatformInfo, then loginByThirdParty. A successful token response leads
 * to requestLogin and finally onLoginSuccess, while error code 2002 opens the WeChat fragment with
 * the platform profile instead.
 */
package com.oblelin.parking.ui.login;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.oblelin.parking.MyApplication;
import com.oblelin.parking.R;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.account.RemindLoginPrefs;
import com.oblelin.parking.request.AppLoginRequest;
import com.oblelin.parking.request.QueryPersonBaseInfoRequest;
import com.oblelin.parking.bean.LoginInfo;
import com.oblelin.parking.bean.LoginTokenBeanResponse;
import com.oblelin.parking.bean.UserInfoBeanResponse;
import com.oblelin.parking.common.MessageManager;
import com.oblelin.parking.util.DateUtils;
import com.oblelin.parking.util.JsonUtils;
import com.oblelin.parking.util.ToastUtils;
import com.oblelin.parking.util.ViewUtils;
import com.oblelin.parking.net.base.ResponseCallback;
import com.oblelin.parking.ui.base.activity.BaseActivity;
import com.oblelin.parking.ui.login.fragment.LoginTabFragment;
import com.oblelin.parking.ui.login.fragment.LoginWechatFragment;
import com.oblelin.parking.ui.login.fragment.RegisterFragment;
import com.oblelin.parking.ui.main.MainActivity;
import com.oblelin.parking.ui.uitools.WeChatLoginDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ziyeyouhu.library.KeyboardUtil;

import org.simple.eventbus.EventBus;

import java.util.Date;
import java.util.Map;

public class LoginNewActivity extends BaseActivity implements View.OnClickListener, WechatLoginListener {
    /**
     * True while the login or WeChat page is shown and false on the register page; onBackClicked
     * reads it to choose between finishing and returning to login, and onLoginSuccess uses it to
     * pick the navigation.
     */
    private boolean isLoginPage = true;
    /**
     * Intent extra "code", 0 when absent; only a value of 1 makes onLoginSuccess open MainActivity
     * conditionally instead of always.
     */
    private int code;
    /**
     * Intent extra "loginType"; 1 makes onCreate create and show the WeChat fragment first,
     * otherwise wechatFragment stays null until showWechatLoginPage builds one.
     */
    private int loginType;
    private LoginTabFragment loginFragment;
    private RegisterFragment registerFragment;
    /**
     * Title background view that animateTitle moves on every switch between login and register.
     */
    private View titleBgView;
    private LoginWechatFragment wechatFragment;
    /**
     * Assigned in onCreate through initKeyboard; hideKeyboard dereferences it, so nothing may call
     * hideKeyboard before that.
     */
    public KeyboardUtil keyboardUtil;

    /**
     * Hides the system keyboard and the custom keyboards only when the custom keyboard reports it
     * is showing; it runs before every page switch and on pause so no keyboard stays over the next
     * fragment.
     */
    private void hideKeyboard() {
        if (this.keyboardUtil.isShow) {
            this.keyboardUtil.hideSystemKeyBoard();
            this.keyboardUtil.hideAllKeyBoard();
            this.keyboardUtil.hideKeyboardLayout();
        }
    }

    private void initKeyboard() {
        this.keyboardUtil = ViewUtils.createKeyboard(this, (LinearLayout) findViewById(R.id.root_view), (ScrollView) findViewById(R.id.sv_main), null, null);
    }

    private void initTitle() {
        this.titleBgView = findViewById(R.id.login_new_title_bg_Ly);
        findViewById(R.id.title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("登录");
    }

    /**
     * Shared by the title back button and the hardware back key: the register page returns to
     * login, any other page finishes the activity.
     */
    private void onBackClicked() {
        if (this.isLoginPage) {
            finish();
        } else {
            showLoginPage();
        }
    }

    /**
     * A new dialog is built each time; its login button starts the same deauthorize-then-authorize
     * chain as onWechatLogin.
     */
    private void showWechatLoginDialog() {
        WeChatLoginDialog weChatLoginDialog = new WeChatLoginDialog(this);
        weChatLoginDialog.setListener(new WechatDialogListener());
        weChatLoginDialog.show();
    }

    class WechatDialogListener implements WeChatLoginDialog.LoginListener {

        WechatDialogListener() {
        }

        @Override
        public void onLoginClick() {
            LoginNewActivity.this.deleteOauth(SHARE_MEDIA.WEIXIN);
        }
    }

    /**
     * Shows the WeChat prompt at most once per calendar day: a stored 0 means no earlier visit,
     * otherwise the dialog appears only when the stored time falls on another day, e.g. stored
     * 23:00 yesterday and now 08:00 shows it, 08:00 and 10:00 the same day does not. The timestamp
     * is overwritten on every call, whether the dialog showed or not.
     */
    private void checkWechatLoginRemind() {
        long lastOpenLogin = RemindLoginPrefs.getInstance(getContext()).getLastOpenLogin();
        if (lastOpenLogin == 0) {
            showWechatLoginDialog();
        } else if (!DateUtils.isSameDay(new Date(lastOpenLogin), new Date())) {
            showWechatLoginDialog();
        }
        RemindLoginPrefs.getInstance(getContext()).setLastOpenLogin(new Date().getTime());
    }

    /**
     * Adds the login fragment on first use and only shows it afterwards, so the container never
     * gets a second instance; the register fragment is hidden rather than removed. Passing false
     * to animateTitle moves the title background down by the 70dp dimension, undoing the upward
     * move made by showRegisterPage.
     */
    public void showLoginPage() {
        hideKeyboard();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!this.loginFragment.isAdded()) {
            transaction.hide(this.registerFragment).add(R.id.login_new_content_ll, this.loginFragment).commit();
        } else {
            transaction.hide(this.registerFragment).show(this.loginFragment).commit();
        }
        ((TextView) findViewById(R.id.title_text)).setText("登录");
        this.isLoginPage = true;
        animateTitle(this.titleBgView, false);
    }

    /**
     * Mirror of showLoginPage: adds or shows the register fragment, clears isLoginPage so back
     * returns to login, and moves the title background up by 70dp.
     */
    public void showRegisterPage() {
        hideKeyboard();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!this.registerFragment.isAdded()) {
            transaction.hide(this.loginFragment).add(R.id.login_new_content_ll, this.registerFragment).commit();
        } else {
            transaction.hide(this.loginFragment).show(this.registerFragment).commit();
        }
        ((TextView) findViewById(R.id.title_text)).setText("注册");
        this.isLoginPage = false;
        animateTitle(this.titleBgView, true);
    }

    /**
     * Changes only the flag; no fragment is switched and the title is neither retitled nor
     * animated.
     */
    public void setLoginPage(boolean loginPage) {
        this.isLoginPage = loginPage;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The share SDK receives the result of the platform's authorization screen here; its auth
        // listeners depend on this forward.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View view) {
        // initTitle registers this listener only on the title back button; any other id is
        // ignored.
        if (view.getId() != R.id.title_back) {
            return;
        }
        onBackClicked();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login_new);
        MyApplication.finishOtherActivities(this);
        ViewUtils.disableScreenshot(this);
        this.code = getIntent().getIntExtra("code", 0);
        this.loginType = getIntent().getIntExtra("loginType", 0);
        this.loginFragment = LoginTabFragment.newInstance(new Bundle());
        this.registerFragment = RegisterFragment.newInstance(new Bundle());
        // The WeChat fragment exists only for loginType 1; showWechatLoginPage checks it for null
        // before removing it.
        if (this.loginType == 1) {
            this.wechatFragment = LoginWechatFragment.newInstance(new Bundle());
        }
        initTitle();
        initKeyboard();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // With saved state the fragment manager restores the earlier fragments itself, so adding
        // one here would put a second copy into the container.
        if (bundle == null) {
            if (this.loginType == 1) {
                if (!this.wechatFragment.isAdded()) {
                    transaction.add(R.id.login_new_content_ll, this.wechatFragment).commit();
                }
            } else if (!this.loginFragment.isAdded()) {
                transaction.add(R.id.login_new_content_ll, this.loginFragment).commit();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Consumes only the back key's down event so the default handling cannot finish the
        // activity from the register page; every other key goes to the superclass.
        if (keyCode != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        onBackClicked();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.resetFontScale(getContext());
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    /**
     * Third step of the WeChat chain: after authorization succeeded, asks the SDK for the user's
     * platform profile.
     */
    private void fetchPlatformInfo(SHARE_MEDIA share_media) {
        UMShareAPI.get(getContext()).getPlatformInfo(this, share_media, new PlatformInfoListener());
    }

    class PlatformInfoListener implements UMAuthListener {
        PlatformInfoListener() {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
            // The profile map is passed as extras while openid, password, code, token and uid are
            // all empty strings, so in this request only the serialized map carries the platform
            // data.
            LoginNewActivity.this.loginByThirdParty("", "", "", "", "", map);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable th) {
            // Any SDK step that fails only shows the throwable's message and the chain stops;
            // cancel does nothing at all.
            ToastUtils.show(MyApplication.getInstance(), th.getMessage());
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    }

    @Override
    public void onWechatLogin() {
        // Entry point of the WeChat chain from the fragment listener: removing the earlier
        // authorization first makes the following doOauthVerify start from a fresh grant.
        deleteOauth(SHARE_MEDIA.WEIXIN);
    }

    private void deleteOauth(SHARE_MEDIA share_media) {
        UMShareAPI.get(getContext()).deleteOauth(this, share_media, new DeleteOauthListener());
    }

    /**
     * Replaces any attached WeChat fragment with one built from the platform profile: the whole
     * map goes in as JSON under wxInfo and its openid entry separately. Remove and add share one
     * transaction, so the container never holds two WeChat fragments, and the login fragment is
     * hidden. isLoginPage is set so back then finishes, and the title is not animated.
     */
    public void showWechatLoginPage(Map<String, String> map) {
        hideKeyboard();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (this.wechatFragment != null && this.wechatFragment.isAdded()) {
            transaction.remove(this.wechatFragment);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("wxInfo", JSON.toJSONString(map));
        bundle.putSerializable("openid", map.get("openid"));
        this.wechatFragment = LoginWechatFragment.newInstance(bundle);
        transaction.hide(this.loginFragment).add(R.id.login_new_content_ll, this.wechatFragment).commit();
        ((TextView) findViewById(R.id.title_text)).setText("登录");
        this.isLoginPage = true;
    }

    class DeleteOauthListener implements UMAuthListener {
        DeleteOauthListener() {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
            // Second step: once the old authorization is gone, authorize again.
            LoginNewActivity.this.verifyOauth(share_media);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable th) {
            ToastUtils.show(MyApplication.getInstance(), th.getMessage());
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    }

    /**
     * Slides the view vertically from its current position by the 70dp dimension over one second,
     * down when moveUp is false and up when true. Because the start is read from the current
     * position, register followed by login returns the view to where it began: at density 2 (70dp
     * = 140px) and y 0, register ends at -140 and login back at 0.
     */
    private void animateTitle(View view, boolean moveUp) {
        PointF pointF = new PointF(view.getX(), view.getY());
        int dimension = (int) getResources().getDimension(R.dimen.dimen_70dp);
        if (moveUp) {
            dimension = -dimension;
        }
        PointF pointF2 = new PointF(view.getX(), view.getY() + dimension);
        ValueAnimator ofObject = ValueAnimator.ofObject(new PointEvaluator(), pointF, pointF2);
        ofObject.addUpdateListener(new TitleAnimatorListener(view));
        ofObject.setDuration(1000L);
        ofObject.start();
    }

    /**
     * Applies each interpolated point to the view; x never changes because start and end share it.
     */
    class TitleAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
        private final View view;

        TitleAnimatorListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            PointF pointF = (PointF) valueAnimator.getAnimatedValue();
            this.view.setX(pointF.x);
            this.view.setY(pointF.y);
        }
    }

    /**
     * Fetches the person's base info; the three arguments are not sent but carried by the callback
     * to onLoginSuccess. In the third-party path it runs right after the token is saved, with
     * openid as phone and uid as verifyCode.
     */
    public void requestLogin(String phone, String password, String verifyCode) {
        QueryPersonBaseInfoRequest queryPersonBaseInfoRequest = new QueryPersonBaseInfoRequest(this);
        queryPersonBaseInfoRequest.request(this);
        queryPersonBaseInfoRequest.submit(new UserInfoCallback(this, phone, password, verifyCode));
    }

    class UserInfoCallback extends ResponseCallback<UserInfoBeanResponse> {
        private final String password;
        private final String phone;
        private final String verifyCode;

        UserInfoCallback(Context context, String phone, String password, String verifyCode) {
            super(context);
            this.phone = phone;
            this.password = password;
            this.verifyCode = verifyCode;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(UserInfoBeanResponse userInfoBeanResponse) {
            super.onSuccess(userInfoBeanResponse);
            // The LoginInfo inside the response goes on to onLoginSuccess; errors get only the
            // base callback's handling.
            LoginInfo data = userInfoBeanResponse.getData();
            LoginNewActivity.this.onLoginSuccess(data, this.phone, this.password, this.verifyCode);
        }

        @Override
        public void onError(String code, String msg) {
            super.onError(code, msg);
        }
    }

    /**
     * A null LoginInfo does nothing and leaves the activity open. The alias message with action 2
     * uses the sequence number incremented just before it.
     */
    private void onLoginSuccess(LoginInfo loginInfo, String phone, String password, String verifyCode) {
        if (loginInfo != null) {
            // Read before saveUserInfo overwrites the stored profile, so it still identifies the
            // account logged in before this one.
            String custId = LoginPrefs.getInstance(getContext()).getCustId();
            LoginPrefs.getInstance(getContext()).saveUserInfo(phone, loginInfo);
            MessageManager.MessageBean2 messageBean2 = new MessageManager.MessageBean2();
            messageBean2.action = 2;
            MessageManager.sequence++;
            messageBean2.alias = LoginPrefs.getInstance(this).getAlias();
            messageBean2.isAliasAction = true;
            MessageManager.getInstance().handleAction(getApplicationContext(), MessageManager.sequence, messageBean2);
            // Code other than 1 always opens MainActivity; code 1 on the login page opens it only
            // when a different account was stored; code 1 on the register page opens it with
            // loginCode 1 when any account was stored. Every non-null case then posts loginRefresh
            // and finishes.
            if (this.code != 1) {
                Log.i("LoginNewActivity", "fuck++");
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.putExtra("code", 0);
                startActivity(intent);
            } else if (this.isLoginPage) {
                if (!TextUtils.isEmpty(custId) && !custId.equals(loginInfo.getCustId())) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("code", 0);
                    startActivity(intent);
                }
            } else if (!TextUtils.isEmpty(custId)) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("loginCode", 1);
                intent.putExtra("code", 0);
                startActivity(intent);
            }
            EventBus.getDefault().post("", "loginRefresh");
            finish();
        }
    }

    /**
     * Sends the third-party login; a non-null extras map is serialized to JSON for the request,
     * and the callback keeps openid, uid and the raw map for the follow-up steps.
     */
    private void loginByThirdParty(final String openid, final String password, final String verifyCode, final String accessToken, final String uid, final Map<String, String> extras) {
        AppLoginRequest appLoginRequest = new AppLoginRequest(getContext());
        appLoginRequest.request(this, openid, password, verifyCode, accessToken, uid, extras == null ? null : JsonUtils.toJson(extras, Map.class), "");
        appLoginRequest.submit(new ThirdLoginCallback(getContext(), openid, uid, extras));
    }

    class ThirdLoginCallback extends ResponseCallback<LoginTokenBeanResponse> {
        private final Map<String, String> extras;
        private final String openid;
        private final String uid;

        ThirdLoginCallback(Context context, String openid, String uid, Map<String, String> extras) {
            super(context);
            this.openid = openid;
            this.uid = uid;
            this.extras = extras;
        }

        @Override
        public void onStart() {
            super.onStart();
            // The non-cancelable loading dialog covers the whole request and is dismissed in
            // onFinish.
            LoginNewActivity.this.loadingDialog.showNotCancelable();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            LoginNewActivity.this.loadingDialog.dismiss();
        }

        @Override
        public void onSuccess(LoginTokenBeanResponse loginTokenBeanResponse) {
            super.onSuccess(loginTokenBeanResponse);
            // The token is stored before requestLogin starts the user info request that follows.
            LoginPrefs.getInstance(getContext()).saveToken(loginTokenBeanResponse.getData().getToken());
            LoginNewActivity.this.requestLogin(this.openid, "", this.uid);
        }

        @Override
        public void onError(String code, String msg) {
            super.onError(code, msg);
            // Code 2002 opens the WeChat fragment with the platform profile instead of a toast;
            // any other code shows the server message.
            if ("2002".equals(code)) {
                LoginNewActivity.this.showWechatLoginPage(this.extras);
            } else {
                ToastUtils.show(MyApplication.getInstance(), msg);
            }
        }
    }

    private void verifyOauth(SHARE_MEDIA share_media) {
        UMShareAPI.get(getContext()).doOauthVerify(this, share_media, new OauthVerifyListener());
    }

    class OauthVerifyListener implements UMAuthListener {
        OauthVerifyListener() {
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {}

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Authorization succeeded; its map is not used, and the profile is fetched separately.
            LoginNewActivity.this.fetchPlatformInfo(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtils.show(MyApplication.getInstance(), t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {}
    }

    /**
     * Linear interpolation of both coordinates: at fraction 0.5 from (0,0) to (0,-140) it yields
     * (0,-70).
     */
    class PointEvaluator implements TypeEvaluator {
        PointEvaluator() {
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            PointF start = (PointF) startValue;
            PointF end = (PointF) endValue;
            float startX = start.x;
            float x = startX + ((end.x - startX) * fraction);
            float startY = start.y;
            return new PointF(x, startY + (fraction * (end.y - startY)));
        }
    }
}
