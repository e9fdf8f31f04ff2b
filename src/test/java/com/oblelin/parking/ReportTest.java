/*
 * Robolectric tests drive the report screens end to end, from the main screen through the report
 * form, the camera, the record list, the details and the supplement screen, plus the
 * people-service entries. setUp gives the emulated device mounted storage, one back camera with a
 * 720p recording profile and the needed permissions. Each camera round trip is simulated the same
 * way: the asking screen's started intent is captured, CameraActivity is launched with it, its
 * permission request is answered, and its result intent is fed back through receiveResult so the
 * asking screen sees an ordinary activity result. Earlier reports are written to the report file
 * before the list opens, so the list holds those plus the new one.
 */
package com.oblelin.parking;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblelin.parking.ui.main.MainActivity;
import com.oblelin.parking.ui.report.BigPhotoActivity;
import com.oblelin.parking.ui.report.CameraActivity;
import com.oblelin.parking.ui.report.PeopleServiceActivity;
import com.oblelin.parking.ui.report.RecordListActivity;
import com.oblelin.parking.ui.report.ReportActivity;
import com.oblelin.parking.ui.report.ReportBean;
import com.oblelin.parking.ui.report.ReportDetailsActivity;
import com.oblelin.parking.ui.report.ReportFileUtils;
import com.oblelin.parking.ui.report.ShareParkActivity;
import com.oblelin.parking.ui.report.SupplementPictureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A report of illegal parking made, listed, shown and supplemented on the device; its checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReportTest {

    @Before
    public void setUp() {
        // Called before the shadow setup below, which reaches the application through
        // AppHost.app().
        AppHost.start();
        // the device: mounted storage and a back camera whose permissions the user grants
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(AppHost.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Registers camera id 0 as back-facing, mounted at 90 degrees, so the camera screen finds
        // a camera to open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // The arguments are, in order: duration 16, quality 720p, MPEG-4 container, H.264 video at
        // 4,000,000 bit/s and 30 frames/s at 1280 by 720, then AAC audio at 96,000 bit/s, 44,100
        // Hz, one channel; this is the profile the recorder can be configured from when a clip is
        // made.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                16, CamcorderProfile.QUALITY_720P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                4000000, 30, 1280, 720, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        // Granting at the application level lets permission checks pass; the camera screen still
        // issues its own request, which grant() answers.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void reportIsListedShownAndSupplemented() {
        // three reports made earlier are on the device; the fourth row is the one asked for more photos
        storeEarlierReports(3);
        // Tapping the report entry starts the report form; followNext launches whatever activity
        // that tap started.
        MainActivity main = AppHost.launch(MainActivity.class);
        AppHost.click(main, R.id.ll_jb);
        Activity report = AppHost.followNext();
        assertTrue(report instanceof ReportActivity);
        fill(report);
        // The report type is chosen by tapping its visible text; the same text is later expected
        // in the stored bean's type field.
        AppHost.clickText(report, "违法犯罪线索举报");
        String photo = shoot(report, R.id.ivPhoto);
        String video = record(report);
        assertNotNull(video);
        // Tapping the taken photo's thumbnail must open the enlarged view with that photo's path
        // in the "data" extra.
        AppHost.click(report, R.id.ivPhoto);
        Activity big = AppHost.followNext();
        assertTrue(big instanceof BigPhotoActivity);
        assertEquals(photo, big.getIntent().getStringExtra("data"));
        // Submitting first shows a confirmation popup; only confirming it saves the report and
        // raises the success toast.
        AppHost.click(report, R.id.tvSubmit);
        confirmPopup();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // taking the photo off the form keeps the submitted report's file
        AppHost.click(report, R.id.iv_deletePhoto);
        // Removing the photo from the form must leave the file on disk, because the saved report
        // still points to that path.
        assertTrue(new File(photo).exists());

        AppHost.click(report, R.id.tvRecordList);
        Activity list = AppHost.followNext();
        assertTrue(list instanceof RecordListActivity);
        assertTrue(AppHost.texts(list).containsAll(List.of("占用消防通道", "桂溪大道", "待二审", "去补拍")));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Three stored earlier reports plus the one just submitted give four rows, and the new
        // report is the last one, at position 3.
        assertEquals(4, rows.getAdapter().getItemCount());
        Activity details = openRow(rows, 3);
        assertTrue(details instanceof ReportDetailsActivity);
        assertTrue(AppHost.texts(details).containsAll(
                List.of("渝A12345", "桂溪大道", "占用消防通道", "张三", "13800138000", "待二审")));
        // Details receive the whole report as a Serializable "data" extra, so the test reads the
        // stored photo list, video path and type from it.
        ReportBean.DataBean stored = (ReportBean.DataBean) details.getIntent().getSerializableExtra("data");
        assertEquals(List.of(photo), stored.photoList);
        assertEquals(video, stored.videoPath);
        assertEquals("违法犯罪线索举报", stored.type);

        // The supplement button inside the row, not the row itself, starts the supplement screen;
        // its intent is captured so the screen can be launched by hand and its result returned to
        // the list.
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvCamera).performClick();
        AppHost.idle();
        Intent request = shadowOf(AppHost.app()).getNextStartedActivity();
        Activity supplement = AppHost.launch(SupplementPictureActivity.class, request);
        assertTrue(AppHost.texts(supplement).contains("占用消防通道"));
        String second = shoot(supplement, R.id.ivPhoto);
        // The second picture goes through the video slot, which on this screen also opens the
        // camera for a still photo.
        String third = shoot(supplement, R.id.ivVideo);
        AppHost.click(supplement, R.id.tvSubmit);
        confirmPopup();
        assertTrue(supplement.isFinishing());
        // Hands the supplement result to the list screen, which merges the new photos into the
        // stored report.
        shadowOf(list).receiveResult(request, shadowOf(supplement).getResultCode(), shadowOf(supplement).getResultIntent());
        AppHost.idle();

        // The details screen is opened anew because it reads the report from the intent extra at
        // launch; the photo list must now hold the original path followed by the two new ones in
        // order.
        details = openRow(rows, 3);
        stored = (ReportBean.DataBean) details.getIntent().getSerializableExtra("data");
        assertEquals(List.of(photo, second, third), stored.photoList);
        assertTrue(new File(second).exists() && new File(third).exists());
        assertEquals(View.VISIBLE, details.findViewById(R.id.ivTwo).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.ivTree).getVisibility());
    }

    @Test
    public void reportWithAnEmptyRequiredFieldIsRefused() {
        // The form checks its fields on submit, one message at a time.
        Activity report = AppHost.launch(ReportActivity.class);
        fill(report);
        // Clearing only the contact number must produce the empty-contact toast.
        AppHost.type(report, R.id.etNumber, "");
        AppHost.click(report, R.id.tvSubmit);
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
        // every field typed but no photo taken
        AppHost.type(report, R.id.etNumber, "13800138000");
        AppHost.click(report, R.id.tvSubmit);
        assertEquals("举报图片不能为空", ShadowToast.getTextOfLatestToast());
        // Neither refusal may reach the confirmation popup, and no report file may be written.
        assertNull(shadowOf(AppHost.app()).getLatestPopupWindow());
        assertFalse(new File(ReportFileUtils.getStoragePath()).exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void peopleServicesOpenTheSharedParkingList() {
        MainActivity main = AppHost.launch(MainActivity.class);
        AppHost.click(main, R.id.ll_jmfu);
        Activity services = AppHost.followNext();
        assertTrue(services instanceof PeopleServiceActivity);
        // An entry not yet available only shows a toast and starts no screen.
        AppHost.clickText(services, "电影");
        assertEquals("功能暂未开放", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        AppHost.clickText(services, "共享停车");
        Activity parks = AppHost.followNext();
        assertTrue(parks instanceof ShareParkActivity);
        assertTrue(AppHost.texts(parks).containsAll(List.of("红光社区", "24", "/64", "北苑小区")));
        // The lot name must fit on a single line at this screen size.
        assertEquals(1, ((TextView) parks.findViewById(R.id.tvName)).getLineCount());
    }

    private static Activity openRow(RecyclerView rows, int position) {
        // The click is handled through the main looper, so idling it first lets the row's listener
        // start the next activity.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHost.idle();
        return AppHost.followNext();
    }

    /**
     * Builds a ReportBean holding count entries of one fixed type, each with its own content and
     * time, and writes it where the app reads reports from; with count 3 the entries are numbered
     * 0, 1 and 2. The day part of each time is "0" followed by i + 1, so the time keeps its
     * two-digit day only for count up to 9.
     */
    private static void storeEarlierReports(int count) {
        ReportBean stored = new ReportBean();
        stored.dataBean = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ReportBean.DataBean bean = new ReportBean.DataBean();
            bean.content = "earlier " + i;
            bean.type = "道路交通设施故障上报";
            bean.time = "2024-05-0" + (i + 1) + " 08:00:00";
            stored.dataBean.add(bean);
        }
        // Parent directories are made first so the write has a directory to go into.
        new File(ReportFileUtils.getStoragePath()).getParentFile().mkdirs();
        ReportFileUtils.writeToFile(stored, ReportFileUtils.getStoragePath());
    }

    /** Taps the video slot, records a clip in the camera, confirms it and hands the result back. */
    private static String record(Activity from) {
        // The video slot must open the camera; this records a clip there and returns the path the
        // camera hands back in "data".
        AppHost.click(from, R.id.ivVideo);
        Intent request = shadowOf(AppHost.app()).getNextStartedActivity();
        CameraActivity camera = AppHost.launch(CameraActivity.class, request);
        grant(camera);
        AppHost.click(camera, R.id.tvStartVideo);
        // A timer label reading 00 : 15 must appear once recording has started; the second tap on
        // the same button stops it.
        assertTrue(AppHost.texts(camera).contains("00 : 15"));
        AppHost.click(camera, R.id.tvStartVideo);
        AppHost.click(camera, R.id.tvConfirm);
        Intent result = shadowOf(camera).getResultIntent();
        shadowOf(from).receiveResult(request, shadowOf(camera).getResultCode(), result);
        AppHost.idle();
        return result.getStringExtra("data");
    }

    private static void grant(Activity camera) {
        // the system answers the permission request: all granted
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        // A fresh int array is all zeros, and 0 is PERMISSION_GRANTED, so every requested
        // permission is answered as granted; its length matches the request, as the callback
        // expects.
        camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
    }

    private static void fill(Activity report) {
        AppHost.type(report, R.id.et, "占用消防通道");
        AppHost.type(report, R.id.etLocation, "桂溪大道12号");
        AppHost.type(report, R.id.etRoad, "桂溪大道");
        AppHost.type(report, R.id.etNumber, "13800138000");
        AppHost.type(report, R.id.etCarNumber, "渝A12345");
        AppHost.type(report, R.id.etName, "张三");
    }

    /** Taps the view that opens the camera, takes a picture there, confirms it and hands the result back. */
    private static String shoot(Activity from, int id) {
        AppHost.click(from, id);
        Intent request = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), request.getComponent().getClassName());
        CameraActivity camera = AppHost.launch(CameraActivity.class, request);
        grant(camera);
        AppHost.click(camera, R.id.tvStart);
        AppHost.click(camera, R.id.tvConfirm);
        assertTrue(camera.isFinishing());
        Intent result = shadowOf(camera).getResultIntent();
        shadowOf(from).receiveResult(request, shadowOf(camera).getResultCode(), result);
        AppHost.idle();
        return result.getStringExtra("data");
    }

    private static void confirmPopup() {
        // Fails if the latest popup is not showing; tapping its confirm button and idling lets the
        // confirmed action run before the caller checks results.
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tvConfirm).performClick();
        AppHost.idle();
    }
}
