package com.oblelin.parking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.bean.LoginInfo;
import com.oblelin.parking.ui.car.AddCarActivity;
import com.oblelin.parking.ui.main.MainActivity;
import com.oblelin.parking.ui.parking.ParkingAllPayActivity;
import com.oblelin.parking.ui.parking.ParkingPayActivity;
import com.oblelin.parking.ui.parking.ParkingPayListActivity;
import com.oblelin.parking.ui.parking.ParkingRecordActivity;
import com.oblelin.parking.ui.pay.WechatInsensibilityPayActivity;
import com.oblelin.parking.ui.pay.WechatNoSecretPayActivity;
import com.oblelin.parking.ui.yue.ChongZhiActivity;
import com.oblelin.parking.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;
import backend.BackendState;
import backend.PayApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Parking records (the two tabs, deleting a paid one, an unpaid one asked by plate), WeChat
 * no-password and automatic pay set-up, Alipay, and MainActivity's arrears popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ParkingRecordTest {
    private BackendServer backend;
    private BackendState.User user;

    @Before
    public void setUp() {
        backend = AppHost.start();
        AppHost.signIn("13800138000");
        user = backend.findUserByPhone("13800138000");
    }

    /** 我的, 停车记录: the records screen with both tabs loaded. */
    private ParkingRecordActivity openRecords() {
        MainActivity main = AppHost.launch(MainActivity.class);
        AppHost.clickText(main, "我的");
        AppHost.click(main, R.id.self_jilu);
        ParkingRecordActivity records = (ParkingRecordActivity) AppHost.followNext();
        assertTrue(AppHost.idleUntil(() -> tab(records, 1).getCount() > 0 && tab(records, 2).getCount() > 0));
        return records;
    }

    /** The list of the records tab with the code (1 paid, 2 to pay). */
    private static ListView tab(FragmentActivity records, int code) {
        for (Fragment fragment : records.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && fragment.getArguments().getInt("code") == code) {
                return fragment.getView().findViewById(R.id.fragment_parking_record_list);
            }
        }
        throw new AssertionError("no tab " + code);
    }

    private static String plateOf(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.item_parking_record_carName)).getText().toString();
    }

    /** Taps the row's delete mark and agrees in the dialog. */
    private static void deleteRow(ListView list, int position) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.item_parking_record_delet).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        AppHost.idle();
    }

    private BackendState.Order order(String orderId) {
        for (BackendState.Order order : backend.state().orders) {
            if (order.orderId.equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    private JSONObject car(String plate) {
        for (JSONObject car : backend.state().cars) {
            if (plate.equals(car.getString("carNumber"))) {
                return car;
            }
        }
        throw new AssertionError(plate);
    }

    /** The to-pay list, the plate's row, the method: the pay screen's button pressed. */
    private ParkingPayActivity payBy(String plate, String method) {
        Activity list = AppHost.launch(ParkingPayListActivity.class);
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(list).contains("车牌号 ：" + plate)));
        AppHost.clickText(list, "车牌号 ：" + plate);
        ParkingPayActivity pay = (ParkingPayActivity) AppHost.followNext();
        assertTrue(AppHost.idleUntil(() -> pay.findViewById(R.id.layout_progress).getVisibility() != View.VISIBLE));
        AppHost.clickText(pay, method);
        AppHost.click(pay, R.id.activity_parking_pay_button);
        return pay;
    }

    /** The screen the app started next, waiting for the server's answer that starts it. */
    private static Activity next() {
        assertTrue(AppHost.idleUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null));
        return AppHost.followNext();
    }

    /** MainActivity with the balance spent: the arrears popup it shows. */
    private PopupWindow arrearsPopup() {
        user.rechargeBalance = 0;
        user.sendBalance = 0;
        AppHost.launch(MainActivity.class);
        assertTrue(AppHost.idleUntil(() -> shadowOf(AppHost.app()).getLatestPopupWindow() != null
                && shadowOf(AppHost.app()).getLatestPopupWindow().isShowing()));
        return shadowOf(AppHost.app()).getLatestPopupWindow();
    }

    private static String popupText(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    // ---- the jobs ----

    /** Paid records in the first tab, those to pay in the second; a paid one is deleted on the server. */
    @Test
    public void recordsAreListedByTabAndAPaidOneIsDeleted() {
        ParkingRecordActivity records = openRecords();
        ListView paid = tab(records, 1);
        ListView toPay = tab(records, 2);
        assertEquals(2, paid.getCount());
        assertEquals("车牌号 ：京B67890", plateOf(paid, 1));
        assertEquals(2, toPay.getCount());
        assertEquals("去补缴", ((TextView) toPay.getAdapter().getView(1, null, toPay).findViewById(R.id.item_parking_record_qianfei)).getText());

        deleteRow(paid, 1);

        assertTrue(AppHost.idleUntil(() -> paid.getCount() == 1));
        assertNull(order("O20005"));
        assertEquals("车牌号 ：京A12345", plateOf(paid, 0));
    }

    /** 缴费 by a bound car (AddCarActivity's pay mode): the plate's unpaid order, asked by plate. */
    @Test
    public void aPlatesUnpaidOrderIsShownByItsPlate() {
        Activity cars = AppHost.launch(AddCarActivity.class, new Intent(AppHost.app(), AddCarActivity.class).putExtra("code", 1));
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(cars).contains("京B67890")));
        assertFalse(((AddCarActivity) cars).loadingDialog.isShowing());
        AppHost.clickText(cars, "京B67890");
        ParkingPayActivity pay = (ParkingPayActivity) AppHost.followNext();
        assertTrue(AppHost.idleUntil(() -> "总计费用 ：40.00".equals(AppHost.shown(pay, R.id.activity_parking_pay_AllPrice))));
        assertEquals("停车场名称：天安门东停车场", AppHost.shown(pay, R.id.activity_parking_pay_parkName));
    }

    /**
     * No-password pay is not open for 京A12345: paying by WeChat offers to open it. The server's
     * state goes to WeChat for authorization, which is missing here; WeChat's answer, when it
     * comes, signs the user in to WeChat on the server, and the contract page goes to WeChat too.
     */
    @Test
    public void noPasswordPayIsSetUpThroughWeChat() {
        payBy("京A12345", "微信");
        Activity setUp = next();
        assertTrue(setUp instanceof WechatNoSecretPayActivity);
        assertEquals("是否开通免密支付？", AppHost.shown(setUp, R.id.dialog_message_tv));

        AppHost.click(setUp, R.id.dialog_negtive);
        AppHost.idle();
        assertFalse(setUp.isFinishing());
        assertNull(LoginPrefs.getInstance(AppHost.app()).getLoginInfo().getWxAppId());
        assertEquals(1, weChatRefusals());

        // WeChat's answer to the authorization, with the state the server issued
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-auth-code-1";
        resp.state = PayApi.wechatState(user);
        AppHost.launch(WXEntryActivity.class, fromWeChat(resp));

        assertTrue(AppHost.idleUntil(setUp::isFinishing));
        assertEquals(2, weChatRefusals());
        LoginInfo info = LoginPrefs.getInstance(AppHost.app()).getLoginInfo();
        assertEquals("oWx-openid-zhangsan", info.getWxOpenId());
        assertTrue(info.getWxAppId().startsWith("wx"));
    }

    /** With no-password pay open and the car checked, paying by WeChat offers automatic pay, which goes to WeChat. */
    @Test
    public void automaticPayIsSetUpThroughWeChat() {
        car("京A12345").put("wxNoPwdPay", true);
        // the WeChat ids an earlier authorization (the no-password set-up) left
        LoginInfo info = LoginPrefs.getInstance(AppHost.app()).getLoginInfo();
        info.setWxAppId("wx3a5c7e9b1d2f4a60");
        info.setWxOpenId("oWx-openid-zhangsan");
        LoginPrefs.getInstance(AppHost.app()).saveLoginInfo(info);

        payBy("京A12345", "微信");
        Activity setUp = next();
        assertTrue(setUp instanceof WechatInsensibilityPayActivity);
        assertEquals("是否开通无感支付？", AppHost.shown(setUp, R.id.dialog_message_tv));

        AppHost.click(setUp, R.id.dialog_negtive);

        assertTrue(AppHost.idleUntil(setUp::isFinishing));
        assertEquals(1, weChatRefusals());
    }

    /** Alipay can't pay on this machine (no Alipay app, no way out): the screen says it failed, the order stays unpaid. */
    @Test
    public void alipayPaymentEndsUnpaid() {
        int before = backend.state().payOrders.size();
        // a phone that has been on a while: the SDK refuses a payment within 3 s of its clock's start as a repeat
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        ParkingPayActivity pay = payBy("京A12345", "支付宝");

        assertTrue(AppHost.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("ALI_APP", backend.state().payOrders.get(before).getString("payProductEnum"));
        assertEquals(0, backend.state().payOrders.get(before).getIntValue("payState"));
        assertEquals(BackendState.ORDER_TO_PAY, order("O20002").orderState);
        assertFalse(pay.isFinishing());
    }

    /** Balance 0 and two orders to pay: the popup sums them, and 立即缴费 pays them all at once. */
    @Test
    public void arrearsPopupLeadsToPayingAll() {
        PopupWindow popup = arrearsPopup();
        assertEquals("您有52.00元停车费需缴纳", popupText(popup, R.id.tvTextOne));

        popup.getContentView().findViewById(R.id.tvTextFour).performClick();

        assertFalse(popup.isShowing());
        ParkingAllPayActivity all = (ParkingAllPayActivity) AppHost.followNext();
        assertTrue(AppHost.idleUntil(() -> "总计费用 ：52.00".equals(AppHost.shown(all, R.id.activity_parking_allpay_AllPrice))));
    }

    // ---- rules and error paths ----

    /** A record deleted elsewhere meanwhile: the server says so and the row stays. */
    @Test
    public void deletingARecordTheServerNoLongerHasIsRefused() {
        ParkingRecordActivity records = openRecords();
        ListView paid = tab(records, 1);
        backend.state().orders.remove(order("O20005"));

        deleteRow(paid, 1);

        assertTrue(AppHost.idleUntil(() -> "暂无订单".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, paid.getCount());
    }

    /** A plate with nothing to pay shows the no-order view. */
    @Test
    public void aPlateWithoutUnpaidOrdersShowsNone() {
        order("O20003").orderState = BackendState.ORDER_PAID;
        Activity cars = AppHost.launch(AddCarActivity.class, new Intent(AppHost.app(), AddCarActivity.class).putExtra("code", 1));
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(cars).contains("京B67890")));
        AppHost.clickText(cars, "京B67890");
        ParkingPayActivity pay = (ParkingPayActivity) AppHost.followNext();
        assertTrue(AppHost.idleUntil(() -> pay.findViewById(R.id.layout_nomessage).getVisibility() == View.VISIBLE));
        assertEquals("车牌 京B67890 暂时无订单", AppHost.shown(pay, R.id.layout_nomessage_tv));
    }

    /** 直接支付 skips the set-up: the screen pays by WeChat at once, which stays unpaid here. */
    @Test
    public void skippingTheSetUpPaysByWeChat() {
        int before = backend.state().payOrders.size();
        ParkingPayActivity pay = payBy("京A12345", "微信");
        Activity setUp = next();
        AppHost.click(setUp, R.id.dialog_positive);

        assertTrue(setUp.isFinishing());
        assertTrue(AppHost.idleUntil(() -> backend.state().payOrders.size() > before));
        assertEquals("WX_APP", backend.state().payOrders.get(before).getString("payProductEnum"));
        assertEquals(0, backend.state().payOrders.get(before).getIntValue("payState"));
        assertTrue(AppHost.idleUntil(() -> weChatRefusals() == 1));
        assertFalse(pay.isFinishing());
    }

    /** One order to pay: 立即缴费 opens that order (a back-pay one, code 2); 立即充值 tops up with the arrears shown. */
    @Test
    public void arrearsPopupWithOneOrderOpensItOrTopsUp() {
        order("O20002").orderState = BackendState.ORDER_PAID;
        PopupWindow popup = arrearsPopup();
        assertEquals("您有40.00元停车费需缴纳", popupText(popup, R.id.tvTextOne));
        popup.getContentView().findViewById(R.id.tvTextFour).performClick();
        Intent pay = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(ParkingPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(2, pay.getIntExtra("code", 0));

        popup.showAsDropDown(popup.getContentView());
        popup.getContentView().findViewById(R.id.tvTextThree).performClick();
        ChongZhiActivity topUp = (ChongZhiActivity) AppHost.followNext();
        assertEquals(View.VISIBLE, topUp.findViewById(R.id.rlOwe).getVisibility());
    }

    /** Nothing to pay and no balance: a top-up prompt, whose 取消 opens nothing. */
    @Test
    public void noArrearsPromptsATopUpOnly() {
        order("O20002").orderState = BackendState.ORDER_PAID;
        order("O20003").orderState = BackendState.ORDER_PAID;
        PopupWindow popup = arrearsPopup();
        assertEquals("充值停车、随停随走", popupText(popup, R.id.tvTextOne));
        assertEquals("取消", popupText(popup, R.id.tvTextFour));

        popup.getContentView().findViewById(R.id.tvTextFour).performClick();

        assertFalse(popup.isShowing());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    // ---- WeChat's side ----

    /** How many requests the WeChat SDK refused because WeChat (its signed app) is not on the phone. */
    private static long weChatRefusals() {
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .filter(item -> item.msg.startsWith("sendReq failed")).count();
    }

    /** The intent WeChat sends the app's WXEntryActivity with its answer, as the open SDK checks it. */
    private static Intent fromWeChat(SendAuth.Resp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        return new Intent(AppHost.app(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
    }
}
