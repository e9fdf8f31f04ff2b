/*
 * Drives the balance, recharge and coupon screens, then checks what the backend server records:
 * pay orders, balances, recharges and messages. setUp signs in and keeps the server's user, so a
 * test can set balances before launching and compare them afterwards. Payment is imitated in two
 * separate steps. weChatReturnsPaid sends a WeChat pay response to WXPayEntryActivity through the
 * SDK, and PayApi.markPaid marks an order paid on the server. Their order decides whether the app
 * sees the recharge as done.
 */
package com.oblelin.parking;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.oblelin.parking.bean.HongBaoBean;
import com.oblelin.parking.common.PayHelper;
import com.oblelin.parking.ui.main.MainActivity;
import com.oblelin.parking.ui.parking.ParkingPayListActivity;
import com.oblelin.parking.ui.youhui.HongBaoActivity;
import com.oblelin.parking.ui.yue.ChongZhiActivity;
import com.oblelin.parking.ui.yue.YuEActivity;
import com.oblelin.parking.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.BackendState;
import backend.PayApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Balance and recharge (WeChat, Alipay, arrears, refused amounts), the coupon tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RechargeCouponTest {
    private BackendServer backend;
    /**
     * Held so the arrears test can zero the balances before MainActivity starts, and so assertions
     * can read the balances in cents.
     */
    private BackendState.User user;

    @Before
    public void setUp() {
        backend = AppHost.start();
        AppHost.signIn("13800138000");
        user = backend.findUserByPhone("13800138000");
    }

    /** 我的 tab, then the item with the id: the screen it opens. */
    private static Activity openFromSelf(MainActivity main, int id) {
        AppHost.clickText(main, "我的");
        AppHost.click(main, id);
        return AppHost.followNext();
    }

    /**
     * Returns the newest pay order and assumes the list is not empty; tests call it only after
     * waiting for a new order.
     */
    private JSONObject lastPayOrder() {
        List<JSONObject> payOrders = backend.state().payOrders;
        return payOrders.get(payOrders.size() - 1);
    }

    /** WeChat hands its pay result (paid) back to the app's entry activity, as the WeChat app would. */
    private static void weChatReturnsPaid() {
        PayResp resp = new PayResp();
        // An errCode of 0 is the WeChat SDK's success code, so the app receives a paid result.
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = AppHost.app().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + PayHelper.appId;
        MMessageActV2.send(AppHost.app(), args);
        // Sending the message starts the entry activity; following it lets that activity handle
        // the response before the idle.
        AppHost.followNext();
        AppHost.idle();
    }

    // ---- the jobs ----

    /** 我的余额 → 充值, 500元 (52.00 credited for 50.00) by WeChat: unpaid until the provider's notice. */
    @Test
    public void weChatRechargeRaisesTheBalanceOnceMarkedPaid() {
        MainActivity main = AppHost.launch(MainActivity.class);
        Activity yue = openFromSelf(main, R.id.self_yuer_ly);
        assertTrue(yue instanceof YuEActivity);
        // The seeded balance of 3500 cents shows as 35.00, which matches the sum asserted below.
        assertTrue(AppHost.idleUntil(() -> "35.00".equals(AppHost.shown(yue, R.id.activity_yue_zongNum))));
        AppHost.click(yue, R.id.activity_yue_button);
        Activity recharge = AppHost.followNext();
        assertTrue(recharge instanceof ChongZhiActivity);
        assertTrue(AppHost.texts(recharge).containsAll(List.of("200元", "500元", "1000元")));
        AppHost.clickText(recharge, "500元");
        assertEquals("￥500.00", AppHost.shown(recharge, R.id.acticity_chongzhi_num));
        AppHost.clickText(recharge, "微信");
        // The order count is taken before the click, so the wait below detects only the order this
        // click creates.
        int payments = backend.state().payOrders.size();
        AppHost.click(recharge, R.id.acticity_chongzhi_go);

        assertTrue(AppHost.idleUntil(() -> backend.state().payOrders.size() > payments));
        AppHost.idle();
        JSONObject payOrder = lastPayOrder();
        assertEquals(400, payOrder.getIntValue("busiType"));
        assertEquals("WX_APP", payOrder.getString("payProductEnum"));
        // The order is in cents: 50000 is the 500.00 chosen, still unpaid (state 0), with the
        // balance untouched.
        assertEquals(50000, payOrder.getLongValue("actFee"));
        assertEquals(0, payOrder.getIntValue("payState"));
        assertEquals(3500, user.rechargeBalance + user.sendBalance);
        assertFalse(recharge.isFinishing());

        // WeChat returns before the provider's notice reaches the server: not recharged yet
        weChatReturnsPaid();
        AppHost.idle();
        assertFalse(recharge.isFinishing());
        // Without the server-side notice, WeChat's success alone must neither close the screen nor
        // show the success toast.
        assertFalse("充值成功".equals(ShadowToast.getTextOfLatestToast()));

        // the provider's notice reaches the server, then WeChat returns to the app
        PayApi.markPaid(backend.state(), payOrder.getString("payOrderId"));
        weChatReturnsPaid();

        assertTrue(AppHost.idleUntil(recharge::isFinishing));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // The 555.00 total is the earlier 35.00 plus 520.00 credited, and it is shown split
        // between the recharge and gift columns as 530.00 and 25.00.
        assertTrue(AppHost.idleUntil(() -> "555.00".equals(AppHost.shown(yue, R.id.activity_yue_zongNum))));
        assertEquals("530.00", AppHost.shown(yue, R.id.activity_yue_chongzhiNum));
        assertEquals("25.00", AppHost.shown(yue, R.id.activity_yue_zengsongNum));
        // The server also records a 充值成功 message as its first message.
        assertEquals("充值成功", backend.state().messages.get(0).getString("title"));
    }

    /**
     * With no balance and an order in arrears, the start-up popup's 立即充值 opens the recharge
     * with the arrears row, which leads to the to-pay list; Alipay is cancelled here, so the
     * recharge stays unpaid until marked paid, and 我的余额 then shows it.
     */
    @Test
    public void arrearsRechargeByAlipayEndsUnpaid() {
        user.rechargeBalance = 0;
        user.sendBalance = 0;
        MainActivity main = AppHost.launch(MainActivity.class);
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup only appears because both balances were zeroed before launch.
        popup.getContentView().findViewById(R.id.tvTextThree).performClick();
        AppHost.idle();
        Activity recharge = AppHost.followNext();
        assertTrue(recharge instanceof ChongZhiActivity);
        // The recharge screen opened from the popup carries a positive arrears amount, which makes
        // it show the arrears row.
        assertTrue(recharge.getIntent().getLongExtra("arrearageAmount", 0) > 0);

        AppHost.click(recharge, R.id.rlOwe);
        Activity toPay = AppHost.followNext();
        assertTrue(toPay instanceof ParkingPayListActivity);
        assertTrue(toPay.getIntent().getBooleanExtra("oweStatusGonePay", false));

        // The to-pay list opened above is left alone; the clicks continue on the recharge screen.
        AppHost.clickText(recharge, "支付宝");
        AppHost.click(recharge, R.id.acticity_chongzhi_go);
        assertTrue(AppHost.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject payOrder = lastPayOrder();
        assertEquals("ALI_APP", payOrder.getString("payProductEnum"));
        // With no amount clicked, the order is for 20000 cents (200.00), and a cancelled Alipay
        // leaves it unpaid and the balance at 0.
        assertEquals(20000, payOrder.getLongValue("actFee"));
        assertEquals(0, payOrder.getIntValue("payState"));
        assertEquals(0, user.rechargeBalance + user.sendBalance);
        assertFalse(recharge.isFinishing());

        PayApi.markPaid(backend.state(), payOrder.getString("payOrderId"));
        Activity yue = openFromSelf(main, R.id.self_yuer_ly);
        // Marking the order paid on the server alone is enough for 我的余额 to show 200.00.
        assertTrue(AppHost.idleUntil(() -> "200.00".equals(AppHost.shown(yue, R.id.activity_yue_zongNum))));
    }

    /** 我的卡券: 未使用 lists the usable coupon, 已使用 the used and the expired ones, each with its validity. */
    @Test
    public void eachCouponTabShowsTheCouponsOfItsState() {
        MainActivity main = AppHost.launch(MainActivity.class);
        Activity coupons = openFromSelf(main, R.id.self_youhui_ly);
        assertTrue(coupons instanceof HongBaoActivity);
        ViewPager pager = coupons.findViewById(R.id.activity_hongbao_viewpager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        List<Fragment> tabs = List.of(pages.getItem(0), pages.getItem(1));
        // Both tabs load asynchronously, so the wait holds until tab 0 lists one coupon and tab 1
        // lists two; cardNos returns an empty list while an adapter is still missing.
        assertTrue(AppHost.idleUntil(() -> cardNos(tabs.get(0)).size() == 1 && cardNos(tabs.get(1)).size() == 2));
        assertEquals(List.of("H40001"), cardNos(tabs.get(0)));
        assertEquals(List.of("H40002", "H40003"), cardNos(tabs.get(1)));

        ListView unused = tabs.get(0).getView().findViewById(R.id.fragment_hongbao_list);
        // Passing a null convertView makes the adapter build a fresh row to inspect.
        View row = unused.getAdapter().getView(0, null, unused);
        assertEquals("3元", shown(row, R.id.item_hongbao_redpakPriceTv));
        assertEquals("满10元可用", shown(row, R.id.item_hongbao_redPakLimiteTv));
        assertTrue(shown(row, R.id.item_hongbao_redpakValidTimeTv).matches("【\\d{4}-\\d\\d-\\d\\d至\\d{4}-\\d\\d-\\d\\d】"));
        // The marker image is hidden on the usable coupon and shown on the second row of the
        // used-or-expired tab.
        assertEquals(View.GONE, row.findViewById(R.id.item_hongbao_iv).getVisibility());
        ListView usedOrExpired = tabs.get(1).getView().findViewById(R.id.fragment_hongbao_list);
        assertEquals(View.VISIBLE, usedOrExpired.getAdapter().getView(1, null, usedOrExpired)
                .findViewById(R.id.item_hongbao_iv).getVisibility());
    }

    // ---- rules and error paths ----

    /** 去充值 on the home page: no amount offered, no payment chosen, a zero amount: each refused. */
    @Test
    public void emptyOrZeroAmountIsRefused() {
        // With no amount templates, nothing can be selected, so paying with WeChat is refused for
        // lack of an amount.
        backend.state().rechargeMoulds.clear();
        int payments = backend.state().payOrders.size();
        MainActivity main = AppHost.launch(MainActivity.class);
        AppHost.clickText(main, "去充值");
        Activity recharge = AppHost.followNext();
        assertTrue(recharge instanceof ChongZhiActivity);
        AppHost.clickText(recharge, "微信");
        AppHost.click(recharge, R.id.acticity_chongzhi_go);
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());

        JSONObject zero = new JSONObject();
        zero.put("name", "0元");
        // A single template named 0元 gives the next screen an amount that can be chosen but is
        // zero.
        backend.state().rechargeMoulds.add(zero);
        // A fresh screen is launched so it loads the new template list.
        Activity again = AppHost.launch(ChongZhiActivity.class);
        AppHost.click(again, R.id.acticity_chongzhi_go);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        AppHost.clickText(again, "微信");
        AppHost.sleep(2000);
        AppHost.click(again, R.id.acticity_chongzhi_go);
        // The zero amount is refused only after the click, and neither a recharge nor a pay order
        // may be created.
        assertTrue(AppHost.idleUntil(() -> "充值金额不正确".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(backend.state().recharges.isEmpty());
        assertEquals(payments, backend.state().payOrders.size());
    }

    private static String shown(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> cardNos(Fragment tab) {
        List<String> out = new ArrayList<>();
        ListView list = tab.getView().findViewById(R.id.fragment_hongbao_list);
        // The adapter is checked for null on each pass, so a tab whose list is not yet loaded
        // yields an empty list instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((HongBaoBean) list.getAdapter().getItem(i)).getCustCardNo());
        }
        return out;
    }
}
