/*
 * Exercises sign-in, session expiry and sign-out through the real log-in, main and settings
 * screens, checking the result in the backend's sessions and users and in LoginPrefs. setUp starts
 * the backend without signing in, so each test begins logged out unless it calls AppHost.signIn.
 * SMS codes are read back from the backend with getLastCode after the app asks for one, so the
 * phone is typed and a code requested before the code field is filled. WeChat tests hand the
 * account to the app through the umeng.wechat.account property, which tearDown clears.
 */
package com.oblelin.parking;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;

import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.ui.login.LoginNewActivity;
import com.oblelin.parking.ui.login.TokenInvalidActivity;
import com.oblelin.parking.ui.login.fragment.LoginNormalFragment;
import com.oblelin.parking.ui.main.MainActivity;
import com.oblelin.parking.ui.set.SetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log-in by SMS code, by password and by WeChat, session expiry and log out through their
 * screens against the backend stand-in; then the checks the log-in screens make.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {
    /**
     * Used to read sent codes, to end sessions and to look users up by token or phone.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppHost.start();
    }

    @After
    public void tearDown() {
        // Clears the WeChat account set by the two WeChat tests so it cannot carry over.
        System.clearProperty("umeng.wechat.account");
    }

    // ---- the jobs ----

    @Test
    public void smsCodeLogInStoresTheLoginThatMainAndSelfShow() {
        LoginNewActivity login = AppHost.launch(LoginNewActivity.class);
        typePhoneAndGetCode(login, "13800138000");
        // The code typed is the one the backend last sent to this phone, read straight from it.
        AppHost.type(login, R.id.fragment_login_code_code, backend.getLastCode("13800138000"));
        ((CheckBox) login.findViewById(R.id.fragment_code_check)).setChecked(true);
        AppHost.click(login, R.id.fragment_login_code_button);

        // The log-in screen finishes on success; the stored token must map to the expected
        // customer and the stored login info must hold the phone.
        assertTrue(AppHost.idleUntil(login::isFinishing));
        assertEquals("C10001", backend.findUserByToken(prefs().getToken()).custId);
        assertEquals("13800138000", prefs().getLoginInfo().getUserPhone());
        Activity main = AppHost.followNext();
        // With MainActivity already taken by followNext, nothing else is pending, so main was
        // started once.
        assertNull("main is opened once", shadowOf(AppHost.app()).getNextStartedActivity());
        assertTrue(AppHost.texts(main).contains("附近"));
        AppHost.clickText(main, "我的");
        assertTrue(AppHost.texts(main).containsAll(List.of("张三", "13800138000", "退出登录")));
    }

    @Test
    public void passwordLogInSendsThePassword() {
        LoginNewActivity login = AppHost.launch(LoginNewActivity.class);
        // Swaps the password fragment into the log-in container; commitNow makes its views
        // findable on the next line.
        login.getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_new_content_ll, LoginNormalFragment.newInstance(new Bundle())).commitNow();
        AppHost.type(login, R.id.fragment_login_normal_username, "13900139000");
        AppHost.type(login, R.id.fragment_login_normal_password, "pass67890");
        AppHost.click(login, R.id.fragment_login_normal_button);

        assertTrue(AppHost.idleUntil(login::isFinishing));
        assertEquals("C10002", backend.findUserByToken(prefs().getToken()).custId);
        assertEquals("李四", prefs().getLoginInfo().getCustNickname());
        assertTrue(AppHost.followNext() instanceof MainActivity);
    }

    @Test
    public void wechatLogInOfAnUnboundAccountBindsThePhoneItLogsIn() {
        // A JSON account whose openid no backend user has yet, so the app asks to bind a phone.
        System.setProperty("umeng.wechat.account", "{\"openid\":\"oWx-openid-lisi\",\"name\":\"李四微信\"}");
        LoginNewActivity login = AppHost.launch(LoginNewActivity.class);
        AppHost.click(login, R.id.fragment_login_code_wechat);
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(login).contains("首次使用微信登录，请绑定手机号")));

        AppHost.type(login, R.id.fragment_login_wechat_username, "13900139000");
        AppHost.click(login, R.id.fragment_login_wechat_get_code);
        assertTrue(AppHost.idleUntil(() -> backend.getLastCode("13900139000") != null));
        AppHost.type(login, R.id.fragment_login_wechat_code, backend.getLastCode("13900139000"));
        AppHost.click(login, R.id.fragment_login_wechat_button);

        assertTrue(AppHost.idleUntil(login::isFinishing));
        // After binding, the backend user with that phone carries the WeChat openid and owns the
        // new session.
        assertEquals("oWx-openid-lisi", backend.findUserByPhone("13900139000").wxOpenId);
        assertEquals("C10002", backend.findUserByToken(prefs().getToken()).custId);
        assertEquals("李四", prefs().getLoginInfo().getCustNickname());
    }

    @Test
    public void wechatLogInOfABoundAccountLogsItsUserIn() {
        // A plain openid string that a backend user already has, so log-in finishes with no bind
        // step.
        System.setProperty("umeng.wechat.account", "oWx-openid-zhangsan");
        LoginNewActivity login = AppHost.launch(LoginNewActivity.class);
        AppHost.click(login, R.id.fragment_login_code_wechat);

        assertTrue(AppHost.idleUntil(login::isFinishing));
        assertEquals("C10001", backend.findUserByToken(prefs().getToken()).custId);
        assertEquals("张三", prefs().getLoginInfo().getCustNickname());
    }

    @Test
    public void expiredSessionLeadsThroughTokenInvalidBackToLogIn() {
        // signIn returns the token; ending it in the backend leaves the app holding a stale token
        // before MainActivity's first request.
        backend.state().closeSession(AppHost.signIn("13800138000"));
        AppHost.launch(MainActivity.class);
        // Waits until the app starts some activity in answer to the rejected request.
        assertTrue(AppHost.idleUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null));

        Activity invalid = AppHost.followNext();
        assertTrue(invalid instanceof TokenInvalidActivity);
        assertTrue(AppHost.texts(invalid).contains("由于您长期未登录使用或已在其他手机登录，为确保账户安全，请重新使用短信验证码登录。"));
        AppHost.click(invalid, R.id.dialog_positive);
        Activity login = AppHost.followNext();
        assertTrue(login instanceof LoginNewActivity);
        // The log-in screen reached this way carries the extra code 1.
        assertEquals(1, login.getIntent().getIntExtra("code", 0));
    }

    @Test
    public void answerOfAnExpiredSessionWithoutATokenOpensLogIn() {
        // No sign-in here: the 我的 tab's request goes out without a token, and the answer still
        // leads to log-in with code 1.
        MainActivity main = AppHost.launch(MainActivity.class);
        AppHost.clickText(main, "我的"); // asks for the user's info, which needs a session
        assertTrue(AppHost.idleUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null));

        Activity login = AppHost.followNext();
        assertTrue(login instanceof LoginNewActivity);
        assertEquals(1, login.getIntent().getIntExtra("code", 0));
    }

    @Test
    public void logOutFromSelfEndsTheSessionAndShowsMainLoggedOut() {
        String token = AppHost.signIn("13800138000");
        MainActivity main = AppHost.launch(MainActivity.class);
        AppHost.clickText(main, "我的");
        AppHost.click(main, R.id.set_exitLy);
        // Moves the main looper's clock 300 ms forward so tasks posted with up to that delay run
        // before the wait.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        // The backend has dropped the token, the prefs hold an empty token and no login info, and
        // the main screen opened again lacks 附近.
        assertTrue(AppHost.idleUntil(() -> backend.findUserByToken(token) == null));
        assertEquals("", prefs().getToken());
        assertNull(prefs().getLoginInfo());
        Activity next = AppHost.followNext();
        assertTrue(next instanceof MainActivity);
        assertFalse(AppHost.texts(next).contains("附近"));
    }

    @Test
    public void logOutFromSettingsEndsTheSession() {
        String token = AppHost.signIn("13800138000");
        SetActivity set = AppHost.launch(SetActivity.class);
        AppHost.clickText(set, "退出登录");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        assertTrue(AppHost.idleUntil(() -> backend.findUserByToken(token) == null));
        assertEquals("", prefs().getToken());
        assertNull(prefs().getLoginInfo());
        assertTrue(AppHost.followNext() instanceof MainActivity);
        // The settings screen finishes itself after log out.
        assertTrue(set.isFinishing());
    }

    @Test
    public void aScreenOnceClosedIsNoLongerKeptForLogInToClose() {
        // setup() takes the screen through create to resume; from then on
        // MyApplication.activityStack holds it, and after finish and destroy it must be gone.
        ActivityController<SetActivity> set = Robolectric.buildActivity(SetActivity.class).setup();
        assertTrue(MyApplication.activityStack.contains(set.get()));
        set.get().finish();
        set.pause().stop().destroy();
        assertFalse(MyApplication.activityStack.contains(set.get()));
    }

    // ---- the checks the log-in screens make ----

    // A screen's own check answers at once, before any request could (the stand-in has the same
    // messages for some of them), so these read the toast right after the tap.

    @Test
    public void aCodeIsSentOnlyToAValidPhone() {
        LoginNewActivity login = AppHost.launch(LoginNewActivity.class);
        AppHost.type(login, R.id.fragment_login_code_username, "");
        // An empty phone is refused on the code button, and a ten-digit number on the voice-code
        // button.
        assertEquals("请输入手机号", toastOnTap(login, R.id.fragment_login_code_get_code));
        AppHost.type(login, R.id.fragment_login_code_username, "1380013800");
        assertEquals("请输入有效的手机号", toastOnTap(login, R.id.fragment_login_code_yuyin));
    }

    @Test
    public void codeLogInNeedsTheAgreement() {
        LoginNewActivity login = AppHost.launch(LoginNewActivity.class);
        AppHost.type(login, R.id.fragment_login_code_username, "13800138000");
        AppHost.type(login, R.id.fragment_login_code_code, "123456");
        assertEquals("请阅读用户注册协议和用户隐私政策内容并同意", toastOnTap(login, R.id.fragment_login_code_button));
    }

    @Test
    public void codeLogInNeedsAValidPhoneAndACode() {
        LoginNewActivity login = AppHost.launch(LoginNewActivity.class);
        ((CheckBox) login.findViewById(R.id.fragment_code_check)).setChecked(true);
        AppHost.type(login, R.id.fragment_login_code_username, "23800138000");
        AppHost.type(login, R.id.fragment_login_code_code, "123456");
        assertEquals("请输入有效的手机号", toastOnTap(login, R.id.fragment_login_code_button));
        // The log-in button ignores a second tap within 2 s, so the clock moves 2.1 s before the
        // second check.
        AppHost.sleep(2100); // the button takes one tap per 2 s
        AppHost.type(login, R.id.fragment_login_code_username, "13800138000");
        AppHost.type(login, R.id.fragment_login_code_code, "");
        assertEquals("请输入短信验证码", toastOnTap(login, R.id.fragment_login_code_button));
    }

    @Test
    public void onlyTheLastCodeSentLogsIn() {
        LoginNewActivity login = AppHost.launch(LoginNewActivity.class);
        typePhoneAndGetCode(login, "13800138000");
        String first = backend.getLastCode("13800138000");
        AppHost.click(login, R.id.fragment_login_code_yuyin);
        // The voice-code request replaces the first code; waiting until the last code differs
        // proves the new one was issued before the old one is tried.
        assertTrue(AppHost.idleUntil(() -> !first.equals(backend.getLastCode("13800138000"))));
        AppHost.type(login, R.id.fragment_login_code_code, first);
        ((CheckBox) login.findViewById(R.id.fragment_code_check)).setChecked(true);
        AppHost.click(login, R.id.fragment_login_code_button);

        // The old code is refused: the screen stays open and no token is stored.
        assertTrue(AppHost.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertEquals("", prefs().getToken());
    }

    @Test
    public void aWrongPasswordDoesNotLogIn() {
        LoginNewActivity login = AppHost.launch(LoginNewActivity.class);
        login.getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_new_content_ll, LoginNormalFragment.newInstance(new Bundle())).commitNow();
        AppHost.type(login, R.id.fragment_login_normal_username, "13800138000");
        // This password is the other account's, so it is wrong for this phone.
        AppHost.type(login, R.id.fragment_login_normal_password, "pass67890");
        AppHost.click(login, R.id.fragment_login_normal_button);

        assertTrue(AppHost.idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertEquals("", prefs().getToken());
    }

    private static LoginPrefs prefs() {
        return LoginPrefs.getInstance(AppHost.app());
    }

    private static String toastOnTap(Activity activity, int id) {
        // No idling after the tap: the screen's own check shows its toast at once, before any
        // request could answer.
        activity.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private void typePhoneAndGetCode(LoginNewActivity login, String phone) {
        AppHost.type(login, R.id.fragment_login_code_username, phone);
        AppHost.click(login, R.id.fragment_login_code_get_code);
        // Waits until the backend has recorded a code for the phone, so getLastCode can be read
        // next.
        assertTrue(AppHost.idleUntil(() -> backend.getLastCode(phone) != null));
    }
}
