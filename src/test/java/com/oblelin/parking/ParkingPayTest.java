/*
 * Exercises paying parking fees against a per-test backend: a single order by balance with its
 * coupon, every order at once, and single and batch WeChat payments that stay unpaid. It also
 * covers the order's photo viewer and a batch refused for too low a balance. setUp starts the
 * backend, signs in the seeded user and keeps that user's server record, whose balances the tests
 * set and read directly. The helpers reach the pay screens through the to-pay list and wait for
 * their data to load. Server amounts are in hundredths of the amounts shown on screen.
 */
package com.oblelin.parking;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.widget.PopupWindow;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.oblelin.parking.ui.parking.ParkingAllPayActivity;
import com.oblelin.parking.ui.parking.ParkingPayActivity;
import com.oblelin.parking.ui.parking.ParkingPayListActivity;
import com.oblelin.parking.ui.pay.WechatNoSecretPayActivity;
import com.oblelin.parking.ui.showimg.ProImagePagerActivity;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import backend.BackendServer;
import backend.BackendState;
import backend.PayApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying parking fees from the to-pay list (balance, coupon, all at once, WeChat), the order's photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ParkingPayTest {
    private BackendServer backend;
    /**
     * The server's own record of the signed-in user; changing its balances changes what the server
     * charges against.
     */
    private BackendState.User user;

    @Before
    public void setUp() {
        backend = AppHost.start();
        AppHost.signIn("13800138000");
        user = backend.findUserByPhone("13800138000");
    }

    /** The to-pay list, then the row of the plate: the pay screen with the order loaded. */
    private ParkingPayActivity openPayScreen(String plate) {
        Activity list = AppHost.launch(ParkingPayListActivity.class);
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(list).contains("车牌号 ：" + plate)));
        AppHost.clickText(list, "车牌号 ：" + plate);
        ParkingPayActivity pay = (ParkingPayActivity) AppHost.followNext();
        // The progress layout hides once the order has loaded, so callers can read its amounts at
        // once.
        assertTrue(AppHost.idleUntil(() -> pay.findViewById(R.id.layout_progress).getVisibility() != android.view.View.VISIBLE));
        return pay;
    }

    /** The to-pay list, all selected: the batch screen with both orders and the coupon loaded. */
    private ParkingAllPayActivity openBatch(Activity list) {
        // 京B67890 is the second order's plate; waiting for it ensures both rows exist before
        // select-all.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(list).contains("车牌号 ：京B67890")));
        AppHost.click(list, R.id.checkAll);
        AppHost.click(list, R.id.pay);
        ParkingAllPayActivity all = (ParkingAllPayActivity) AppHost.followNext();
        // 49.00 is 12.00 + 40.00 less the 3.00 coupon, and it is shown only once both orders and
        // the coupon have loaded.
        assertTrue(AppHost.idleUntil(() -> "49.00".equals(AppHost.shown(all, R.id.activity_parking_allpay_payNumTv))));
        return all;
    }

    /**
     * Fails the test with the id when the server holds no such order.
     */
    private BackendState.Order order(String orderId) {
        for (BackendState.Order order : backend.state().orders) {
            if (order.orderId.equals(orderId)) {
                return order;
            }
        }
        throw new AssertionError(orderId);
    }

    // ---- the jobs ----

    /** O20002: 1 h 50 min at 6.00 per started hour = 12.00; the 3.00 coupon (from 10.00) is taken first. */
    @Test
    public void balancePaysAnOrderLessItsCoupon() {
        ParkingPayActivity pay = openPayScreen("京A12345");
        assertEquals("总计费用 ：12.00", AppHost.shown(pay, R.id.activity_parking_pay_AllPrice));
        assertEquals("3.00元", AppHost.shown(pay, R.id.activity_parking_pay_hongbaoTv));
        // 12.00 less the 3.00 coupon leaves 9.00 to pay.
        assertEquals("9.00", AppHost.shown(pay, R.id.activity_parking_pay_payNumTv));

        AppHost.click(pay, R.id.activity_parking_pay_button);

        assertTrue(AppHost.idleUntil(pay::isFinishing));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Balances are in hundredths: the 35.00 held across both balances less the 9.00 charged.
        assertEquals(3500 - 900, user.rechargeBalance + user.sendBalance);
        assertEquals(BackendState.ORDER_PAID, order("O20002").orderState);
        // The coupon is spent, and the pay order records only the 900 actually charged, not the
        // 1200 total.
        assertEquals(1, backend.state().coupons.get(0).getIntValue("isUsed"));
        JSONObject payOrder = backend.state().payOrders.get(backend.state().payOrders.size() - 1);
        assertEquals(900, payOrder.getLongValue("actFee"));
        assertEquals("缴费成功", backend.state().messages.get(0).getString("title"));
    }

    /** Select all, pay: O20002 (12.00) and O20003 (3 h 10 min at 10.00 = 40.00) less the coupon. */
    @Test
    public void allOrdersArePaidAtOnce() {
        // Raised so that 49.00 fits; with the user's sendBalance, the total before paying is the
        // 10500 asserted below.
        user.rechargeBalance = 10000;
        Activity list = AppHost.launch(ParkingPayListActivity.class);
        ParkingAllPayActivity all = openBatch(list);
        assertEquals("总计费用 ：52.00", AppHost.shown(all, R.id.activity_parking_allpay_AllPrice));
        AppHost.idle();
        // After the loads finish, neither the progress layout nor the loading dialog may remain.
        assertFalse(all.findViewById(R.id.layout_progress).isShown() || all.loadingDialog.isShowing());

        AppHost.click(all, R.id.activity_parking_allpay_button);

        assertTrue(AppHost.idleUntil(all::isFinishing));
        assertEquals(10500 - 4900, user.rechargeBalance + user.sendBalance);
        assertEquals(BackendState.ORDER_PAID, order("O20002").orderState);
        assertEquals(BackendState.ORDER_PAID, order("O20003").orderState);
        // The to-pay list refreshes after the batch, so it either shows the empty text or no
        // longer lists the second plate.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(list).contains("暂无数据") || !AppHost.texts(list).contains("车牌号 ：京B67890")));
    }

    /** WeChat (no-password pay open for 京B67890) is not installed here: the payment stays unpaid. */
    @Test
    public void weChatPaymentEndsUnpaid() {
        ParkingPayActivity pay = openPayScreen("京B67890");
        // The count taken before paying indexes the pay order that this payment creates.
        int before = backend.state().payOrders.size();
        AppHost.clickText(pay, "微信");
        AppHost.click(pay, R.id.activity_parking_pay_button);

        assertTrue(AppHost.idleUntil(() -> backend.state().payOrders.size() > before));
        AppHost.idle();
        JSONObject payOrder = backend.state().payOrders.get(before);
        assertEquals("WX_APP", payOrder.getString("payProductEnum"));
        // The pay order is made for WeChat but stays at payState 0, so the order stays in arrears
        // and the balance is untouched.
        assertEquals(200, payOrder.getIntValue("busiType"));
        assertEquals(0, payOrder.getIntValue("payState"));
        assertEquals(BackendState.ORDER_ARREARS, order("O20003").orderState);
        assertEquals(3500, user.rechargeBalance + user.sendBalance);
        assertFalse(pay.isFinishing());

        // the provider's notice, when it comes, pays it
        PayApi.markPaid(backend.state(), payOrder.getString("payOrderId"));
        // Once the pay order is marked paid on the server, the order becomes paid and a
        // back-payment message comes first.
        assertEquals(BackendState.ORDER_PAID, order("O20003").orderState);
        assertEquals("补缴成功", backend.state().messages.get(0).getString("title"));
    }

    /** The order's photos open in the pager, which pages them. */
    @Test
    public void viewerPagesTheOrdersPhotos() {
        ParkingPayActivity pay = openPayScreen("京A12345");
        AdapterView<?> grid = pay.findViewById(R.id.activity_parking_pay_picList);
        // The order has two photos; clicking the first opens the pager on page 1/2.
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_img_iv).performClick();
        ProImagePagerActivity viewer = (ProImagePagerActivity) AppHost.followNext();
        assertNotNull(viewer);
        assertEquals("1/2", AppHost.shown(viewer, R.id.title_text));

        ViewPager pager = viewer.findViewById(R.id.pager);
        // Moving to the second page updates the title to 2/2.
        pager.setCurrentItem(1);
        AppHost.idle();
        assertEquals("2/2", AppHost.shown(viewer, R.id.title_text));

        // a long press offers to save the shown photo
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage and granted storage permissions let the save path run to its success
        // toast.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pager.getChildAt(1).findViewById(R.id.image).performLongClick();
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_pop_ok).performClick();
        assertTrue(AppHost.idleUntil(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Batch by WeChat for 京A12345 (no no-password pay): the set-up is offered; skipped, WeChat's own success is not taken for paid. */
    @Test
    public void batchByWeChatOffersTheSetUpAndAsksTheServer() {
        ParkingAllPayActivity all = openBatch(AppHost.launch(ParkingPayListActivity.class));
        // As in the single WeChat test, this count reveals the pay order the batch creates.
        int before = backend.state().payOrders.size();
        AppHost.clickText(all, "微信");
        AppHost.click(all, R.id.activity_parking_allpay_button);
        // The set-up screen starts only after the server answers, so its start is awaited.
        assertTrue(AppHost.idleUntil(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null));
        Activity setUp = AppHost.followNext();
        assertTrue(setUp instanceof WechatNoSecretPayActivity);
        // dialog_positive skips the set-up and goes straight to paying by WeChat, which creates a
        // pay order.
        AppHost.click(setUp, R.id.dialog_positive);
        assertTrue(AppHost.idleUntil(() -> backend.state().payOrders.size() > before));

        // Posts WeChat's result to the screen's EventBus subscriber tagged weChatPayResult; the
        // screen then asks the server, which still holds the orders unpaid.
        EventBus.getDefault().post(0, "weChatPayResult");

        assertTrue(AppHost.idleUntil(() -> "订单尚未支付".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(all.isFinishing());
        assertEquals(BackendState.ORDER_TO_PAY, order("O20002").orderState);
    }

    // ---- rules and error paths ----

    /** Without the coupon 12.00 + 40.00 less 3.00 is more than the 35.00 balance. */
    @Test
    public void tooLowABalanceIsRefused() {
        ParkingAllPayActivity all = openBatch(AppHost.launch(ParkingPayListActivity.class));
        int before = backend.state().payOrders.size();
        // 49.00 is due against a balance of 35.00.
        AppHost.click(all, R.id.activity_parking_allpay_button);

        // The refusal leaves everything as it was: the balance, the order state, no new pay order
        // and the coupon unused.
        assertTrue(AppHost.idleUntil(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(3500, user.rechargeBalance + user.sendBalance);
        assertEquals(BackendState.ORDER_TO_PAY, order("O20002").orderState);
        assertEquals(before, backend.state().payOrders.size());
        assertEquals(0, backend.state().coupons.get(0).getIntValue("isUsed"));
    }
}
