/*
 * Exercises OrderDetailActivity for buyer and seller, and NotifyOrderListActivity for new-order
 * notices, under Robolectric against StandInServers. signIn logs a user in and seeds one order of
 * demo01 together with his address 7. detail opens the screen with store name, order type and page
 * type extras, then waits until the address's recipient appears, the sign that the detail reply
 * has been drawn. Notification rows live in the xUtils database reached through Dbutils; setUp and
 * tearDown empty both notification tables, and tearDown zeroes NotifyOrderUtils.count, so no rows
 * or counts leak between tests. Tests tap buttons and popups, then check started intents, toasts
 * and requests counted by count.
 */
package com.belviro.android.mall.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.count;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.seed;
import static com.belviro.android.mall.activity.OrderListActivityTest.backFromTheTop;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.network.OrderMessageProcessor;
import com.belviro.android.mall.entity.Orders.NotifyOrderEntivity;
import com.belviro.android.mall.entity.Orders.NotifyOrderItemEntivity;
import com.belviro.android.mall.entity.Orders.ShowsItem;
import com.belviro.android.mall.entity.Orders.ShowsProductItem;
import com.belviro.android.mall.utils.NotifyOrderUtils;
import com.belviro.hmt.domain.UserInfo;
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
import org.xutils.DbManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The order detail (orderDetail; pay through getPayPrice, cancel with a reason, confirm
 * receipt, review; saleOrderInfo for the seller) and the new-order notifications kept
 * by OrderMessageProcessor (this user's rows, marked read, opening the seller's detail).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    /**
     * Database handle set in setUp; it clears the notification tables and counts rows by read
     * state.
     */
    private DbManager db;

    /** signs in, and keeps demo01's order (id) at 湖畔茶行, whose seller is demo02, in the given state, to his address 7 */
    private static void signIn(String user, int id, String state) throws Exception {
        ImApp.logIn(user, "demo123");
        seed("{\"lists\": {\"/mall/orders/orderShow\": \"orders\", \"/mall/address/addressShow\": \"addresses\"}, \"data\": {"
                + "\"orders\": [{\"id\": " + id + ", \"code\": 2026120501, \"storeId\": 301, \"orderState\": \"" + state + "\", \"totalPrice\": 21.8,"
                + " \"payableFee\": 19.8, \"deliverFee\": 2, \"payableWay\": \"ALIPAY\", \"notices\": \"周末送货\", \"addressId\": 7, \"userName\": \"demo01\"}],"
                + " \"addresses\": [{\"id\": 7, \"recipient\": \"张三\", \"mobile\": \"13800000001\", \"address\": \"西湖区湖滨路1号\", \"userName\": \"demo01\"}]}}");
    }

    @Before
    public void setUp() throws Exception {
        db = Dbutils.getInstance().getDM();
        // Both notification tables are emptied before each test, so counts made with db see only
        // this test's rows.
        db.delete(NotifyOrderEntivity.class);
        db.delete(NotifyOrderItemEntivity.class);
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        db.delete(NotifyOrderEntivity.class);
        db.delete(NotifyOrderItemEntivity.class);
        // The counter is static, so it is zeroed here or the next test would start with this one's
        // value.
        NotifyOrderUtils.count = 0;
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    private static OrderDetailActivity detail(String orderType, String pageType) throws Exception {
        // Always order 501 on page 1; the seller test builds its screen from the intent the notice
        // list starts instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", 501)
                .putExtra("storeName", "湖畔茶行").putExtra("orderType", orderType).putExtra("pageNum", 1).putExtra("pageType", pageType);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TextView receiver = activity.findViewById(R.id.tv_receiver);
        // Waits for the recipient's name from address 7, then runs 100 more of looper time so work
        // posted after the reply has run before any assertion.
        Looper.runUntil(() -> "张三".equals(receiver.getText().toString()), 10000);
        Looper.advance(100);
        return activity;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theBuyerSeesAnUnpaidOrderAndPaysOrCancelsIt() throws Exception {
        signIn("demo01", 501, "NOPAY");
        OrderDetailActivity activity = detail("NOPAY", null);
        assertEquals(1, count("/mall/orders/orderDetail", "orderId=501"));
        assertEquals("湖畔茶行", text(activity, R.id.tv_store_name));
        // The total shows totalPrice (21.8), while the amount to pay shows payableFee (19.8).
        assertEquals("共计:21.8", text(activity, R.id.tv_total_mon));
        assertEquals("￥19.8", text(activity, R.id.tv_sum_pay));
        assertEquals("取消订单", text(activity, R.id.tv_button1));
        assertEquals("立即支付", text(activity, R.id.tv_button2));

        Touch.tap(activity.findViewById(R.id.tv_button2));
        // The payment screen is started only after a reply, so the test polls for it rather than
        // reading it at once.
        Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPaywayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("501", pay.getStringExtra("orderIds"));
        // The price passed on is payableFee, 19.8, and the order id goes as the string "501".
        assertEquals(19.8, pay.getDoubleExtra("price", 0), 0.001);

        Touch.tap(activity.findViewById(R.id.tv_button1));
        // The cancel popup is usable only once it is showing and its reasons list has an adapter,
        // which fills later, so both are polled for.
        Looper.runUntil(() -> {
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pop != null && pop.isShowing() && ((ListView) pop.getContentView().findViewById(R.id.lv_cancel_reason)).getAdapter() != null;
        }, 10000);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Touch.tap(pop.findViewById(R.id.tv_confirm));
        // Confirming with no reason chosen only shows a toast.
        assertEquals("您还没选择取消订单原因", ShadowToast.getTextOfLatestToast());
        ListView reasons = pop.findViewById(R.id.lv_cancel_reason);
        Touch.tap(reasons.getChildAt(0));
        Touch.tap(pop.findViewById(R.id.tv_confirm));
        Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        // Tapping the first reason row and confirming sends reason=1.
        assertEquals(1, count("/mall/orders/orderCancel", "reason=1"));
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
        // After a cancel, the order list opens on page 1.
        assertEquals(1, list.getIntExtra("pageNum", -1));
        backFromTheTop(activity);
    }

    @Test
    public void aDeliveredOrderIsConfirmedAndAReceivedOneIsReviewed() throws Exception {
        signIn("demo01", 501, "DELIVERED");
        OrderDetailActivity delivered = detail("DELIVERED", null);
        assertEquals("确认收货", text(delivered, R.id.tv_button2));
        // 联系卖家: a call to the store's phone, or a chat
        Touch.tap(delivered.findViewById(R.id.ly_chat));
        View contact = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("在线联系", ((TextView) contact.findViewById(R.id.contact_seller)).getText().toString());
        TextView call = contact.findViewById(R.id.call_seller);
        assertEquals("拨打电话", call.getText().toString());
        call.performClick();
        assertEquals("tel:13800000101", shadowOf(delivered).getNextStartedActivity().getDataString());
        // Confirming receipt sends goodsReceived and then opens the order list on page 4, not the
        // page 1 used after a cancel.
        Touch.tap(delivered.findViewById(R.id.tv_button2));
        Looper.runUntil(() -> shadowOf(delivered).peekNextStartedActivity() != null, 10000);
        assertEquals(1, count("/mall/orders/goodsReceived", "orderId=501"));
        Intent list = shadowOf(delivered).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(4, list.getIntExtra("pageNum", -1));

        // The same order is opened with order type RECEIVED, where the second button becomes the
        // review action.
        OrderDetailActivity received = detail("RECEIVED", null);
        assertEquals("立即评价", text(received, R.id.tv_button2));
        Touch.tap(received.findViewById(R.id.tv_button2));
        Intent review = shadowOf(received).getNextStartedActivity();
        assertEquals(JudgeDetailActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("501", review.getStringExtra("orderId"));
        // The review screen gets both the order and the store ids as strings.
        assertEquals("301", review.getStringExtra("storeId"));
    }

    /**
     * Builds a notice order with a creation time in milliseconds, a fixed total of 19.8 and one
     * row per product name, each priced 9.9 with amount 1. For example, two names give two rows.
     */
    private static ShowsItem order(int id, long code, long time, String... products) {
        ShowsItem item = new ShowsItem();
        item.setId(id);
        item.setCode(code);
        item.setCreateDate(new Date(time));
        item.setTotalPrice(19.8);
        item.setStoreName("湖畔茶行");
        ShowsProductItem[] rows = new ShowsProductItem[products.length];
        for (int i = 0; i < products.length; i++) {
            rows[i] = new ShowsProductItem();
            rows[i].setProductName(products[i]);
            rows[i].setProductPrice(9.9);
            rows[i].setAmount(1);
        }
        item.setItems(Arrays.asList(rows));
        return item;
    }

    /**
     * Sets hmtUser to the given user id before passing the orders to offLineMessage, so the stored
     * rows are tied to that user.
     */
    private static void received(String userid, List<ShowsItem> orders) {
        UserInfo user = new UserInfo();
        user.setUserid(userid);
        MyApplication.instance.hmtUser = user;
        new OrderMessageProcessor().offLineMessage(orders);
    }

    @Test
    public void theSellerReadsOnlyOwnNewOrdersWhichAreThenMarkedReadAndOpenTheSaleDetail() throws Exception {
        signIn("demo02", 601, "WAITCONFIRM");
        // demo03's order arrives first, at time 3000; demo02 then gets 601 at time 1000 and 602,
        // with two products, at time 2000.
        received("demo03", Collections.singletonList(order(603, 2026121703L, 3000, "蚕丝围巾")));
        received("demo02", Arrays.asList(order(601, 2026121701L, 1000, "龙井茶叶 250克"),
                order(602, 2026121702L, 2000, "手工藕粉 500克", "保温杯 400毫升")));
        // Two unread notices for demo02.
        NotifyOrderUtils.count = 2;

        NotifyOrderListActivity activity = Robolectric.buildActivity(NotifyOrderListActivity.class).setup().get();
        // Opening the notice list resets the counter to zero.
        assertEquals(0, NotifyOrderUtils.count);
        ListView list = activity.findViewById(R.id.lv_order);
        int header = list.getHeaderViewsCount();
        // Header and footer rows are taken off the adapter count; two rows remain, because
        // demo03's order is not shown to demo02.
        assertEquals(2, list.getAdapter().getCount() - header - list.getFooterViewsCount());
        View newest = list.getAdapter().getView(header, null, list);
        // Rows are newest first: 602, created at 2000, comes before 601, created at 1000.
        assertEquals("订单编号：2026121702", ((TextView) newest.findViewById(R.id.tv_code)).getText().toString());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.iv_new_dot).getVisibility());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.ly_goods_list).getVisibility());
        View older = list.getAdapter().getView(header + 1, null, list);
        assertEquals("龙井茶叶 250克", ((TextView) older.findViewById(R.id.tv_product_name)).getText().toString());
        // Opening the list marks demo02's two notices hasRead, while demo03's one stays noRead, so
        // the counts are 2 and 1 of the three rows.
        assertEquals(2, db.selector(NotifyOrderEntivity.class).where("readState", "=", "hasRead").count());
        assertEquals(1, db.selector(NotifyOrderEntivity.class).where("readState", "=", "noRead").count());

        // getChildAt counts drawn children; with the list scrolled to its top, child header + 1 is
        // the older order, 601.
        Touch.tap(list.getChildAt(header + 1));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(601, open.getIntExtra("orderId", 0));
        // Notices open the detail in the seller's mode, with pageType sale.
        assertEquals("sale", open.getStringExtra("pageType"));
        backFromTheTop(activity);

        OrderDetailActivity sale = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        Looper.runUntil(() -> "张三".equals(text(sale, R.id.tv_receiver)), 10000);
        // In sale mode the screen asks saleOrderInfo, never orderDetail.
        assertEquals(1, count("/mall/orders/saleOrderInfo", "orderId=601"));
        assertEquals(0, count("/mall/orders/orderDetail", "orderId"));
        assertEquals(View.VISIBLE, sale.findViewById(R.id.rl_sale_contact).getVisibility());
        // The seller sees the buyer contact row, and the store chat row is hidden.
        assertEquals(View.GONE, sale.findViewById(R.id.ly_chat).getVisibility());
        // 联系买家: a call to the recipient's phone, or the chat with the order's buyer (demo01)
        Touch.tap(sale.findViewById(R.id.ly_contact_buyer));
        View contact = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        contact.findViewById(R.id.call_seller).performClick();
        // The call goes to the recipient's mobile number from address 7.
        assertEquals("tel:13800000001", shadowOf(sale).getNextStartedActivity().getDataString());
        Touch.tap(contact.findViewById(R.id.contact_seller));
        // A one-element array lets the polling lambda keep the intent it found, since a lambda
        // cannot assign a local variable.
        Intent[] chat = new Intent[1];
        Looper.runUntil(() -> (chat[0] = shadowOf(sale).getNextStartedActivity()) != null, 10000);
        assertEquals(PrivateChatActivity.class.getName(), chat[0].getComponent().getClassName());
        // The chat partner is the order's buyer, its userName demo01.
        assertEquals("demo01", ((ContactPersonFriend) chat[0].getSerializableExtra("contactPerson")).getFriendName());
    }
}
