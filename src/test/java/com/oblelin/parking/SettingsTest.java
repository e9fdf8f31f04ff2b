/*
 * Drives the settings, feedback, about and main screens on Robolectric against the backend server
 * from AppHost.start(), then checks both what the screens show and what the server's state
 * recorded. Each test signs in where the server needs a user, launches a screen, clicks or types,
 * and waits with AppHost.idleUntil for the asynchronous answer before it asserts. The two download
 * tests share updateDialogOfANewerVersion, which raises the server's version and finds the dialog.
 * They split on whether signedLikeThisApp has made the downloaded archive pass the app's signature
 * check.
 */
package com.oblelin.parking;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.oblelin.parking.ui.about.AboutActivity;
import com.oblelin.parking.ui.main.MainActivity;
import com.oblelin.parking.ui.set.SetActivity;
import com.oblelin.parking.ui.set.YiJianActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, settings and cache, the update check, through their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
    /**
     * Returned by AppHost.start() before each test; tests seed its state and read back what the
     * app's requests left there.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppHost.start();
    }

    /**
     * Signs in, opens feedback from the settings row and waits until the kind grid holds its three
     * entries, so that clicking a kind by its text finds a child view.
     */
    private YiJianActivity openFeedback() {
        AppHost.signIn("13800138000");
        SetActivity set = AppHost.launch(SetActivity.class);
        AppHost.click(set, R.id.set_yijianLy);
        Activity yijian = AppHost.followNext();
        assertTrue(yijian instanceof YiJianActivity);
        GridView kinds = yijian.findViewById(R.id.yijian_list);
        assertTrue(AppHost.idleUntil(() -> kinds.getChildCount() == 3));
        return (YiJianActivity) yijian;
    }

    // ---- the jobs ----

    @Test
    public void feedbackWithAKindAndATextReachesTheServer() {
        YiJianActivity yijian = openFeedback();
        // The kind picked here must reach the server as feedbackCode 2 below.
        AppHost.clickText(yijian, "功能建议");
        AppHost.type(yijian, R.id.yijian_conedit, "夜间停车场入口灯光太暗");
        AppHost.click(yijian, R.id.yijian_tv);

        // The screen finishes only after the server answers, so the toast and the server state are
        // read after that point.
        assertTrue(AppHost.idleUntil(yijian::isFinishing));
        assertEquals("意见提交成功", ShadowToast.getTextOfLatestToast());
        // The newest suggestion is the last in the list, so an entry left there earlier cannot
        // match by accident.
        JSONObject last = backend.state().suggestions.get(backend.state().suggestions.size() - 1);
        // C10001 is the custId the server holds for the signed-in phone.
        assertEquals("C10001", last.getString("custId"));
        assertEquals(2, last.getIntValue("feedbackCode"));
        assertEquals("夜间停车场入口灯光太暗", last.getString("suggestDesc"));
    }

    @Test
    public void clearingTheCacheBringsItsSizeToZero() throws Exception {
        // 4096 bytes in the app's cache directory make the shown size non-zero before clearing;
        // this test needs no sign-in.
        Files.write(new File(AppHost.app().getCacheDir(), "cached.png").toPath(), new byte[4096]);
        SetActivity set = AppHost.launch(SetActivity.class);
        TextView size = set.findViewById(R.id.set_cacheTv);
        assertFalse(size.getText().toString().startsWith("0"));

        AppHost.click(set, R.id.set_clearcacheLy);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clearing starts only from the confirmation dialog's positive button, not from the row's
        // click.
        dialog.findViewById(R.id.positiveButton).performClick();

        assertTrue(AppHost.idleUntil(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast())));
        // The same TextView is read again, so the screen must refresh its text in place.
        assertTrue(size.getText().toString().startsWith("0"));
        assertFalse(new File(AppHost.app().getCacheDir(), "cached.png").exists());
    }

    @Test
    public void thePushSwitchIsKept() {
        AppHost.signIn("13800138000");
        SetActivity set = AppHost.launch(SetActivity.class);
        CheckBox push = set.findViewById(R.id.set_pushSw);
        // The switch starts on for this user; one click turns it off and sends the change.
        assertTrue(push.isChecked());
        push.performClick();

        // The change must reach the server's user record, not only the CheckBox.
        assertTrue(AppHost.idleUntil(() -> backend.findUserByPhone("13800138000").msgPushState == 0));
        // A newly launched SetActivity must also show it off, so the setting outlives the first
        // screen.
        CheckBox again = AppHost.launch(SetActivity.class).findViewById(R.id.set_pushSw);
        assertFalse(again.isChecked());
    }

    @Test
    public void aNewerVersionOpensTheUpdateDialogAndDownloadsThePackage() throws Exception {
        Dialog update = updateDialogOfANewerVersion();
        // Where the download is expected to land: the external storage root, under the file name
        // from appUrl.
        File apk = new File(Environment.getExternalStorageDirectory(), "parking-5.6.0.apk");
        // Must run before the OK click, so that the package manager already has an answer for this
        // path when the app checks the archive.
        signedLikeThisApp(apk);
        update.findViewById(R.id.dialog_updata_ok).performClick();

        // The install screen is started only once the download has finished and the signature
        // check has passed.
        assertTrue(AppHost.idleUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null));
        Intent install = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.oblelin.parking.fileProvider", install.getData().getAuthority());
        // Full progress shows the whole package was received.
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.dialog_updata_pb)).getProgress());
        // The file must match, byte for byte, the one the server holds under appUrl.
        assertArrayEquals(backend.state().files.get("/files/apk/parking-5.6.0.apk"), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void theSameVersionOpensNothing() {
        SetActivity set = AppHost.launch(SetActivity.class);
        AppHost.click(set, R.id.set_aboutLy);
        Activity about = AppHost.followNext();
        assertTrue(about instanceof AboutActivity);
        AppHost.click(about, R.id.set_versionLy);

        assertTrue(AppHost.idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
        // nothing is left showing: no update dialog, and the loading note is gone
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Both the update dialog and the loading note shown during the check must be
            // dismissed.
            assertFalse(dialog.isShowing());
        }
        // The about screen shows the build's own version name.
        assertTrue(AppHost.texts(about).contains(BuildConfig.VERSION_NAME));
    }

    /** The main screen as it opens with a newer version on the server, and its update dialog. */
    private Dialog updateDialogOfANewerVersion() {
        // One above the build's versionCode makes the server's version newer; versionName and
        // appUrl give the download its name and path.
        backend.state().appVersion.put("versionCode", BuildConfig.VERSION_CODE + 1);
        backend.state().appVersion.put("versionName", "5.6.0");
        backend.state().appVersion.put("appUrl", "/files/apk/parking-5.6.0.apk");
        // The storage permission and a mounted external storage are set before launch, because the
        // download writes to external storage.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost.launch(MainActivity.class);
        // The version check answers asynchronously after launch.
        assertTrue(AppHost.idleUntil(() -> updateDialog() != null));
        return updateDialog();
    }

    /** The update dialog if one is showing (the main screen may show its permission notes too). */
    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The update dialog is told apart by holding the dialog_updata_ok button; dialogs that
            // are no longer showing are skipped.
            if (dialog.isShowing() && dialog.findViewById(R.id.dialog_updata_ok) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** What the host's package manager reads from the archive: this package, signed as the app is. */
    private static void signedLikeThisApp(File apk) {
        PackageManager pm = AppHost.app().getPackageManager();
        // Any fixed bytes will do, as long as the installed package and the archive carry the same
        // array.
        Signature[] signatures = {new Signature(new byte[] {1, 2, 3, 4})};
        // Gives the installed app its signatures in the shadow package manager, so the archive's
        // signatures have something to match.
        shadowOf(pm).getInternalMutablePackageInfo(AppHost.app().getPackageName()).signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = AppHost.app().getPackageName();
        archive.signatures = signatures;
        // Registered under the download's absolute path, which is the path the app queries.
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }

    // ---- the checks these screens make ----

    @Test
    public void feedbackWithoutATextIsRefused() {
        YiJianActivity yijian = openFeedback();
        int before = backend.state().suggestions.size();
        // Text of only spaces counts as empty and is refused on the screen.
        AppHost.type(yijian, R.id.yijian_conedit, "   ");
        AppHost.click(yijian, R.id.yijian_tv);
        assertEquals("意见不能为空哟~", ShadowToast.getTextOfLatestToast());
        assertFalse(yijian.isFinishing());
        // The server gained no suggestion.
        assertEquals(before, backend.state().suggestions.size());
    }

    @Test
    public void aPackageNotSignedLikeTheAppIsDeletedAndNotInstalled() {
        Dialog update = updateDialogOfANewerVersion();
        // signedLikeThisApp is not called here, so the package manager holds no matching archive
        // info and the check fails.
        update.findViewById(R.id.dialog_updata_ok).performClick();

        assertTrue(AppHost.idleUntil(() -> "失败了！".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        // The downloaded file is deleted rather than kept.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "parking-5.6.0.apk").exists());
        // The dialog stays open with its button row shown again.
        assertTrue(update.findViewById(R.id.dialog_updata_bts).isShown());
    }
}
