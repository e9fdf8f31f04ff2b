/*
 * Robolectric tests cover scanning a QR code from a picked picture and from camera frames, the
 * mini-program poster and its share, the cashier desk, the agreement web page and a rejected app
 * secret, all against the BackendServer returned by AppHost.start. QR images are made two ways:
 * QrCodeUtil renders one into a picture file for the album path, and ZXing's QRCodeWriter paints
 * one into raw NV21 preview frames fed through the camera shadow. Answers come back
 * asynchronously, so the tests wait with idleUntil and then check screens, toasts or the backend's
 * own state, such as orders, payments, balances and messages.
 */
package com.oblelin.parking;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.widget.TextView;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.oblelin.parking.bean.SmallShareBean;
import com.oblelin.parking.common.QrCodeDecoder;
import com.oblelin.parking.net.base.ApiConstants;
import com.oblelin.parking.ui.other.WeChatAppletActivity;
import com.oblelin.parking.ui.pay.CashierActivity;
import com.oblelin.parking.ui.share.ShareActivity;
import com.oblelin.parking.util.AesCipher;
import com.oblelin.parking.ui.base.activity.BaseWebActivity;
import com.oblelin.parking.ui.login.LoginNewActivity;
import com.oblelin.parking.ui.zbar.ScanResultActivity;
import com.oblelin.parking.view.ProgressWebView;
import com.oblelin.parking.ui.zbar.ZbarScanActivity;
import com.oblelin.parking.util.QrCodeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.BackendState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan from the album, the mini-program poster and its share, the cashier desk; the web page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScanShareCashierTest {
    /**
     * Kept so the checks can read the server side: user balances, orders, payment orders and
     * messages.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppHost.start();
    }

    // ---- the jobs ----

    @Test
    public void aPickedPictureOfAQrCodeOpensTheResultWithItsText() throws Exception {
        // Signing in gives the scanned text the user code C10001, which the result screen must
        // show.
        AppHost.signIn("13800138000");
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The extra arguments end up in the scanned text as the module and business code seen in
        // the assertion below.
        Bitmap code = QrCodeUtil.createQrCode(AppHost.app(), "https://parking.example/lot?id=7", "scan", "B1", 300, 300, null);
        File picture = new File(AppHost.app().getCacheDir(), "picked.png");
        // The code is drawn with a 40-pixel white margin on every side, since 80 is added to each
        // dimension and the code placed at 40, 40.
        Bitmap page = Bitmap.createBitmap(code.getWidth() + 80, code.getHeight() + 80, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        new Canvas(page).drawBitmap(code, 40, 40, null);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ZbarScanActivity scan = AppHost.launch(ZbarScanActivity.class);
        AppHost.click(scan, R.id.capture_preview_text);
        // Tapping the album text must start an ACTION_PICK request, which is answered with the
        // file's Uri.
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertTrue(AppHost.idleUntil(scan::isFinishing));
        Activity result = AppHost.followNext();
        assertTrue(result instanceof ScanResultActivity);
        String text = ((TextView) result.findViewById(R.id.scan_result_url)).getText().toString();
        // The result keeps the original text and has the user code, module, business code and
        // share time appended to it.
        assertTrue(text, text.startsWith("https://parking.example/lot?id=7&userCode=C10001&"));
        assertTrue(text, text.contains("&optModule=scan&shareBusiCode=B1&shareTime="));
    }

    @Test
    public void aCameraFrameOfAQrCodeOpensTheResultWithItsText() throws Exception {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        // the window gets the focus, where the screen starts the camera
        ZbarScanActivity scan = Robolectric.buildActivity(ZbarScanActivity.class).setup().windowFocusChanged(true).get();
        // The camera is reached through private fields of the preview view and its camera manager,
        // so renaming either field breaks this test.
        Object cameraManager = ReflectionHelpers.getField(scan.findViewById(R.id.capture_preview), "mCameraManager");
        Camera camera = ReflectionHelpers.getField(cameraManager, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // A frame without a code must not be decoded, so the screen stays open.
        shadowOf(camera).invokePreviewCallback(frame(size, null));
        AppHost.idle();
        assertFalse(scan.isFinishing());
        byte[] code = frame(size, "https://parking.example/lot?id=8");
        // the camera keeps giving frames; the scanner takes one while it is not busy with another
        assertTrue(AppHost.idleUntil(() -> {
            shadowOf(camera).invokePreviewCallback(code);
            return scan.isFinishing();
        }));
        Activity result = AppHost.followNext();
        assertTrue(result instanceof ScanResultActivity);
        assertEquals("https://parking.example/lot?id=8", ((TextView) result.findViewById(R.id.scan_result_url)).getText().toString());
    }

    @Test
    public void thePosterHoldsTheServersQrCodeAndIsShared() {
        AppHost.signIn("13800138000");
        Intent intent = poster("4f1e2d3c4b5a69788796a5b4c3d2e1f0");
        ActivityController<WeChatAppletActivity> screen = Robolectric.buildActivity(WeChatAppletActivity.class, intent);
        // The placeholder is read after create but before start, so replacing it with the server's
        // code can be detected.
        ImageView code = screen.create().get().findViewById(R.id.weixin_dialog_photo);
        Drawable placeholder = code.getDrawable();
        screen.start().resume().visible();
        WeChatAppletActivity poster = screen.get();
        assertTrue(AppHost.idleUntil(() -> code.getDrawable() != placeholder));

        AppHost.click(poster, R.id.weixin_dialog_share);
        Activity shareScreen = AppHost.followNext();
        assertTrue(shareScreen instanceof ShareActivity);
        String picture = shareScreen.getIntent().getStringExtra("path");
        // The shared picture must decode to the path followed by "?scene=" and the scene.
        assertEquals("pages/park/park?scene=lot=P1001", QrCodeDecoder.decode(picture));
        AppHost.click(shareScreen, R.id.share_wx);
        // Sharing to WeChat must finish the share screen.
        assertTrue(AppHost.idleUntil(shareScreen::isFinishing));
    }

    @Test
    public void theCashierDeskListsTheServersMethodsAndPaysFromTheBalance() {
        AppHost.signIn("13800138000");
        Intent intent = new Intent(AppHost.app(), CashierActivity.class)
                .putExtra("orderCode", "O20002").putExtra("productName", "停车费");
        CashierActivity cashier = AppHost.launch(CashierActivity.class, intent);
        // The payment methods come from the server, so the screen is awaited until they appear.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(cashier).contains("微信支付")));
        assertTrue(AppHost.texts(cashier).containsAll(Arrays.asList("余额支付", "支付宝支付")));
        // Read before paying so the drop in balance can be checked.
        long balance = backend.findUserByPhone("13800138000").rechargeBalance;

        // Paying with the preselected method must settle the order from the balance, finish the
        // screen and leave a payment message first in the list.
        AppHost.click(cashier, R.id.cashier_bt);
        assertTrue(AppHost.idleUntil(cashier::isFinishing));
        assertEquals(BackendState.ORDER_PAID, orderState("O20002"));
        assertTrue(backend.findUserByPhone("13800138000").rechargeBalance < balance);
        assertEquals("缴费成功", backend.state().messages.get(0).getString("title"));
    }

    // ---- the checks ----

    @Test
    public void weChatPayAtTheCashierDeskLeavesTheOrderUnpaid() {
        AppHost.signIn("13800138000");
        Intent intent = new Intent(AppHost.app(), CashierActivity.class)
                .putExtra("orderCode", "O20002").putExtra("productName", "停车费");
        CashierActivity cashier = AppHost.launch(CashierActivity.class, intent);
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(cashier).contains("微信支付")));
        // Selecting WeChat pay makes the same button create a payment order of that kind instead.
        AppHost.clickText(cashier, "微信支付");
        List<JSONObject> payments = backend.state().payOrders;
        int before = payments.size();
        AppHost.click(cashier, R.id.cashier_bt);

        // Waits for exactly one new payment order; the extra idle lets any later answers be
        // handled before the checks.
        assertTrue(AppHost.idleUntil(() -> payments.size() == before + 1));
        AppHost.idle();
        assertEquals("WX_APP", payments.get(before).getString("payProductEnum"));
        // The new payment stays at state 0, the order stays to-pay, and the screen neither
        // finishes nor keeps its loading dialog showing.
        assertEquals(0, payments.get(before).getIntValue("payState"));
        assertEquals(BackendState.ORDER_TO_PAY, orderState("O20002"));
        assertFalse(cashier.isFinishing() || cashier.loadingDialog.isShowing());
    }

    @Test
    public void theAgreementLinkOpensItsPageInTheWebView() {
        LoginNewActivity login = AppHost.launch(LoginNewActivity.class);
        // The agreement link must open the web screen with its title shown and its page loaded in
        // the web view.
        AppHost.click(login, R.id.fragment_code_h5Ly);
        Activity web = AppHost.followNext();
        assertTrue(web instanceof BaseWebActivity);
        assertTrue(AppHost.texts(web).contains("注册协议"));
        ProgressWebView view = web.findViewById(R.id.base_web_view);
        assertEquals("http://portal.example/noticeuser/agreement.html", view.getUrl());
    }

    @Test
    public void aWrongAppSecretIsToldAndThePosterCanBeLeft() {
        AppHost.signIn("13800138000");
        // The server rejects this secret; the message must be shown as a toast and the loading
        // dialog hidden.
        WeChatAppletActivity poster = AppHost.launch(WeChatAppletActivity.class, poster("0123456789abcdef0123456789abcdef"));
        assertTrue(AppHost.idleUntil(() -> "invalid appsecret".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(poster.loadingDialog.isShowing());
    }

    /** The poster screen for lot P1001's mini-program page, with the app id and the given secret as the server hands them. */
    private static Intent poster(String secret) {
        SmallShareBean share = new SmallShareBean();
        share.setAppid(AesCipher.encrypt("wx5c0de0a1b2c3d4e5", ApiConstants.CIPHER_KEY));
        share.setSecret(AesCipher.encrypt(secret, ApiConstants.CIPHER_KEY));
        share.setPath("pages/park/park");
        share.setScene("lot=P1001");
        return new Intent(AppHost.app(), WeChatAppletActivity.class).putExtra("smallShareBean", share);
    }

    /** A preview frame (NV21: luminance bytes, then colour) of a white scene, with a QR code of the text in its middle. */
    private static byte[] frame(Camera.Size size, String text) throws Exception {
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        int side = Math.min(size.width, size.height) - 40;
        BitMatrix code = text == null ? new BitMatrix(side) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int left = (size.width - side) / 2, top = (size.height - side) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean inCode = x >= left && x < left + side && y >= top && y < top + side;
                frame[y * size.width + x] = (byte) (inCode && code.get(x - left, y - top) ? 0 : 255);
            }
        }
        return frame;
    }

    /**
     * Searches only user C10001's orders; get() throws if the order id is not among them.
     */
    private int orderState(String orderId) {
        return backend.state().ordersOf("C10001").stream().filter(o -> o.orderId.equals(orderId)).findFirst().get().orderState;
    }
}
