/*
 * Walks the app's start-up paths on Robolectric: splash, privacy consent and guide on a first
 * open, and the splash's ad and countdown on a later one. It then covers the main screen's tab
 * bar, its permission rationale and the start of location. The path the splash takes follows the
 * "config" preferences fiststa and appCode, and the main screen clears fiststa after the guide.
 * Tests advance the main looper with ShadowLooper or the AppHost helpers so that timed and queued
 * work runs. The helpers at the end read tab titles and the visible fragment from the view tree.
 */
package com.oblelin.parking;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.oblelin.parking.account.LocationPrefs;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.ui.login.CreditActivity;
import com.oblelin.parking.ui.main.MainActivity;
import com.oblelin.parking.ui.main.home.HomeFragment;
import com.oblelin.parking.ui.main.home.SelfFragment;
import com.oblelin.parking.ui.start.GuideActivity;
import com.oblelin.parking.ui.start.StartActivity;
import com.oblelin.parking.ui.uitools.MainNavigateTabBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, guide, privacy consent, main tabs, permissions and the start of location. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartUpTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppHost.start();
    }

    @Test
    public void firstOpenGoesThroughConsentAndTheGuideToTheHomeTab() {
        Activity splash = AppHost.launch(StartActivity.class);
        // Six seconds of main-looper time let the splash's delay run out, so it starts the next
        // screen.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Activity credit = AppHost.followNext();
        assertTrue(credit instanceof CreditActivity);
        // The splash must have finished itself when it moved on.
        assertTrue(splash.isFinishing());
        ((CheckBox) credit.findViewById(R.id.fragment_credit_check)).setChecked(true);
        // The box is ticked first; unticked, the same click only shows a toast, as
        // privacyConsentNeedsTheBoxTickedThenOpensTheGuide checks.
        credit.findViewById(R.id.fragment_login_ok_button).performClick();
        Activity guide = AppHost.followNext();
        assertTrue(guide instanceof GuideActivity);

        guide.findViewById(R.id.fragment_guide_go).performClick();
        // The looper is idled before following, so the guide's start of the main screen has run.
        AppHost.idle();
        Activity main = AppHost.followNext();
        assertTrue(main instanceof MainActivity);
        // After the guide, the home tab is the one showing.
        assertTrue(visibleFragment((MainActivity) main) instanceof HomeFragment);
        assertTrue(AppHost.texts(main).contains("去停车"));
        // the main screen records that the guide was seen for this version
        assertFalse(main.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("fiststa", true));
    }

    @Test
    public void laterOpenGoesFromTheSplashStraightToMain() {
        // commit() writes before the launch; fiststa false with the current versionCode as appCode
        // marks the guide as already seen for this build.
        AppHost.app().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("fiststa", false).putInt("appCode", BuildConfig.VERSION_CODE).commit();
        Activity splash = AppHost.launch(StartActivity.class);
        // the start-up ad shows, and its countdown runs
        assertTrue(AppHost.idleUntil(() -> "跳过3s".equals(AppHost.shown(splash, R.id.text))));
        // Lets the countdown run out, so the splash goes to the main screen without consent or the
        // guide.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(AppHost.followNext() instanceof MainActivity);
    }

    @Test
    public void tabBarSwitchesToSelfAndBack() {
        MainActivity main = AppHost.launch(MainActivity.class);
        tab(main, "我的").performClick();
        AppHost.idle();
        assertTrue(visibleFragment(main) instanceof SelfFragment);
        tab(main, "首页").performClick();
        AppHost.idle();
        assertTrue(visibleFragment(main) instanceof HomeFragment);
    }

    @Test
    public void nearbyTabOnlyWithAToken() {
        // Signed out, the bar has two tabs; a saved session token adds 附近 between them.
        assertEquals(List.of("首页", "我的"), tabTitles(AppHost.launch(MainActivity.class)));

        // Opens a server session for the seeded user and saves only its token, without going
        // through sign-in.
        String token = backend.state().openSession(backend.findUserByPhone("13800138000"));
        LoginPrefs.getInstance(AppHost.app()).saveToken(token);
        assertEquals(List.of("首页", "附近", "我的"), tabTitles(AppHost.launch(MainActivity.class)));
    }

    @Test
    public void mainAsksForPermissionsThenStartsLocationThroughTheConsentEvent() {
        AppHost.signIn("13800138000");
        // The coordinates set in these properties are expected in LocationPrefs; finally clears
        // them, so no later test inherits them.
        System.setProperty("baidu.location.lat", "39.9110");
        System.setProperty("baidu.location.lng", "116.3740");
        try {
            // without the permissions: the rationale comes first, and nothing is started
            AppHost.launch(MainActivity.class);
            // A dialog is showing, the permission rationale.
            assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
            // A latitude of 0 means no location was stored.
            assertEquals(0.0, LocationPrefs.getInstance(AppHost.app()).getLatitude(), 0);

            // With both permissions granted, a second launch goes on to locating.
            shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            AppHost.launch(MainActivity.class);
            // Exact equality holds because the property text 39.9110 parses to the same double as
            // the literal 39.911.
            assertTrue(AppHost.idleUntil(() -> LocationPrefs.getInstance(AppHost.app()).getLatitude() == 39.911));
            assertEquals(116.374, LocationPrefs.getInstance(AppHost.app()).getLongitude(), 1e-9);
        } finally {
            System.clearProperty("baidu.location.lat");
            System.clearProperty("baidu.location.lng");
        }
    }

    @Test
    public void privacyConsentNeedsTheBoxTickedThenOpensTheGuide() {
        CreditActivity credit = AppHost.launch(CreditActivity.class);
        // Clicked while the box is still unticked.
        credit.findViewById(R.id.fragment_login_ok_button).performClick();
        AppHost.idle();
        assertEquals("请阅读用户注册协议和用户隐私政策内容并同意", ShadowToast.getTextOfLatestToast());
        // followNext gives null here, so no screen was started.
        assertNull(AppHost.followNext());

        ((CheckBox) credit.findViewById(R.id.fragment_credit_check)).setChecked(true);
        credit.findViewById(R.id.fragment_login_ok_button).performClick();
        assertTrue(AppHost.followNext() instanceof GuideActivity);
    }

    /**
     * Collects each tab's tab_title text in child order, so a title's index in this list is also
     * the index of its tab view.
     */
    private static List<String> tabTitles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        ViewGroup bar = main.findViewById(R.id.mainTabBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            titles.add(((android.widget.TextView) bar.getChildAt(i).findViewById(R.id.tab_title)).getText().toString());
        }
        return titles;
    }

    private static View tab(MainActivity main, String title) {
        MainNavigateTabBar bar = main.findViewById(R.id.mainTabBar);
        // A title not on the bar gives index -1, and getChildAt then yields null.
        return bar.getChildAt(tabTitles(main).indexOf(title));
    }

    /**
     * Returns the first visible fragment in the support fragment manager, or null when none is
     * visible.
     */
    private static Fragment visibleFragment(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
