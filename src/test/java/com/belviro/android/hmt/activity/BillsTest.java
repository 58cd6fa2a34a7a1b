/*
 * Robolectric tests that book bills into demo01's wallet on StandInServers, open the bill screens
 * and check the rows they draw and the detail they lead to. The @Before and @After methods log
 * demo01 in and out, so every booked bill belongs to the user whose screen is opened. book and
 * midMonth date each bill inside a chosen month, which makes the month headers predictable. rows,
 * row and text read back what the adapters and detail items hold. Loading is asynchronous, so each
 * check first waits with Looper.runUntil for the expected row count.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.entity.NewBillEntity;
import com.belviro.android.mall.activity.ShopCouponActivityTest;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Bills (NewBillListActivity: POST L/getFinanceDetial.do, grouped by month;
 * L/getTodayFinanceDetial.do with financeType=1 when isIncome) and a bill's detail
 * (NewBillDetailActivity with its BillDetailItem rows); the IM bill list (BillListActivity: billAction.serverGetBills).
 */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {

    @Before
    public void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
    }

    @After
    public void logOut() throws Exception {
        // Logs out and stops the servers after each test; the next test logs in again in its own
        // @Before.
        ImApp.logOut();
        StandInServers.stop();
    }

    /** Books a bill in demo01's wallet, dated by the back office at the given time (0: now). */
    private static void book(double money, String typeName, long time) {
        // The null argument books the bill without a remark. The assertion fails the test at once
        // if the back office refuses the booking.
        assertTrue(StandInServers.users().book("demo01", money, typeName, null));
        // A time of 0 keeps the time the back office stamped. Otherwise, index 0 is taken to be
        // the bill just booked, and its operateTime is overwritten.
        if (time != 0) {
            StandInServers.users().bills("demo01").get(0).put("operateTime", time);
        }
    }

    private static long midMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, including seconds and milliseconds, so only the date and
        // 12:00 below remain.
        c.clear();
        // Calendar months start at 0, so midMonth(2026, 3) is 15 March 2026 at noon local time.
        // That is far enough from the month's edges that a time-zone shift cannot move it into
        // another month.
        c.set(year, month - 1, 15, 12, 0);
        return c.getTimeInMillis();
    }

    private static List<NewBillEntity> rows(ListView list) {
        List<NewBillEntity> rows = new ArrayList<NewBillEntity>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter yields an empty list rather than failing, so the wait below can poll
        // before the screen has loaded anything.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Only NewBillEntity items count, so rows from the list's own header or footer views
            // are left out.
            if (adapter.getItem(i) instanceof NewBillEntity) {
                rows.add((NewBillEntity) adapter.getItem(i));
            }
        }
        return rows;
    }

    @Test
    public void billsAreGroupedByMonthAndOpenTheirDetail() throws Exception {
        book(100, "充值", midMonth(2026, 2));
        // Booked directly, with the remark 午饭, which the detail page must show as 备注; it is then
        // moved into March.
        assertTrue(StandInServers.users().book("demo01", -20.5, "购物", "午饭"));
        StandInServers.users().bills("demo01").get(0).put("operateTime", midMonth(2026, 3));
        NewBillListActivity bills = Robolectric.buildActivity(NewBillListActivity.class).setup().get();
        ListView list = bills.findViewById(R.id.lv_bill_list);
        // Two bills in two different months give four rows: one header and one bill for each
        // month.
        Looper.runUntil(() -> rows(list).size() == 4, 10000);

        List<NewBillEntity> rows = rows(list);
        // itemType 1 marks a month header. The newest month comes first, so the expected order is
        // the March header, 购物, the February header, 充值.
        assertEquals(1, rows.get(0).getItemType());
        assertEquals("2026年03月", rows.get(0).getItemDate());
        assertEquals("购物", rows.get(1).getTypeName());
        assertEquals("2026年02月", rows.get(2).getItemDate());
        assertEquals("充值", rows.get(3).getTypeName());
        // The empty-list prompt stays hidden once bills are shown.
        assertEquals(View.GONE, bills.findViewById(R.id.tv_prompt).getVisibility());
        assertTrue(HomeFragmentTest.level(ShopCouponActivityTest.word(bills.getWindow().getDecorView(), "账单明细"), bills.findViewById(R.id.iv_back)));

        // the 购物 row (after the list's own header view), where the list draws it
        int position = list.getHeaderViewsCount() + 1;
        // Child views exist only after layout, so the wait comes first. Positions count the list's
        // header views: with one header, position 2 is rows index 1, the 购物 bill.
        Looper.runUntil(() -> list.getChildCount() > position, 5000);
        int[] money = new int[2], kind = new int[2];
        list.getChildAt(position).findViewById(R.id.tv_money).getLocationInWindow(money);
        list.getChildAt(position).findViewById(R.id.tv_title).getLocationInWindow(kind);
        assertTrue("the amount stands right of its kind", money[0] > kind[0]);
        // getChildAt indexes visible children, so the adapter position is turned into a child
        // index by subtracting the first visible position.
        Touch.tap(list.getChildAt(position - list.getFirstVisiblePosition()));
        Intent detail = shadowOf(bills).getNextStartedActivity();
        assertEquals(NewBillDetailActivity.class.getName(), detail.getComponent().getClassName());

        // The intent from the tap is reused to build the detail screen, so it receives whatever
        // bill extras the list put into it.
        NewBillDetailActivity shown = Robolectric.buildActivity(NewBillDetailActivity.class, detail).setup().get();
        assertEquals("账单类型 购物", row(shown, R.id.item1));
        assertTrue(HomeFragmentTest.level(ShopCouponActivityTest.word(shown.getWindow().getDecorView(), "账单详情"), shown.findViewById(R.id.iv_back)));
        // The booked −20.5 is shown without its sign and with two decimals, as ￥20.50.
        assertEquals("支付金额 ￥20.50", row(shown, R.id.item2));
        assertEquals("当前状态 支付成功", row(shown, R.id.item4));
        assertEquals("支付方式 余额", row(shown, R.id.item5));
        assertEquals("备注 午饭", row(shown, R.id.item6));
        TextView time = shown.findViewById(R.id.item7).findViewById(R.id.tv_value);
        // Only the date part of the time value is compared.
        assertTrue(time.getText().toString().startsWith("2026-03-15"));
        // After the scroll request, getGlobalVisibleRect must report the time row as at least
        // partly on screen.
        time.requestRectangleOnScreen(new android.graphics.Rect(0, 0, time.getWidth(), time.getHeight()), true); // scrolled to
        assertTrue(time.getGlobalVisibleRect(new android.graphics.Rect()));
        assertEquals(time.getTop(), shown.findViewById(R.id.item7).findViewById(R.id.tv_title).getTop()); // beside its word

        // each page's back arrow closes it
        Touch.tap(shown.findViewById(R.id.iv_back));
        assertTrue(shown.isFinishing());
        Touch.tap(bills.findViewById(R.id.iv_back));
        assertTrue(bills.isFinishing());
    }

    /** a BillDetailItem's title and value as the page shows them */
    private static String row(NewBillDetailActivity shown, int item) {
        View row = shown.findViewById(item);
        // Joins the title and value with one space; for example, item1 gives "账单类型 购物".
        return ((TextView) row.findViewById(R.id.tv_title)).getText() + " " + ((TextView) row.findViewById(R.id.tv_value)).getText();
    }

    @Test
    public void theImBillListShowsMyBillsByMonth() throws Exception {
        book(100, "充值", midMonth(2026, 2));
        book(-20.5, "购物", midMonth(2026, 3));
        // demo02's bill must not appear; only demo01's two bills, with their two month headers,
        // make the four rows.
        assertTrue(StandInServers.users().book("demo02", 7, "红包", null));
        BillListActivity bills = Robolectric.buildActivity(BillListActivity.class).setup().get();
        ListView list = bills.findViewById(R.id.lv_bill_list);
        // Adapter positions include the list's header and footer views, so both are subtracted
        // before comparing with 2 bills plus 2 month headers.
        Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == 4, 10000);
        int first = list.getHeaderViewsCount();
        assertEquals("2026年03月", text(list, first, R.id.tv_date));
        // In this list, amounts carry their sign and one decimal followed by 元: −20.5 becomes
        // -20.5元 and 100 becomes +100.0元.
        assertEquals("-20.5元", text(list, first + 1, R.id.tv_money));
        assertEquals("2026年02月", text(list, first + 2, R.id.tv_date));
        assertEquals("+100.0元", text(list, first + 3, R.id.tv_money));
        Looper.runUntil(() -> list.getChildCount() > first + 1, 5000); // the list has drawn its rows
        int[] money = new int[2], kind = new int[2];
        list.getChildAt(first + 1).findViewById(R.id.tv_money).getLocationInWindow(money);
        list.getChildAt(first + 1).findViewById(R.id.tv_notification).getLocationInWindow(kind);
        assertTrue("the amount stands right of its kind", money[0] > kind[0]);
        assertEquals(View.GONE, bills.findViewById(R.id.no_bill).getVisibility());
    }

    private static String text(ListView list, int position, int id) {
        // Passing null as convertView makes the adapter build a fresh row for that position, so
        // its text can be read whether or not the list has drawn it.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void todaysIncomeListsOnlyTodaysIncome() throws Exception {
        // Yesterday's income (30) and today's spending (−20) must both be left out. Only today's
        // 50 红包 should be listed.
        book(30, "充值", System.currentTimeMillis() - 24L * 3600 * 1000);
        book(50, "红包", 0);
        book(-20, "购物", 0);
        NewBillListActivity bills = Robolectric.buildActivity(NewBillListActivity.class,
                new Intent().putExtra("isIncome", true)).setup().get();
        ListView list = bills.findViewById(R.id.lv_bill_list);
        // Two rows: today's header and the 红包 bill.
        Looper.runUntil(() -> rows(list).size() == 2, 10000);
        assertEquals("红包", rows(list).get(1).getTypeName());
        assertTrue(HomeFragmentTest.level(ShopCouponActivityTest.word(bills.getWindow().getDecorView(), "今日收益"), bills.findViewById(R.id.iv_back)));
        assertEquals(View.GONE, bills.findViewById(R.id.tv_prompt).getVisibility());
        boolean asked = false;
        // The screen must have asked for today's finance detail with financeType=1; any matching
        // request-log line is enough.
        for (String line : StandInServers.http().getRequestLog()) {
            asked |= line.contains("/sso/getTodayFinanceDetial.do") && line.contains("financeType=1");
        }
        assertTrue(asked);
    }
}
