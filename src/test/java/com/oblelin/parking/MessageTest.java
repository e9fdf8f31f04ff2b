/*
 * Drives the app's message features end to end against an in-process backend that AppHost starts
 * for each test. It covers a balance payment that produces a message, the list screen's read and
 * delete actions, and the edit popup's mark-all-read and delete-all. It also carries a server push
 * through the push SDK's services into a notification whose tap is replayed. Assertions check both
 * the on-screen rows and the backend's stored messages, so each UI action is followed by idleUntil
 * until the server state has changed.
 */
package com.oblelin.parking;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.oblelin.parking.account.LoginPrefs;
import com.oblelin.parking.receiver.NotificationBroadcastReceiver;
import com.oblelin.parking.service.MyPushIntentService;
import com.oblelin.parking.service.NotificationService;
import com.oblelin.parking.ui.main.MainActivity;
import com.oblelin.parking.ui.message.MessageListActivity;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message list (read, delete, the edit popup), a push through to its notification's tap. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessageTest {
    /**
     * Fresh for each test from setUp; its state() is read directly to see what the app's requests
     * changed.
     */
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = AppHost.start();
    }

    @Test
    public void paymentMessageIsListedUnreadOpenedAsReadThenDeleted() {
        AppHost.signIn("13800138000");
        // a payment by balance: the server tells the user of it
        android.app.Activity toPay = AppHost.launch(com.oblelin.parking.ui.parking.ParkingPayListActivity.class);
        // The to-pay list loads asynchronously, so the row is clicked only once its plate text is
        // present.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(toPay).contains("车牌号 ：京A12345")));
        AppHost.clickText(toPay, "车牌号 ：京A12345");
        android.app.Activity pay = AppHost.followNext();
        // Waits until the pay screen shows 9.00 due, meaning the order has loaded, before pressing
        // pay; the screen finishing marks success.
        assertTrue(AppHost.idleUntil(() -> "9.00".equals(((TextView) pay.findViewById(R.id.activity_parking_pay_payNumTv)).getText().toString())));
        AppHost.click(pay, R.id.activity_parking_pay_button);
        assertTrue(AppHost.idleUntil(pay::isFinishing));
        // The payment puts its message at index 0, and the list then holds it plus the two seeded
        // messages, hence a count of 3.
        JSONObject paid = backend.state().messages.get(0);
        ListView list = openMessageList().findViewById(R.id.message_list_listview);
        assertTrue(AppHost.idleUntil(() -> list.getCount() == 3));

        // row() builds a new view from the adapter on every call, so it is called again after each
        // state change instead of reusing this view.
        View row = row(list, 0);
        assertEquals("缴费成功", ((TextView) row.findViewById(R.id.item_mesage_titleTv)).getText().toString());
        // The tip view marks an unread row; a click must both set the server's flag to "1" and
        // hide the tip.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_mesage_tip).getVisibility());
        row.performClick();
        assertTrue(AppHost.idleUntil(() -> "1".equals(paid.getString("flag"))));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_mesage_tip).getVisibility());

        // ll_menu is the row's delete action; the removal of this exact message object is awaited,
        // and then the count drops from 3 to 2.
        row(list, 0).findViewById(R.id.ll_menu).performClick();
        assertTrue(AppHost.idleUntil(() -> !backend.state().messages.contains(paid)));
        assertEquals(2, list.getCount());
    }

    @Test
    public void editPopupMarksAllReadThenDeletesAll() {
        AppHost.signIn("13800138000");
        MessageListActivity screen = openMessageList();
        // Only the two seeded messages exist, since no payment is made in this test.
        assertTrue(AppHost.idleUntil(() -> ((ListView) screen.findViewById(R.id.message_list_listview)).getCount() == 2));

        popupAction(screen, R.id.edit_upmemessage);
        // The read flags are checked on the server first, then on both rows, because the rows
        // redraw only after the server answers.
        assertTrue(AppHost.idleUntil(() -> backend.state().messages.stream().allMatch(m -> "1".equals(m.getString("flag")))));
        ListView list = screen.findViewById(R.id.message_list_listview);
        assertTrue(AppHost.idleUntil(() -> row(list, 0).findViewById(R.id.item_mesage_tip).getVisibility() == View.GONE
                && row(list, 1).findViewById(R.id.item_mesage_tip).getVisibility() == View.GONE));

        popupAction(screen, R.id.edit_delemessage);
        assertTrue(AppHost.idleUntil(() -> backend.state().messages.isEmpty()));
        // Once every message is deleted, the empty-state layout replaces the list.
        assertTrue(screen.findViewById(R.id.layout_nomessage).isShown());
    }

    @Test
    public void pushedMessageBecomesANotificationWhoseTapIsHandled() throws Exception {
        AppHost.signIn("13800138000");
        AppHost.launch(MainActivity.class);
        String token = PushAgent.getInstance(AppHost.app()).getRegistrationId();
        // MainActivity registers the push SDK's token with the server; the test waits until that
        // device is stored against the signed-in customer, because pushes are addressed by this
        // token.
        assertTrue(AppHost.idleUntil(() -> backend.state().devices.stream().anyMatch(d ->
                token.equals(d.getString("devicePushNumber")) && "C10001".equals(d.getString("custId")))));

        // Adding a message on the server queues a push to the registered device, which
        // pushToNotification then takes.
        JSONObject paid = backend.state().addMessage("C10001", "缴费成功", "您已成功支付停车费5.00元。", "1");
        Notification shown = pushToNotification(token);
        assertEquals("缴费成功", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您已成功支付停车费5.00元。", shown.extras.getString(Notification.EXTRA_TEXT));
        // signed in: the tap marks the message read and takes the notification away
        tap(shown);
        // The tap goes through NotificationBroadcastReceiver; while signed in, it both sets the
        // flag and cancels the notification.
        assertTrue(AppHost.idleUntil(() -> "1".equals(paid.getString("flag"))));
        assertEquals(0, notifications().getActiveNotifications().length);

        // signed out: the tap opens the message list
        LoginPrefs.getInstance(AppHost.app()).clear();
        backend.state().addMessage("C10001", "充值成功", "您已成功充值50.00元。", "1");
        // Drops activities started earlier, so the next one read is the one the tap starts.
        shadowOf(AppHost.app()).clearNextStartedActivities();
        tap(pushToNotification(token));
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Reaches the list the way a user does: the main screen, the 我的 tab, then the message icon.
     */
    private MessageListActivity openMessageList() {
        MainActivity main = AppHost.launch(MainActivity.class);
        AppHost.clickText(main, "我的");
        AppHost.click(main, R.id.self_message_iv);
        return (MessageListActivity) AppHost.followNext();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The title's right text opens the edit popup; the chosen action is clicked inside its content
     * view, and the looper is drained so the request goes out.
     */
    private static void popupAction(MessageListActivity screen, int id) {
        AppHost.click(screen, R.id.title_right_text);
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        AppHost.idle();
    }

    /** The server's latest push to the device, delivered by the push SDK, up to the notification shown. */
    private Notification pushToNotification(String token) {
        // Only the latest push is used, and it must be addressed to this device's token.
        List<JSONObject> pushes = backend.state().pushes;
        JSONObject push = pushes.get(pushes.size() - 1);
        assertEquals(token, push.getString("devicePushNumber"));
        // Cleared so that the services started by this delivery are the next ones run.
        shadowOf(AppHost.app()).clearStartedServices();
        assertTrue(PushAgent.deliverMessage(AppHost.app(), push.getString("message")));
        // Delivery starts MyPushIntentService, which in turn starts NotificationService, so the
        // second is run only once the first has queued it.
        assertTrue(AppHost.runNextService() instanceof MyPushIntentService);
        assertTrue(AppHost.idleUntil(() -> shadowOf(AppHost.app()).peekNextStartedService() != null));
        assertTrue(AppHost.runNextService() instanceof NotificationService);
        // A one-element array lets the lambda hand back the notification it found.
        Notification[] active = new Notification[1];
        assertTrue(AppHost.idleUntil(() -> (active[0] = latest()) != null));
        return active[0];
    }

    private static Notification latest() {
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        // Returns null while nothing is posted, so idleUntil keeps waiting; otherwise returns the
        // most recently posted notification.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The system's part of a tap: the notification's content intent goes to its receiver. */
    private static void tap(Notification notification) {
        // Robolectric does not dispatch a tap, so the intent saved in the PendingIntent is handed
        // to the receiver directly and the looper is drained for its requests.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertNotNull(intent);
        new NotificationBroadcastReceiver().onReceive(AppHost.app(), intent);
        AppHost.idle();
    }
}
