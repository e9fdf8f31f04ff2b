/*
 * Drives the bill, invoice and invoice-title screens through Robolectric against the backend
 * started in setUp, then checks the outcome both in the views and in the backend's recorded state.
 * Each test opens a screen with AppHost.launch or through a tap, and moves to the screen that tap
 * started with AppHost.followNext. Waits on network answers go through AppHost.idleUntil inside
 * assertTrue, so a condition that never holds fails the test. The helpers below read list rows by
 * building a row from the adapter, turn date-picker wheels, and look up invoice titles in the
 * backend state.
 */
package com.oblelin.parking;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.oblelin.parking.ui.fapiao.FaPiaoCheckTaiTouListActivity;
import com.oblelin.parking.ui.fapiao.FaPiaoDetailActivity;
import com.oblelin.parking.ui.fapiao.FaPiaoHistListActivity;
import com.oblelin.parking.ui.fapiao.FaPiaoListActivity;
import com.oblelin.parking.ui.fapiao.FaPiaoMakeActivity;
import com.oblelin.parking.ui.fapiao.FaPiaoTaiTouListActivity;
import com.oblelin.parking.ui.fapiao.TaiTouMakeActivity;
import com.oblelin.parking.ui.main.MainActivity;
import com.oblelin.parking.ui.parking.ParkingRecordActivity;
import com.oblelin.parking.ui.parking.fragment.ParkingRecordFragment;
import com.oblelin.parking.ui.zhangdan.ZhangDanActivity;
import com.oblelin.parking.ui.zhangdan.ZhangDanDetailActivity;
import com.oblelin.parking.ui.zhangdan.list.ZhangDanListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bills and their detail, invoices: picking paid orders, titles, issuing, the history; then their checks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BillInvoiceTest {
    /**
     * Handle returned by AppHost.start; tests read its state() to check the invoices and titles
     * the app wrote, apart from what the screens show.
     */
    private BackendServer backend;

    /**
     * Runs before each test: starts the backend and signs in the account whose bills, orders and
     * titles the assertions count on; invoicingNeedsATitleOfTheChosenType signs in a second
     * account on top of this.
     */
    @Before
    public void setUp() {
        backend = AppHost.start();
        AppHost.signIn("13800138000");
    }

    // ---- the jobs ----

    @Test
    public void paidOrderShowsInTheBillsWithItsDetail() {
        ZhangDanActivity bills = openBills();
        ListView recharges = billList(bills, 0);
        ListView payments = billList(bills, 1);
        // The two tabs load on their own, so one wait covers both counts; this account is expected
        // to have one recharge and two payments.
        assertTrue(AppHost.idleUntil(() -> payments.getCount() == 2 && recharges.getCount() == 1));
        assertEquals("充值方式：微信", rowText(recharges, 0, R.id.item_zhangdan_type));
        assertEquals("￥50.00", rowText(recharges, 0, R.id.item_zhangdan_num));
        assertEquals("支付类型：临停支付", rowText(payments, 0, R.id.item_zhangdan_type));
        assertEquals("￥10.00", rowText(payments, 0, R.id.item_zhangdan_num));

        // getView builds a new row for position 0 that is not attached to the list, so the click
        // only opens the detail if the adapter sets a listener on the row itself.
        payments.getAdapter().getView(0, null, payments).performClick();
        Activity detail = AppHost.followNext();
        assertTrue(detail instanceof ZhangDanDetailActivity);
        // The detail is fetched after the screen opens; the texts below are read only once the
        // order number has appeared.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(detail).contains("订单号：O20004")));
        List<String> texts = AppHost.texts(detail);
        assertTrue(texts.toString(), texts.contains("支付单号：PO50001"));
        assertTrue(texts.toString(), texts.contains("停车场：南池子大街停车场"));
        assertTrue(texts.toString(), texts.contains("优惠金额：2.00元"));
        assertTrue(texts.toString(), texts.contains("实付金额：10.00元"));
        GridView photos = detail.findViewById(R.id.activity_zhangdan_detail_picList);
        // Two photos are expected, the second ending with this order's exit picture under the
        // backend's files path.
        assertEquals(2, photos.getAdapter().getCount());
        assertTrue(String.valueOf(photos.getAdapter().getItem(1)).endsWith("/files/park/O20004-out.png"));
    }

    @Test
    public void invoicingTwoOrdersUnderANewTitleMakesOneInvoiceOfTheirSum() {
        ZhangDanActivity bills = openBills();
        // title_right_text on the bills screen opens the picker of paid orders for invoicing.
        AppHost.click(bills, R.id.title_right_text);
        FaPiaoListActivity pick = (FaPiaoListActivity) AppHost.followNext();
        ListView orders = pick.findViewById(R.id.listview);
        assertTrue(AppHost.idleUntil(() -> orders.getCount() == 2));
        AppHost.click(pick, R.id.checkAll);
        // checkAll then kaipiao picks both listed orders; the make screen is expected to show
        // their sum, 60.00, with the company type checked.
        AppHost.click(pick, R.id.kaipiao);
        FaPiaoMakeActivity make = (FaPiaoMakeActivity) AppHost.followNext();
        assertEquals("60.00", textOf(make, R.id.fapiao_make_money));
        assertTrue(((RadioButton) make.findViewById(R.id.radioCom)).isChecked());

        // a new company title, added from the title picker and then picked
        AppHost.click(make, R.id.fapiao_make_comCheck);
        // The intent is only peeked, not taken, so it can be handed back with receiveResult later;
        // followNext then takes the same activity.
        Intent pickTitle = shadowOf(AppHost.app()).peekNextStartedActivity();
        FaPiaoCheckTaiTouListActivity check = (FaPiaoCheckTaiTouListActivity) AppHost.followNext();
        ListView titles = check.findViewById(R.id.listview);
        assertTrue(AppHost.idleUntil(() -> titles.getCount() == 1));
        // The latest dialog is the loading dialog shown while the titles load; it must be
        // dismissed once the list has filled.
        assertFalse("the loading dialog is gone once the titles are shown", ShadowDialog.getLatestDialog().isShowing());
        // From the picker, add opens the full title list, and its own add opens the title form;
        // each is a separate activity.
        AppHost.click(check, R.id.fapiao_taitou_add);
        FaPiaoTaiTouListActivity titleList = (FaPiaoTaiTouListActivity) AppHost.followNext();
        AppHost.click(titleList, R.id.fapiao_taitou_add);
        TaiTouMakeActivity add = (TaiTouMakeActivity) AppHost.followNext();
        assertTrue(((RadioButton) add.findViewById(R.id.radioCom)).isChecked());
        AppHost.type(add, R.id.taitou_make_comName, "上海新抬头有限公司");
        AppHost.type(add, R.id.taitou_make_comNum, "91310000MA11111111");
        AppHost.type(add, R.id.taitou_make_email, "invoice@new.example");
        AppHost.click(add, R.id.taitou_make_go);
        // The form finishes after saving; the picker underneath is expected to reload to two
        // titles.
        assertTrue(AppHost.idleUntil(add::isFinishing));
        assertTrue(AppHost.idleUntil(() -> titles.getCount() == 2));
        // Clicking the new title at position 1 finishes the picker with a result. Robolectric does
        // not pass that result to make by itself, so receiveResult feeds the picker's result
        // intent to make with the peeked request intent.
        titles.getAdapter().getView(1, null, titles).performClick();
        assertTrue(check.isFinishing());
        shadowOf(make).receiveResult(pickTitle, Activity.RESULT_OK, shadowOf(check).getResultIntent());
        assertEquals("上海新抬头有限公司", textOf(make, R.id.fapiao_make_comName));

        AppHost.click(make, R.id.fapiao_make_go);
        // Issuing finishes the make screen and shows a success toast.
        assertTrue(AppHost.idleUntil(make::isFinishing));
        assertEquals("发票开具成功", ShadowToast.getTextOfLatestToast());
        // Once both orders are invoiced, the picker is expected to reload to no rows and show its
        // empty-state layout.
        assertTrue(AppHost.idleUntil(() -> orders.getCount() == 0 && pick.findViewById(R.id.layout_nomessage).isShown()));
        // The last invoice recorded by the backend must carry the new title's name and both pay
        // order ids, in this order.
        JSONObject invoice = backend.state().invoices.get(backend.state().invoices.size() - 1);
        assertEquals("上海新抬头有限公司", invoice.getString("buyName"));
        assertEquals(List.of("PO50001", "PO50004"), invoice.getJSONArray("payOrderIds").toJavaList(String.class));

        // The picker's title_right_text opens the invoice history, which is expected to list two
        // invoices with the new 60.00 one first.
        AppHost.click(pick, R.id.title_right_text);
        Activity history = AppHost.followNext();
        assertTrue(history instanceof FaPiaoHistListActivity);
        ListView invoices = history.findViewById(R.id.listview);
        assertTrue(AppHost.idleUntil(() -> invoices.getCount() == 2));
        assertEquals("60.00", rowText(invoices, 0, R.id.fapiao_his_num));
        invoices.getAdapter().getView(0, null, invoices).performClick();
        Activity detail = AppHost.followNext();
        assertTrue(detail instanceof FaPiaoDetailActivity);
        // The detail summary must read one invoice covering two orders; fapiao_detail_parking then
        // lists those two orders.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(detail).contains("1张发票，含2个订单")));
        assertFalse("the loading dialog is gone once the invoice is shown", ShadowDialog.getLatestDialog().isShowing());
        AppHost.click(detail, R.id.fapiao_detail_parking);
        Activity covered = AppHost.followNext();
        ListView coveredOrders = covered.findViewById(R.id.listview);
        assertTrue(AppHost.idleUntil(() -> coveredOrders.getCount() == 2));
        assertEquals("订单号：PO50001", rowText(coveredOrders, 0, R.id.item_other_fapiao_id));
    }

    @Test
    public void aTitleIsEditedAndDeleted() {
        // The title list is launched directly; it holds two titles, and the second, backend id
        // 602, is edited.
        FaPiaoTaiTouListActivity list = AppHost.launch(FaPiaoTaiTouListActivity.class);
        ListView titles = list.findViewById(R.id.listview);
        assertTrue(AppHost.idleUntil(() -> titles.getCount() == 2));
        titles.getAdapter().getView(1, null, titles).performClick();
        TaiTouMakeActivity edit = (TaiTouMakeActivity) AppHost.followNext();
        assertEquals("北京示例科技有限公司", textOf(edit, R.id.taitou_make_comName));
        AppHost.type(edit, R.id.taitou_make_comName, "北京改名科技有限公司");
        AppHost.click(edit, R.id.taitou_make_go);
        assertTrue(AppHost.idleUntil(edit::isFinishing));
        // title(602) reads the backend after the save: the name has changed and the tax id, left
        // alone in the form, is kept.
        assertEquals("北京改名科技有限公司", title(602).getString("buyName"));
        assertEquals("91110101MA00000000", title(602).getString("buyTaxId"));

        // The row is rebuilt from the adapter until it shows the new name, so the list must reload
        // after the form closes.
        assertTrue(AppHost.idleUntil(() -> "北京改名科技有限公司".equals(rowText(titles, 1, R.id.name))));
        View row = titles.getAdapter().getView(1, null, titles);
        // ll_menu in the row acts as delete: the adapter drops to one title and the backend no
        // longer has id 602.
        row.findViewById(R.id.ll_menu).performClick();
        assertTrue(AppHost.idleUntil(() -> titles.getAdapter().getCount() == 1));
        assertNull(title(602));
        assertEquals(1, backend.state().invoiceTitles.size());
    }

    // ---- the checks ----

    @Test
    public void aPaidParkingRecordOpensItsBillDetailByOrderId() {
        // ParkingRecordActivity hosts ParkingRecordFragment instances told apart by their code
        // argument; this test takes the one with code 1 as the paid records.
        ParkingRecordActivity records = AppHost.launch(ParkingRecordActivity.class);
        ListView paid = null;
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (f instanceof ParkingRecordFragment && f.getArguments().getInt("code") == 1) {
                paid = f.getView().findViewById(R.id.fragment_parking_record_list);
            }
        }
        // Copied into an effectively final local so the lambda can read it; if no fragment matched
        // it is null and the lambda throws.
        ListView list = paid;
        assertTrue(AppHost.idleUntil(() -> list.getCount() == 2));
        // Opening the first record must land on the same bill detail the bills screen opens,
        // looked up by its order id.
        list.getAdapter().getView(0, null, list).performClick();
        Activity detail = AppHost.followNext();
        assertTrue(detail instanceof ZhangDanDetailActivity);
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(detail).contains("订单号：O20004")));
        assertTrue(AppHost.texts(detail).contains("支付单号：PO50001"));
    }

    @Test
    public void invoicingNeedsAnOrderPicked() {
        FaPiaoListActivity pick = AppHost.launch(FaPiaoListActivity.class);
        ListView orders = pick.findViewById(R.id.listview);
        assertTrue(AppHost.idleUntil(() -> orders.getCount() == 2));
        // kaipiao with nothing selected shows a toast; getNextStartedActivity returning null shows
        // that no screen was started.
        AppHost.click(pick, R.id.kaipiao);
        assertEquals("请选择要开票的订单", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void invoicingNeedsATitleOfTheChosenType() {
        // Signs in a second account on top of setUp's; it has exactly one order, which is selected
        // by clicking its row.
        AppHost.signIn("13900139000");
        FaPiaoListActivity pick = AppHost.launch(FaPiaoListActivity.class);
        ListView orders = pick.findViewById(R.id.listview);
        assertTrue(AppHost.idleUntil(() -> orders.getCount() == 1));
        orders.getAdapter().getView(0, null, orders).performClick();
        AppHost.click(pick, R.id.kaipiao);
        FaPiaoMakeActivity make = (FaPiaoMakeActivity) AppHost.followNext();
        // The invoice count is taken before the tap so the check after it shows that no invoice
        // was created.
        int before = backend.state().invoices.size();
        AppHost.click(make, R.id.fapiao_make_go);
        // The form refuses to issue with the company type and no company title picked, and stays
        // open.
        assertEquals("请选择企业发票抬头", ShadowToast.getTextOfLatestToast());
        assertFalse(make.isFinishing());
        assertEquals(before, backend.state().invoices.size());
    }

    @Test
    public void dateFilterKeepsTheOrdersPaidInTheRange() {
        FaPiaoListActivity pick = AppHost.launch(FaPiaoListActivity.class);
        ListView orders = pick.findViewById(R.id.listview);
        assertTrue(AppHost.idleUntil(() -> orders.getCount() == 2));
        // With only the start date set, the search asks for the end date; with the last seven days
        // up to today, one of the two orders remains.
        pickDate(pick, R.id.dialog_fapiao_start, LocalDate.now().minusDays(7));
        AppHost.click(pick, R.id.dialog_seach);
        assertEquals("请选择查询停止日期", ShadowToast.getTextOfLatestToast());
        pickDate(pick, R.id.dialog_fapiao_end, LocalDate.now());
        AppHost.click(pick, R.id.dialog_seach);
        assertTrue(AppHost.idleUntil(() -> orders.getCount() == 1));
        assertEquals("订单号：PO50001", rowText(orders, 0, R.id.item_other_fapiao_id));
    }

    // ---- helpers ----

    /** 我的 → 明细账单. */
    private ZhangDanActivity openBills() {
        // Launches MainActivity, switches to the 我的 tab by its text and taps the bills entry; the
        // screen returned holds both bill tabs.
        MainActivity main = AppHost.launch(MainActivity.class);
        AppHost.clickText(main, "我的");
        AppHost.click(main, R.id.self_zhangdan_ly);
        return (ZhangDanActivity) AppHost.followNext();
    }

    /** The list of the bills tab (0 recharges, 1 payments). */
    private static ListView billList(FragmentActivity bills, int code) {
        // Tab fragments are told apart by their code argument, not by their place in the fragment
        // manager.
        for (Fragment f : bills.getSupportFragmentManager().getFragments()) {
            if (f instanceof ZhangDanListFragment && f.getArguments().getInt("code") == code) {
                return f.getView().findViewById(R.id.fragment_zhangdan_list);
            }
        }
        // Fails the test instead of returning null, naming the tab code that was asked for.
        throw new AssertionError("no tab " + code);
    }

    /** Taps the date field, turns the picker's year, month and day wheels to the date, and confirms. */
    private static void pickDate(Activity activity, int field, LocalDate date) {
        AppHost.click(activity, field);
        // The date dialog is the latest one shown; its decor view is searched for the wheels.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        // Wheels are collected in view-tree order, which the loop takes as year, month and day.
        collectWheels(picker, wheels);
        int[] values = {date.getYear(), date.getMonthValue(), date.getDayOfMonth()};
        for (int i = 0; i < values.length; i++) {
            NumberPicker wheel = wheels.get(i);
            // Calls the wheel's value-change listener directly, with the current value as old and
            // the target as new, as a scroll would; the dialog reads the choice from that
            // listener.
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, wheel.getValue(), values[i]);
        }
        clickText(picker, "确定");
        // Confirming must write the date into the field in LocalDate's yyyy-MM-dd form.
        assertEquals(date.toString(), textOf(activity, field));
    }

    private static void collectWheels(View view, List<NumberPicker> out) {
        // Hidden pickers are skipped, so only the visible wheels count; a picker's own children
        // are not searched.
        if (view instanceof NumberPicker && view.getVisibility() == View.VISIBLE) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void clickText(View view, String text) {
        // contentEquals compares with whatever CharSequence the view holds; every matching view in
        // the tree is clicked, not only the first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            AppHost.idle();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static String rowText(ListView list, int position, int id) {
        // Passes no convertView, so the row is built anew whether or not it is on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Linear scan of the backend's titles by numeric id; null when none matches, which
     * aTitleIsEditedAndDeleted uses to show deletion.
     */
    private JSONObject title(long id) {
        for (JSONObject t : backend.state().invoiceTitles) {
            if (t.getLongValue("id") == id) {
                return t;
            }
        }
        return null;
    }
}
