package com.oblelin.parking;

import android.app.Activity;
import android.widget.CheckBox;

import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.ui.login.LoginNewActivity;
import com.oblelin.parking.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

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

    @Test
    public void smsCodeLogIn() {
        LoginNewActivity login = AppHost.launch(LoginNewActivity.class);
        System.out.println("TEXTS " + AppHost.texts(login));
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
        assertTrue(main instanceof MainActivity);
        System.out.println("TEXTS " + AppHost.texts(main));
    }
}
