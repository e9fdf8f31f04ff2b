/*
 * Buys a monthly card end to end: from 月卡管理 on the main screen through the lot list, the card
 * kinds and the pay screen, picking a bound car on a screen started for a result and paying from
 * balance. setUp signs in the seeded user and sets its recharge balance to 100000 fen; the tests
 * read that back together with sendBalance. openCardPay leaves the pay screen ready, and each test
 * then presses pay. One test expects the card in My cards and in the server's state. The other
 * removes the plate on the server first and expects a refusal with nothing changed.
 */
package com.oblelin.parking;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.oblelin.parking.ui.cardlist.BuyCardActivity;
import com.oblelin.parking.ui.cardlist.CardListActivity;
import com.oblelin.parking.ui.cardlist.CardPayActivity;
import com.oblelin.parking.ui.cardlist.MyCardDetailActivity;
import com.oblelin.parking.ui.cardlist.MyCardListActivity;
import com.oblelin.parking.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import backend.BackendServer;
import backend.BackendState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Monthly cards: from the home tab's 月卡管理 to a card bought by balance, then My cards. */
@RunWith(RobolectricTestRunner.class)
public class VipCardTest {
    private BackendServer backend;
    /**
     * The server's own user record, so balance changes made by requests show here directly.
     */
    private BackendState.User user;

    @Before
    public void setUp() {
        backend = AppHost.start();
        AppHost.signIn("13800138000");
        user = backend.findUserByPhone("13800138000");
        // 100000 fen covers the 60000 fen card; with the user's sendBalance the total is the
        // 100500 fen that both tests start from.
        user.rechargeBalance = 100000;
    }

    /** 月卡管理, the lot, its month card, the plate picked from the bound cars, balance. */
    private CardPayActivity openCardPay() {
        MainActivity main = AppHost.launch(MainActivity.class);
        AppHost.clickText(main, "月卡管理");
        CardListActivity lots = (CardListActivity) AppHost.followNext();
        // Lots load asynchronously; both seeded lots must be listed before one is picked.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(lots).contains("王府井大街停车场")));
        assertTrue(AppHost.texts(lots).contains("天安门东停车场"));
        AppHost.clickText(lots, "王府井大街停车场");
        BuyCardActivity kinds = (BuyCardActivity) AppHost.followNext();
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(kinds).contains("小型车月卡")));
        AppHost.clickText(kinds, "小型车月卡");
        CardPayActivity pay = (CardPayActivity) AppHost.followNext();
        // 600.00元 is 60000 fen, the amount taken from the balance on purchase.
        assertEquals("600.00元", AppHost.shown(pay, R.id.activity_card_pay_payNumTv));

        AppHost.click(pay, R.id.activity_card_pay_carName);
        // Peeked before following, so the request intent is kept for handing the result back.
        ShadowActivity.IntentForResult pick = shadowOf(pay).peekNextStartedActivityForResult();
        Activity cars = AppHost.followNext();
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(cars).contains("京A12345")));
        AppHost.clickText(cars, "京A12345");
        assertTrue(cars.isFinishing());
        // The car screen's result code and intent are delivered to the pay screen by hand.
        shadowOf(pay).receiveResult(pick.intent, shadowOf(cars).getResultCode(), shadowOf(cars).getResultIntent());
        assertEquals("京A12345", AppHost.shown(pay, R.id.activity_card_pay_carName));
        // Picks balance as the way to pay.
        AppHost.clickText(pay, "余额");
        return pay;
    }

    @Test
    public void cardBoughtByBalanceIsInMyCards() {
        CardPayActivity pay = openCardPay();
        AppHost.click(pay, R.id.activity_card_pay_button);

        assertTrue(AppHost.idleUntil(pay::isFinishing));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        // 100500 before, minus the 60000 fen card, leaves 40500 across both balances.
        assertEquals(100500 - 60000, user.rechargeBalance + user.sendBalance);
        MyCardListActivity mine = (MyCardListActivity) AppHost.followNext();
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        Calendar end = Calendar.getInstance();
        String valid = "有效期：" + day.format(end.getTime());
        // The card is valid from today to today plus 30 days, in yyyy.MM.dd joined by "-".
        end.add(Calendar.DAY_OF_MONTH, 30);
        String range = valid + "-" + day.format(end.getTime());
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(mine).contains(range)));

        AppHost.clickText(mine, range);
        MyCardDetailActivity detail = (MyCardDetailActivity) AppHost.followNext();
        android.widget.ListView lots = detail.findViewById(R.id.activity_mycard_detail_list);
        // The card's detail lists exactly one lot.
        assertTrue(AppHost.idleUntil(() -> lots.getAdapter().getCount() == 1));
        // The loading dialog must be gone once the list has arrived.
        assertFalse(detail.loadingDialog.isShowing());
        JSONObject card = backend.state().vipCards.get(0);
        assertEquals("京A12345", card.getString("carNumber"));
        // The purchase also leaves a message for the user.
        assertEquals("购卡成功", backend.state().messages.get(0).getString("title"));
    }

    /** The server sells a card only to a plate the user has bound: unbound after the pick, it is refused. */
    @Test
    public void plateNotBoundCannotBuy() {
        CardPayActivity pay = openCardPay();
        // The plate is removed on the server after it was picked, so only the server's own check
        // can refuse the purchase.
        backend.state().cars.removeIf(car -> "京A12345".equals(car.getString("carNumber")));
        int cards = backend.state().vipCards.size();

        AppHost.click(pay, R.id.activity_card_pay_button);

        assertTrue(AppHost.idleUntil(() -> "车辆京A12345未绑定，请先绑定车辆".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(cards, backend.state().vipCards.size());
        // The balance is still 100500 fen.
        assertEquals(100500, user.rechargeBalance + user.sendBalance);
        assertTrue(!pay.isFinishing());
    }
}
