/*
 * Tests the seller's order detail screen for order 88 of store 301 in different states. open seeds
 * the order with its coupon and delivery address, starts the screen with orderId 88, and waits
 * until the recipient is shown. Each action ends the screen; assertResult checks that it finished
 * with RESULT_OK and the new state, and request shows what was posted.
 */
package com.belviro.android.seller.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.word;
import static com.belviro.android.seller.activity.SellerStoreScreensTest.latestPopup;
import static com.belviro.android.seller.activity.SellerStoreScreensTest.request;
import static com.belviro.android.seller.activity.SellerStoreScreensTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.hmt.ImApp;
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

/**
 * The order detail and acting on an order from it: ship, refuse with a reason, confirm
 * delivery.
 */
@RunWith(RobolectricTestRunner.class)
public class SellerOrderDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo02", "demo123");   // store 301's seller
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    private static SellerOrderDetailActivity open(String state) throws Exception {
        // store 301's order 88 from demo01 to his address 9, cash on delivery, with a 5.0 coupon
        seed("{\"lists\": {\"/mall/orders/getOrdersListByState\": \"orders\", \"/mall/businessCoupon/couponList21\": \"coupons\","
                + " \"/mall/address/addressShow\": \"addresses\"}, \"data\": {"
                + "\"orders\": [{\"orderId\": \"88\", \"code\": \"2026120188\", \"storeId\": \"301\", \"userName\": \"demo01\", \"orderState\": \"" + state + "\","
                + " \"payableWay\": \"COD\", \"couponId\": \"7\", \"totalPrice\": \"133.0\", \"payableFee\": \"128.0\", \"addressId\": \"9\","
                + " \"items\": \"[{\\\"productId\\\": 201, \\\"productName\\\": \\\"龙井茶叶 250克\\\", \\\"productPrice\\\": 128.0, \\\"amount\\\": 1}]\"}],"
                + " \"coupons\": [{\"id\": \"7\", \"storeId\": \"301\", \"usePrice\": \"5.0\"}],"
                + " \"addresses\": [{\"id\": \"9\", \"recipient\": \"李四\", \"mobile\": \"13800000002\", \"address\": \"西湖区\", \"detailedAddress\": \"湖滨路1号\", \"userName\": \"demo01\"}]}}");
        // orderId goes as an int extra, the same form the order list puts in its intents.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellerOrderDetailActivity.class).putExtra("orderId", 88);
        SellerOrderDetailActivity activity = Robolectric.buildActivity(SellerOrderDetailActivity.class, intent).setup().get();
        // The recipient comes from the seeded address 9, so this waits for the address data as
        // well as the order.
        Looper.runUntil(() -> "李四".equals(((TextView) activity.findViewById(R.id.tv_recipients)).getText().toString()), 10000);
        return activity;
    }

    private static void assertResult(SellerOrderDetailActivity activity, String orderState) throws Exception {
        // Each action ends the screen, so finishing is the signal that its reply came back.
        Looper.runUntil(activity::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The new state reaches the caller as an orderState string extra.
        assertEquals(orderState, shadowOf(activity).getResultIntent().getStringExtra("orderState"));
    }

    @Test
    public void anOrderWaitingForTheSellerShowsItsDetailAndShippingReturnsDelivered() throws Exception {
        SellerOrderDetailActivity activity = open("WAITCONFIRM");
        // The detail is fetched with orderId=88.
        assertTrue(request("/mall/orders/orderDetailBack").contains("orderId=88"));
        // address and detailedAddress are joined with nothing between them.
        assertEquals("西湖区湖滨路1号", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("订单编号：2026120188(待接单)", ((TextView) activity.findViewById(R.id.tv_order_code)).getText().toString());
        assertEquals("货到付款", ((TextView) activity.findViewById(R.id.tv_pay_mode)).getText().toString());
        // the pay way reads right after its word (no blank picture between), and 返回 heads the screen beside the title
        assertEquals(word(activity.getWindow().getDecorView(), "支付方式：").getRight(), activity.findViewById(R.id.tv_pay_mode).getLeft());
        assertTrue(HomeFragmentTest.level(activity.findViewById(R.id.top_tv), activity.findViewById(R.id.ly_back)));
        // The coupon's usePrice of 5.0 equals totalPrice 133.0 less payableFee 128.0.
        assertEquals("￥5.0", ((TextView) activity.findViewById(R.id.tv_coupon_price)).getText().toString());
        // its line shows the product's code (龙井茶叶 is G201)
        ListView goods = activity.findViewById(R.id.lv_goods);
        // The product code is G followed by productId 201.
        assertEquals("商品编号：G201", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_order_code)).getText().toString());
        Button ship = activity.findViewById(R.id.bt1);
        assertEquals("发货", ship.getText().toString());
        assertEquals("不接单", ((Button) activity.findViewById(R.id.bt2)).getText().toString());

        Touch.tap(ship);
        assertResult(activity, "DELIVERED");
        String sent = request("/mall/orders/changeOrderState");
        // Shipping from the detail screen posts the same toState=1 and source=1 as shipping from
        // the list.
        assertTrue(sent, sent.contains("orderIds=88") && sent.contains("toState=1") && sent.contains("source=1"));
    }

    @Test
    public void refusingAnOrderNeedsAReasonAndSendsIt() throws Exception {
        SellerOrderDetailActivity activity = open("WAITCONFIRM");
        Touch.tap(activity.findViewById(R.id.bt2));
        // The reasons popup is polled for, and latestPopup is checked for null before isShowing is
        // called.
        Looper.runUntil(() -> latestPopup() != null && latestPopup().isShowing(), 10000);
        PopupWindow reasons = latestPopup();
        View pop = reasons.getContentView();

        // Confirming with no reason chosen is refused with a toast.
        Touch.tap(pop.findViewById(R.id.tv_confirm));
        assertEquals("您还没选择取消订单原因", ShadowToast.getTextOfLatestToast());
        // Gives a request time to be logged before checking that none was sent.
        Looper.advance(300);
        assertNull(request("/mall/orders/changeOrderState"));

        ListView list = pop.findViewById(R.id.lv_cancel_reason);
        // Picks the second reason in the list, whose text the request must carry.
        Touch.tap(list.getChildAt(1));
        Touch.tap(pop.findViewById(R.id.tv_confirm));
        assertResult(activity, "REJECTORDER");
        assertFalse(reasons.isShowing());
        String sent = request("/mall/orders/changeOrderState");
        // Refusing posts toState=2 together with the chosen reason's text.
        assertTrue(sent, sent.contains("toState=2") && sent.contains("reason=超出配送范围"));
    }

    @Test
    public void aShippedOrderOffersOnlyConfirmDeliveryAndAClosedOneNothing() throws Exception {
        SellerOrderDetailActivity shipped = open("DELIVERED");
        // A shipped order hides the first button.
        assertEquals(View.GONE, shipped.findViewById(R.id.bt1).getVisibility());
        Button confirm = shipped.findViewById(R.id.bt2);
        assertEquals("确认送达", confirm.getText().toString());
        Touch.tap(confirm);
        assertResult(shipped, "GOODSARRIVE");
        // Confirming delivery posts toState=3, and the screen returns GOODSARRIVE.
        assertTrue(request("/mall/orders/changeOrderState").contains("toState=3"));

        // Reopens order 88, this time seeded as NOPAY.
        SellerOrderDetailActivity unpaid = open("NOPAY");
        assertEquals(View.GONE, unpaid.findViewById(R.id.bt1).getVisibility());
        assertEquals(View.GONE, unpaid.findViewById(R.id.bt2).getVisibility());
        // An unpaid order shows no action buttons and no payment block.
        assertEquals(View.GONE, unpaid.findViewById(R.id.ly_payment_info).getVisibility());
    }
}
