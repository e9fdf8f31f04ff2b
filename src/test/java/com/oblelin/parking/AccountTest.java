/*
 * Robolectric tests that drive the account screens against the BackendServer returned by
 * AppHost.start. The first three tests complete a registration, a forgotten-password reset and a
 * password change; the rest check that bad input is refused. Each test types and clicks through
 * AppHost, which runs the main looper while the backend answers on other threads. It then checks
 * the toast, whether the screen finished, and what the backend or LoginPrefs stored.
 */
package com.oblelin.parking;

import android.app.Activity;
import android.widget.CheckBox;

import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.ui.login.ForgetPasswordActivity;
import com.oblelin.parking.ui.login.LoginNewActivity;
import com.oblelin.parking.ui.login.ModifyPasswordActivity;
import com.oblelin.parking.ui.login.SetPasswordActivity;
import com.oblelin.parking.ui.my.MySelfActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, forgotten password, change password through their screens; then their checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest {
    /**
     * AppHost.start clears the app's singletons and returns the backend to its seed. Each test
     * therefore starts from the same users, with no login or EventBus subscriber left over from an
     * earlier test.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppHost.start();
    }

    // ---- the jobs ----

    @Test
    public void registerCreatesTheUserAndLogsItIn() {
        LoginNewActivity login = AppHost.launch(LoginNewActivity.class);
        // The registration page is shown inside the login screen; idle lets it attach before its
        // fields are looked up by id.
        login.showRegisterPage();
        AppHost.idle();
        AppHost.type(login, R.id.fragment_regist_username, "13700137000");
        AppHost.click(login, R.id.fragment_regist_get_code);
        // The code request is answered on another thread, so this waits up to 10 s for the backend
        // to record a code before the code is read and typed.
        assertTrue(AppHost.idleUntil(() -> backend.getLastCode("13700137000") != null));
        AppHost.type(login, R.id.fragment_regist_code, backend.getLastCode("13700137000"));
        AppHost.type(login, R.id.fragment_regist_passwd, "newpass99");
        ((CheckBox) login.findViewById(R.id.fragment_regist_check)).setChecked(true);
        AppHost.click(login, R.id.fragment_regist_button);

        // The login screen finishing marks a completed registration. The backend then holds the
        // new password, and LoginPrefs holds a token that the backend maps to the same phone, so
        // registering also logs the user in.
        assertTrue(AppHost.idleUntil(login::isFinishing));
        assertEquals("newpass99", backend.findUserByPhone("13700137000").password);
        LoginPrefs prefs = LoginPrefs.getInstance(AppHost.app());
        assertEquals("13700137000", backend.findUserByToken(prefs.getToken()).userPhone);
        assertEquals("13700137000", prefs.getLoginInfo().getUserPhone());
    }

    @Test
    public void forgottenPasswordIsSetWithAVoiceCode() {
        Activity forget = AppHost.launch(ForgetPasswordActivity.class);
        AppHost.type(forget, R.id.forget_phone, "13900139000");
        // After the click the test waits for the backend to record a code for this phone, then
        // types that code.
        AppHost.click(forget, R.id.forget_pwd_yuyin);
        assertTrue(AppHost.idleUntil(() -> backend.getLastCode("13900139000") != null));
        AppHost.type(forget, R.id.forget_code, backend.getLastCode("13900139000"));
        AppHost.click(forget, R.id.btnSetPwd);
        // followNext launches whatever the forget screen started. If it started nothing, the
        // result is null and the instanceof check fails.
        Activity set = AppHost.followNext();
        assertTrue(set instanceof SetPasswordActivity);
        AppHost.type(set, R.id.set_et_pwd, "fresh2024");
        AppHost.type(set, R.id.set_et_repwd, "fresh2024");
        AppHost.click(set, R.id.btnSetPwd);

        assertTrue(AppHost.idleUntil(set::isFinishing));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("fresh2024", backend.findUserByPhone("13900139000").password);
        // the log-in screen is filled with the phone whose password was set
        assertEquals("13900139000", LoginPrefs.getInstance(AppHost.app()).getUsername());
    }

    @Test
    public void passwordIsChangedFromMySelf() {
        // signIn stores a backend session token and LoginInfo directly, so MySelfActivity opens as
        // it would for a logged-in user without going through the login screen.
        AppHost.signIn("13800138000");
        Activity myself = AppHost.launch(MySelfActivity.class);
        AppHost.click(myself, R.id.myself_mima_ly);
        Activity modify = AppHost.followNext();
        assertTrue(modify instanceof ModifyPasswordActivity);
        // typeChange fills every field and fetches a real code, so only the old password decides
        // the outcome.
        typeChange(modify, "abc12345", "xyz98765");
        AppHost.click(modify, R.id.btnModifyPwd);

        assertTrue(AppHost.idleUntil(modify::isFinishing));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("xyz98765", backend.findUserByPhone("13800138000").password);
    }

    // ---- the checks ----

    @Test
    public void aRegisteredPhoneGetsNoRegisterCode() {
        LoginNewActivity login = AppHost.launch(LoginNewActivity.class);
        login.showRegisterPage();
        AppHost.idle();
        AppHost.type(login, R.id.fragment_regist_username, "13800138000");
        AppHost.click(login, R.id.fragment_regist_get_code);

        // The phone is already in the seeded users: the toast appears and no code is recorded, so
        // getLastCode stays null.
        assertTrue(AppHost.idleUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(backend.getLastCode("13800138000"));
    }

    @Test
    public void registerNeedsAPasswordOf8To20() {
        LoginNewActivity login = AppHost.launch(LoginNewActivity.class);
        login.showRegisterPage();
        AppHost.idle();
        ((CheckBox) login.findViewById(R.id.fragment_regist_check)).setChecked(true);
        AppHost.type(login, R.id.fragment_regist_username, "13700137000");
        AppHost.type(login, R.id.fragment_regist_code, "123456");
        AppHost.type(login, R.id.fragment_regist_passwd, "short7");
        // the screen's own check answers at once, before a request could
        login.findViewById(R.id.fragment_regist_button).performClick();
        // performClick is called directly rather than through AppHost.click, so nothing queued on
        // the looper runs before this assertion.
        assertEquals("长度应为8-20位", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordNeedsACodeBeforeTheNextStep() {
        Activity forget = AppHost.launch(ForgetPasswordActivity.class);
        AppHost.type(forget, R.id.forget_phone, "13900139000");
        AppHost.click(forget, R.id.btnSetPwd);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // The screen stops at its own check. getNextStartedActivity returns null because no
        // activity was started.
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void newPasswordMustBeTypedTheSameTwice() {
        Activity set = AppHost.launch(SetPasswordActivity.class);
        AppHost.type(set, R.id.set_et_pwd, "fresh2024");
        AppHost.type(set, R.id.set_et_repwd, "fresh2025");
        AppHost.click(set, R.id.btnSetPwd);
        // The mismatch is caught on the screen, so it stays open.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
    }

    @Test
    public void changingThePasswordNeedsTheOldOne() {
        AppHost.signIn("13800138000");
        Activity modify = AppHost.launch(ModifyPasswordActivity.class);
        typeChange(modify, "wrong1234", "xyz98765");
        AppHost.click(modify, R.id.btnModifyPwd);

        // The backend refuses the wrong old password, and the stored password keeps its seed
        // value, abc12345.
        assertTrue(AppHost.idleUntil(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("abc12345", backend.findUserByPhone("13800138000").password);
    }

    /** Fills ModifyPasswordActivity: old and new password, the phone, and a code sent to it. */
    private void typeChange(Activity modify, String oldPassword, String newPassword) {
        AppHost.type(modify, R.id.modify_et_old_pwd, oldPassword);
        AppHost.type(modify, R.id.modify_et_new_pwd, newPassword);
        AppHost.type(modify, R.id.modify_et_re_pwd, newPassword);
        AppHost.type(modify, R.id.modify_phone, "13800138000");
        // The click sends the code request; the wait below lasts until the backend has recorded a
        // code for this phone, and that same code is then typed.
        AppHost.click(modify, R.id.modify_get_code);
        assertTrue(AppHost.idleUntil(() -> backend.getLastCode("13800138000") != null));
        AppHost.type(modify, R.id.modify_code, backend.getLastCode("13800138000"));
    }
}
