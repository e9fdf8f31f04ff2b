package com.oblelin.parking;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.oblelin.parking.ui.zbar.ScanResultActivity;
import com.oblelin.parking.ui.zbar.ZbarScanActivity;
import com.oblelin.parking.util.QrCodeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24 scan from the album, J25 the mini-program poster and its share, J26 the cashier desk. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScanShareCashierTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppHost.start();
    }

    // ---- the jobs ----

    @Test
    public void aPickedPictureOfAQrCodeOpensTheResultWithItsText() throws Exception {
        AppHost.signIn("13800138000");
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap code = QrCodeUtil.createQrCode(AppHost.app(), "https://parking.example/lot?id=7", "scan", "B1", 300, 300, null);
        File picture = new File(AppHost.app().getCacheDir(), "picked.png");
        Bitmap page = Bitmap.createBitmap(code.getWidth() + 80, code.getHeight() + 80, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        new Canvas(page).drawBitmap(code, 40, 40, null);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ZbarScanActivity scan = AppHost.launch(ZbarScanActivity.class);
        AppHost.click(scan, R.id.capture_preview_text);
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertTrue(AppHost.idleUntil(scan::isFinishing));
        Activity result = AppHost.followNext();
        assertTrue(result instanceof ScanResultActivity);
        String text = ((TextView) result.findViewById(R.id.scan_result_url)).getText().toString();
        System.out.println("TEXT " + text);
        assertTrue(text, text.startsWith("https://parking.example/lot?id=7&userCode="));
        assertTrue(text, text.contains("&optModule=scan&shareBusiCode=B1&shareTime="));
    }
}
