package com.belviro.android.mall.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.count;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.seed;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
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

/**
 * The order list: the tab the caller names (orderShow by status), an order's row opening its
 * detail, confirming receipt of
 * a delivered order (goodsReceived) and paying an unpaid one (getPayPrice, then
 * SelectPaywayActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo01", "demo123");
        StandInServers.users().book("demo01", 100, "充值", null);
        seed("{\"lists\": {\"/mall/orders/orderShow\": \"orders\"}, \"data\": {\"orders\": ["
                + "{\"id\": 501, \"code\": 2026120501, \"storeId\": 301, \"storeName\": \"湖畔茶行\", \"orderState\": \"DELIVERED\", \"totalPrice\": 19.8, \"userName\": \"demo01\"},"
                + "{\"id\": 502, \"code\": 2026120502, \"storeId\": 302, \"storeName\": \"城东百货\", \"orderState\": \"NOPAY\", \"totalPrice\": 59,"
                + " \"payableFee\": 59, \"userName\": \"demo01\"}]}}");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    private static ListAdapter rows(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    /** 返回 (ly_back) stands in the title bar at the screen's top, and a touch on it closes the screen */
    public static void backFromTheTop(Activity activity) {
        View back = activity.findViewById(R.id.ly_back);
        Touch.tap(back);
        int[] at = new int[2];
        back.getLocationInWindow(at);
        assertTrue("返回 at y=" + at[1], at[1] < 100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBuyerConfirmsReceiptOfADeliveredOrderAndPaysAnUnpaidOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("pageNum", 3);
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(3, pager.getCurrentItem());
        Looper.runUntil(() -> count("/mall/orders/orderShow", "status=3") == 1, 10000);
        // the first reply can come before the pages have views (the local stand-in answers within
        // a frame), so the buyer looks at the next tab and comes back, which reloads the tab
        pager.setCurrentItem(4);
        pager.setCurrentItem(3);
        ListView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView().findViewById(R.id.lv_order);
        Looper.runUntil(() -> count("/mall/orders/orderShow", "status=3") == 2
                && list.getAdapter() != null && rows(list).getCount() == 1, 10000);
        Looper.advance(200);
        // under the rows, neither the empty list's 去逛逛 nor the unpaid tab's 支付
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView();
        assertFalse(page.findViewById(R.id.tv_go_shop).isShown() || page.findViewById(R.id.bt_combine_pay).isShown());

        // touching the order's row where the list draws it opens its detail
        Touch.tap(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.tv_store_name));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(501, detail.getIntExtra("orderId", -1));

        // the received order leaves the tab; the unpaid one is paid from its own tab
        rows(list).getView(0, null, list).findViewById(R.id.tv_button2).performClick();
        Looper.runUntil(() -> count("/mall/orders/orderShow", "status=3") == 3 && rows(list).getCount() == 0, 10000);
        assertEquals(1, count("/mall/orders/goodsReceived", "orderId=501"));
        // the emptied tab offers 去逛逛, to the mall's home
        Touch.tap(word(page, "去逛逛"));
        Intent mall = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainMarketActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals(0, mall.getIntExtra("pageNum", -1));

        pager.setCurrentItem(1);
        ListView unpaid = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.lv_order);
        Looper.runUntil(() -> unpaid.getAdapter() != null && rows(unpaid).getCount() == 1, 10000);
        Looper.advance(200);
        rows(unpaid).getView(0, null, unpaid).findViewById(R.id.tv_button2).performClick();
        Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        assertEquals(1, count("/mall/orders/getPayPrice", "orderIds=502"));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPaywayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("502", pay.getStringExtra("orderIds"));
        assertEquals(59.0, pay.getDoubleExtra("price", 0), 0.001);
        assertEquals(100.0, pay.getDoubleExtra("balance", 0), 0.001);
        backFromTheTop(activity);
    }
}
