package com.oblelin.parking;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;

import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.bean.LoginInfo;
import com.oblelin.parking.ui.login.ForgetPasswordActivity;
import com.oblelin.parking.ui.login.LoginNewActivity;
import com.oblelin.parking.ui.login.ModifyPasswordActivity;
import com.oblelin.parking.ui.login.SetPasswordActivity;
import com.oblelin.parking.ui.login.TokenInvalidActivity;
import com.oblelin.parking.ui.login.fragment.LoginNormalFragment;
import com.oblelin.parking.ui.main.MainActivity;
import com.oblelin.parking.ui.my.MySelfActivity;
import com.oblelin.parking.ui.set.SetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.BackendState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The log-in jobs (J2-J8, log out) through their screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppHost.start();
    }

    @After
    public void tearDown() {
        System.clearProperty("umeng.wechat.account");
    }

    @Test
    public void j2_smsCodeLogIn() {
        LoginNewActivity login = AppHost.launch(LoginNewActivity.class);
        AppHost.type(login, R.id.fragment_login_code_username, "13800138000");
        AppHost.click(login, R.id.fragment_login_code_get_code);
        assertTrue(AppHost.idleUntil(() -> backend.getLastCode("13800138000") != null));
        AppHost.type(login, R.id.fragment_login_code_code, backend.getLastCode("13800138000"));
        ((CheckBox) login.findViewById(R.id.fragment_code_check)).setChecked(true);
        AppHost.click(login, R.id.fragment_login_code_button);
        assertTrue(AppHost.idleUntil(login::isFinishing));
        LoginPrefs prefs = LoginPrefs.getInstance(AppHost.app());
        assertEquals("C10001", backend.findUserByToken(prefs.getToken()).custId);
        assertEquals("张三", prefs.getLoginInfo().getCustNickname());
        Activity main = AppHost.followNext();
        AppHost.clickText(main, "我的");
        System.out.println("TEXTS " + AppHost.texts(main));
    }

    @Test
    public void j3_passwordLogIn() {
        LoginNewActivity login = AppHost.launch(LoginNewActivity.class);
        login.getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_new_content_ll, LoginNormalFragment.newInstance(new Bundle())).commitNow();
        AppHost.idle();
        System.out.println("TEXTS " + AppHost.texts(login));
        AppHost.type(login, R.id.fragment_login_normal_username, "13900139000");
        AppHost.type(login, R.id.fragment_login_normal_password, "pass67890");
        AppHost.click(login, R.id.fragment_login_normal_button);
        boolean done = AppHost.idleUntil(login::isFinishing);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        assertTrue(done);
        LoginPrefs prefs = LoginPrefs.getInstance(AppHost.app());
        System.out.println("TOKEN '" + prefs.getToken() + "' info " + prefs.getLoginInfo().getCustNickname());
        Activity main = AppHost.followNext();
        AppHost.clickText(main, "我的");
        System.out.println("TEXTS " + AppHost.texts(main));
    }

    @Test
    public void j4_wechatLogInBindsAPhone() {
        System.setProperty("umeng.wechat.account", "{\"openid\":\"oWx-new\",\"name\":\"微信新用户\"}");
        LoginNewActivity login = AppHost.launch(LoginNewActivity.class);
        AppHost.click(login, R.id.fragment_login_code_wechat);
        boolean shown = AppHost.idleUntil(() -> login.findViewById(R.id.fragment_login_wechat_username) != null);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        assertTrue(shown);
        AppHost.idle();
        System.out.println("TEXTS " + AppHost.texts(login));
        AppHost.type(login, R.id.fragment_login_wechat_username, "13900139000");
        AppHost.click(login, R.id.fragment_login_wechat_yuyin);
        assertTrue(AppHost.idleUntil(() -> backend.getLastCode("13900139000") != null));
        AppHost.type(login, R.id.fragment_login_wechat_code, backend.getLastCode("13900139000"));
        AppHost.click(login, R.id.fragment_login_wechat_button);
        boolean done = AppHost.idleUntil(login::isFinishing);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        assertTrue(done);
        LoginPrefs prefs = LoginPrefs.getInstance(AppHost.app());
        System.out.println("TOKEN '" + prefs.getToken() + "' info " + prefs.getLoginInfo().getCustNickname()
                + " wx " + backend.findUserByPhone("13900139000").wxOpenId);
    }

    @Test
    public void j5_register() {
        LoginNewActivity login = AppHost.launch(LoginNewActivity.class);
        login.showRegisterPage();
        AppHost.idle();
        System.out.println("TEXTS " + AppHost.texts(login));
        AppHost.type(login, R.id.fragment_regist_username, "13700137000");
        AppHost.click(login, R.id.fragment_regist_get_code);
        assertTrue(AppHost.idleUntil(() -> backend.getLastCode("13700137000") != null));
        AppHost.type(login, R.id.fragment_regist_code, backend.getLastCode("13700137000"));
        AppHost.type(login, R.id.fragment_regist_passwd, "newpass99");
        ((CheckBox) login.findViewById(R.id.fragment_regist_check)).setChecked(true);
        AppHost.click(login, R.id.fragment_regist_button);
        boolean done = AppHost.idleUntil(login::isFinishing);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        assertTrue(done);
        LoginPrefs prefs = LoginPrefs.getInstance(AppHost.app());
        System.out.println("TOKEN '" + prefs.getToken() + "' info " + prefs.getLoginInfo().getUserPhone()
                + " pw " + backend.findUserByPhone("13700137000").password);
    }

    @Test
    public void j6_forgotPassword() {
        Activity forget = AppHost.launch(ForgetPasswordActivity.class);
        System.out.println("TEXTS " + AppHost.texts(forget));
        AppHost.type(forget, R.id.forget_phone, "13900139000");
        AppHost.click(forget, R.id.forget_btn_get_code);
        assertTrue(AppHost.idleUntil(() -> backend.getLastCode("13900139000") != null));
        AppHost.type(forget, R.id.forget_code, backend.getLastCode("13900139000"));
        AppHost.click(forget, R.id.btnSetPwd);
        Activity set = AppHost.followNext();
        assertTrue(set instanceof SetPasswordActivity);
        System.out.println("TEXTS " + AppHost.texts(set));
        AppHost.type(set, R.id.set_et_pwd, "fresh2024");
        AppHost.type(set, R.id.set_et_repwd, "fresh2024");
        AppHost.click(set, R.id.btnSetPwd);
        boolean done = AppHost.idleUntil(set::isFinishing);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        assertTrue(done);
        System.out.println("PW " + backend.findUserByPhone("13900139000").password);
    }

    @Test
    public void j7_changePassword() {
        logIn("13800138000");
        Activity myself = AppHost.launch(MySelfActivity.class);
        AppHost.click(myself, R.id.myself_mima_ly);
        Activity modify = AppHost.followNext();
        assertTrue(modify instanceof ModifyPasswordActivity);
        System.out.println("TEXTS " + AppHost.texts(modify));
        AppHost.type(modify, R.id.modify_et_old_pwd, "abc12345");
        AppHost.type(modify, R.id.modify_et_new_pwd, "xyz98765");
        AppHost.type(modify, R.id.modify_et_re_pwd, "xyz98765");
        AppHost.type(modify, R.id.modify_phone, "13800138000");
        AppHost.click(modify, R.id.modify_get_code);
        assertTrue(AppHost.idleUntil(() -> backend.getLastCode("13800138000") != null));
        AppHost.type(modify, R.id.modify_code, backend.getLastCode("13800138000"));
        AppHost.click(modify, R.id.btnModifyPwd);
        boolean done = AppHost.idleUntil(modify::isFinishing);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        assertTrue(done);
        System.out.println("PW " + backend.findUserByPhone("13800138000").password);
    }

    @Test
    public void j8_sessionExpiry() {
        String token = logIn("13800138000");
        backend.state().closeSession(token);
        Activity main = AppHost.launch(MainActivity.class);
        assertTrue(AppHost.idleUntil(() -> org.robolectric.Shadows.shadowOf(AppHost.app()).peekNextStartedActivity() != null));
        Activity invalid = AppHost.followNext();
        System.out.println("NEXT " + invalid);
        System.out.println("TEXTS " + AppHost.texts(invalid));
        AppHost.click(invalid, R.id.dialog_positive);
        Activity login = AppHost.followNext();
        System.out.println("NEXT " + login + " code " + login.getIntent().getIntExtra("code", 0));
    }

    @Test
    public void logOutFromSelf() {
        String token = logIn("13800138000");
        Activity main = AppHost.launch(MainActivity.class);
        AppHost.clickText(main, "我的");
        System.out.println("TEXTS " + AppHost.texts(main));
        AppHost.click(main, R.id.set_exitLy);
        AppHost.sleep(300);
        AppHost.idle();
        Activity next = AppHost.followNext();
        System.out.println("NEXT " + next + " token '" + LoginPrefs.getInstance(AppHost.app()).getToken() + "' info "
                + LoginPrefs.getInstance(AppHost.app()).getLoginInfo() + " session " + backend.findUserByToken(token));
        System.out.println("TEXTS " + AppHost.texts(next));
    }

    @Test
    public void logOutFromSettings() {
        String token = logIn("13800138000");
        Activity set = AppHost.launch(SetActivity.class);
        System.out.println("TEXTS " + AppHost.texts(set));
        AppHost.click(set, R.id.set_exitLy);
        AppHost.sleep(300);
        AppHost.idle();
        Activity next = AppHost.followNext();
        System.out.println("NEXT " + next + " token '" + LoginPrefs.getInstance(AppHost.app()).getToken() + "' info "
                + LoginPrefs.getInstance(AppHost.app()).getLoginInfo() + " session " + backend.findUserByToken(token));
    }

    /** Stores a session of the phone's user as the code log-in does: its token and LoginInfo. */
    private String logIn(String phone) {
        BackendState.User user = backend.findUserByPhone(phone);
        String token = backend.state().openSession(user);
        LoginInfo info = new LoginInfo();
        info.setCustId(user.custId);
        info.setUserPhone(user.userPhone);
        info.setCustNickname(user.custNickname);
        LoginPrefs prefs = LoginPrefs.getInstance(AppHost.app());
        prefs.saveToken(token);
        prefs.saveUserInfo(phone, info);
        return token;
    }
}
