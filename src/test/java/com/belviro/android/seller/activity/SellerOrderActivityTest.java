/*
 * Tests the seller's order screen as demo02, the seller of store 301: the per-state tabs, the
 * header counts, shipping from a list row, and the order search. Each test seeds the orders
 * endpoint and opens the screen through open, which holds the server so its first reply waits
 * until the tab's fragment exists. shownOrders then waits for the visible tab's list to hold the
 * expected number of rows. Row taps are checked through the intent the screen starts, and posted
 * data through request.
 */
package com.belviro.android.seller.activity;

import static com.belviro.android.seller.activity.SellerStoreScreensTest.request;
import static com.belviro.android.seller.activity.SellerStoreScreensTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.hmt.ImApp;
import com.belviro.android.seller.fragment.SellerOrderFragment;
import com.belviro.android.seller.view.SellerStockItem;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * Order lists by state and the header's counts, shipping from the list, and searching
 * orders.
 */
@RunWith(RobolectricTestRunner.class)
public class SellerOrderActivityTest {

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo02", "demo123");   // store 301's seller
    }

    /** a buyer's order kept for store 301, waiting for the seller */
    private static void waitingOrder() throws Exception {
        // The items field is a JSON array encoded as a string, hence the doubled escaping.
        seed("{\"lists\": {\"/mall/orders/getOrdersListByState\": \"orders\"}, \"data\": {\"orders\": [{\"orderId\": \"88\", \"code\": \"D2026120188\","
                + " \"storeId\": \"301\", \"userName\": \"demo01\", \"orderState\": \"WAITCONFIRM\", \"totalPrice\": \"128.0\","
                + " \"items\": \"[{\\\"productName\\\": \\\"龙井茶叶 250克\\\", \\\"productPrice\\\": 128.0, \\\"amount\\\": 1}]\"}]}}");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    /**
     * The screen asks for the chosen tab's orders in onCreate, before its pager has made the tab's
     * fragment on the first layout. On a phone that layout comes long before the reply; here the
     * stand-in (whose replies are built under its own lock) is held until the screen is shown.
     */
    public static SellerOrderActivity open(int pageNum) throws Exception {
        // pageNum picks the starting tab; with open(2), the list request carries state=2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellerOrderActivity.class).putExtra("pageNum", pageNum);
        // The lock is released as soon as the activity exists, and only then can its pending first
        // request be answered.
        synchronized (StandInServers.http()) {
            return Robolectric.buildActivity(SellerOrderActivity.class, intent).setup().get();
        }
    }

    public static ListView shownOrders(SellerOrderActivity activity, int rows) throws Exception {
        final ListView[] found = new ListView[1];
        Looper.runUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Only the fragment whose user-visible hint is set counts, because other tabs'
                // fragments may also exist, each with its own lv_order list.
                if (f instanceof SellerOrderFragment && f.getView() != null && f.getUserVisibleHint()) {
                    ListView list = f.getView().findViewById(R.id.lv_order);
                    // Data rows exclude header and footer views, so rows == 0 matches an empty
                    // list that still has headers.
                    if (list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows) {
                        found[0] = list;
                    }
                }
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    @Test
    public void theWaitingTabListsItsOrdersAndARowOpensTheOrder() throws Exception {
        seed("{\"lists\": {\"/mall/orders/getOrdersListByState\": \"orders\"}, \"data\": {\"orders\": [" + order("88", "WAITCONFIRM", "2026-12-01") + "]}}");
        SellerOrderActivity activity = open(2);
        ListView list = shownOrders(activity, 1);
        String sent = request("/mall/orders/getOrdersListByState");
        // The first request carries state=2 from the chosen tab, along with token=1 and pageNo=1.
        assertTrue(sent, sent.contains("state=2") && sent.contains("token=1") && sent.contains("pageNo=1"));
        int first = list.getHeaderViewsCount();
        // getChildAt returns the row attached to the list and laid out, so a tap lands on a view
        // that is actually on screen.
        View row = list.getChildAt(first);
        assertEquals("接单确认", ((TextView) row.findViewById(R.id.tv_order_title)).getText().toString());
        // D88 is the code that order builds from id 88, and 共2件 counts its two items of amount 1.
        assertEquals("订单编号：D88　共2件", ((TextView) row.findViewById(R.id.tv_code)).getText().toString());

        Touch.tap(row.findViewById(R.id.tv_code));   // a two-goods row, whose goods strip could take the touch
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SellerOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The seeded orderId string "88" arrives as an int extra.
        assertEquals(88, next.getIntExtra("orderId", -1));

        // the seller's list has no empty-list 去逛逛 or buyer's 支付 under its rows
        assertFalse(((View) list.getParent()).findViewById(R.id.ly_no_order).isShown() || ((View) list.getParent()).findViewById(R.id.bt_combine_pay).isShown());
    }

    @Test
    public void aTabWithoutOrdersShowsTheEmptyPanel() throws Exception {
        // Nothing is seeded, so the tab's list has no data rows.
        ListView list = shownOrders(open(2), 0);
        // The empty panel shares a parent with the list.
        Looper.runUntil(() -> ((View) list.getParent()).findViewById(R.id.ly_no_order).isShown(), 10000);
    }

    @Test
    public void shippingFromTheWaitingTabSendsTheOrderAndTakesItOffTheTab() throws Exception {
        waitingOrder();
        SellerOrderActivity activity = open(2);
        ListView list = shownOrders(activity, 1);
        // An adapter-built row is enough here, since only performClick is used.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        TextView ship = row.findViewById(R.id.tv_button1);
        assertEquals("发货", ship.getText().toString());
        ship.performClick();
        // The order leaves the waiting tab once the list reloads.
        Looper.runUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 0, 10000);
        String sent = request("/mall/orders/changeOrderState");
        // Shipping posts order 88 with toState=1 and source=1, the same values the detail screen
        // sends.
        assertTrue(sent, sent.contains("orderIds=88") && sent.contains("toState=1") && sent.contains("source=1"));
        // A second screen opened on tab 3 lists the order, which the server now holds as shipped.
        shownOrders(open(3), 1);   // the server lists it as shipped
    }

    @Test
    public void anOrderOfAProductPricedWithCentsListsWithItsPrice() throws Exception {
        // a buyer's order kept for store 301 (demo02's): one 23.5 product, waiting for the seller
        seed("{\"lists\": {\"/mall/orders/getOrdersListByState\": \"orders\"}, \"data\": {\"orders\": [{\"orderId\": \"90\", \"code\": \"2026120190\","
                + " \"storeId\": \"301\", \"userName\": \"demo01\", \"orderState\": \"WAITCONFIRM\", \"totalPrice\": \"23.5\","
                + " \"items\": \"[{\\\"productName\\\": \\\"桂花糕\\\", \\\"productPrice\\\": 23.5, \\\"amount\\\": 1}]\"}]}}");
        SellerOrderActivity activity = open(2);
        ListView list = shownOrders(activity, 1);
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("桂花糕", ((TextView) row.findViewById(R.id.tv_product_name)).getText().toString());
        // The price keeps its fractional part and is shown as 23.5.
        assertEquals("￥23.5", ((TextView) row.findViewById(R.id.tv_unit)).getText().toString());
        // the good's picture (none kept) shows a placeholder, and a touch on it opens the order
        Touch.tap(row.findViewById(R.id.iv_commodity));
        assertEquals(90, shadowOf(activity).getNextStartedActivity().getIntExtra("orderId", -1));
    }

    /** an order of store 301 (demo02's) placed at time */
    private static String order(String id, String state, String time) {
        // code is D followed by the id; both items have amount 1, so every order made here has 2
        // goods, and createTime gets a fixed 10:00:00 time of day.
        return "{\"orderId\": \"" + id + "\", \"code\": \"D" + id + "\", \"storeId\": \"301\", \"userName\": \"demo01\", \"orderState\": \"" + state
                + "\", \"createTime\": \"" + time + " 10:00:00\", \"items\": \"[{\\\"productName\\\": \\\"桂花糕\\\", \\\"productPrice\\\": 23.5, \\\"amount\\\": 1},"
                + " {\\\"productName\\\": \\\"龙井茶叶 250克\\\", \\\"productPrice\\\": 128.0, \\\"amount\\\": 1}]\"}";
    }

    @Test
    public void searchingACodeListsTheSellersOrderWithThatCodeAndARowOpensIt() throws Exception {
        seed("{\"lists\": {\"/mall/orders/getOrdersListByState\": \"orders\"}, \"data\": {\"orders\": ["
                + order("2026120188", "WAITCONFIRM", "2026-12-01") + ", " + order("2026120289", "WAITCONFIRM", "2026-12-02") + "]}}");
        SellerOrderActivity orders = open(0);
        Touch.tap(orders.findViewById(R.id.ly_search_order));
        // The search screen is built from the intent the order screen started, so it receives
        // whatever extras that tap set.
        SearchOrderActivity activity = Robolectric.buildActivity(SearchOrderActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.tv_search).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_search)).setText("20261201");
        activity.findViewById(R.id.tv_search).performClick();
        ListView list = activity.findViewById(R.id.lv_orders);
        Looper.runUntil(() -> list.getAdapter() != null, 10000);
        String sent = request("/mall/orders/searchOrders");
        // The search text goes out unchanged as code, with token=1 and pageNo=1.
        assertTrue(sent, sent.contains("code=20261201") && sent.contains("token=1") && sent.contains("pageNo=1"));
        // Of the two seeded codes, only D2026120188 contains 20261201, so one row is expected.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("订单编号：D2026120188　共2件", ((TextView) row.findViewById(R.id.tv_code)).getText().toString());

        Touch.tap(row.findViewById(R.id.tv_code));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SellerOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // 2026120188 is below 2147483647, so it fits in the int orderId extra.
        assertEquals(2026120188, next.getIntExtra("orderId", -1));
    }

    @Test
    public void theHeaderCountsTheUnpaidOrdersAndTheDealsOfTodayThisMonthAndAllTime() throws Exception {
        LocalDate today = LocalDate.now();
        // Picks another day of the current month: day 1, or day 2 when today is the 1st, so this
        // order is never today's but stays in this month.
        String other = today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1).toString();
        // The expected counts fit leaving NOPAY and CANCEL out of the deals. Today has orders 2
        // and 3, the month adds 4, and all time adds 5, while the single NOPAY order gives the
        // unpaid count of 1.
        seed("{\"lists\": {\"/mall/orders/getOrdersListByState\": \"orders\"}, \"data\": {\"orders\": ["
                + order("1", "NOPAY", today.toString()) + ", " + order("2", "WAITCONFIRM", today.toString()) + ", "
                + order("3", "RECEIVED", today.toString()) + ", " + order("4", "DELIVERED", other) + ", "
                + order("5", "COMMENT", "2020-01-05") + ", " + order("6", "CANCEL", today.toString()) + "]}}");
        SellerOrderActivity activity = open(0);
        // Waits for the first count to appear, then checks the others directly.
        Looper.runUntil(() -> "1笔".equals(((SellerStockItem) activity.findViewById(R.id.ssi_new_order)).getTitle_count()), 10000);
        // 返回 heads the screen beside the title
        assertTrue(HomeFragmentTest.level(activity.findViewById(R.id.top_tv), activity.findViewById(R.id.ly_back)));
        assertEquals("2笔", ((SellerStockItem) activity.findViewById(R.id.ssi_day_order)).getTitle_count());
        assertEquals("3笔", ((SellerStockItem) activity.findViewById(R.id.ssi_month_order)).getTitle_count());
        assertEquals("4笔", ((SellerStockItem) activity.findViewById(R.id.ssi_total_order)).getTitle_count());
    }
}
