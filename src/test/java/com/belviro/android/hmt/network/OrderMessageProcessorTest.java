package com.belviro.android.hmt.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.entity.Orders.NotifyOrderEntivity;
import com.belviro.android.mall.entity.Orders.NotifyOrderItemEntivity;
import com.belviro.android.mall.entity.Orders.ShowsItem;
import com.belviro.android.mall.entity.Orders.ShowsProductItem;
import com.belviro.android.mall.utils.NotifyOrderUtils;
import com.belviro.android.mall.activity.NotifyOrderListActivity;
import com.belviro.android.mall.activity.OrderDetailActivity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.DbManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * A pushed order (OrderMessageProcessor.inMessage) is acknowledged by its id and kept, with
 * its items, as unread in NotifyOrderEntivity/NotifyOrderItemEntivity; the same order pushed again
 * stays one row; orders kept for me while away (offLineMessage) are all stored. An order placed at a
 * store reaches its signed-in seller so, and the notice opens the list of those orders (NotifyOrderListActivity),
 * whose rows open their detail, after which the next order's notice counts one unread.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderMessageProcessorTest {

    @Before
    public void freshProcess() {
        // NotifyOrderUtils.count is static and survives between tests; zeroing it lets the unread
        // counts asserted below start from nothing.
        NotifyOrderUtils.count = 0;
    }

    @After
    public void tearDown() throws Exception {
        DbManager db = Dbutils.getInstance().getDM();
        // Both order tables are emptied, so the total of 3 in the first test and the counts in the
        // second start from empty tables.
        db.delete(NotifyOrderEntivity.class);
        db.delete(NotifyOrderItemEntivity.class);
        ImApp.logOut();
        StandInServers.stop();
    }

    /**
     * Builds a one-item order with two units at 9.9 and a 19.8 total; the code is a fixed base
     * plus the id, so ids 901 and 902 give codes one apart.
     */
    private static ShowsItem order(int id, String store, String product) {
        ShowsProductItem item = new ShowsProductItem();
        item.setProductName(product);
        item.setAmount(2);
        item.setProductPrice(9.9);
        ShowsItem order = new ShowsItem();
        order.setId(id);
        order.setCode(20261217000L + id);
        order.setCreateDate(new Date());
        order.setStoreName(store);
        order.setTotalPrice(19.8);
        order.setItems(Collections.singletonList(item));
        return order;
    }

    @Test
    public void pushedOrdersAreAcknowledgedAndKeptUnread() throws Exception {
        ImApp.logIn("demo01", "demo123");
        DbManager db = Dbutils.getInstance().getDM();
        OrderMessageProcessor processor = new OrderMessageProcessor();
        // Called directly rather than through the IM connection; the server is expected to record
        // an acknowledgement under the id as a string ("901").
        processor.inMessage(order(901, "演示小店", "苹果"));
        Looper.runUntil(() -> StandInServers.im().getActions().isAcknowledged("901"), 10000);
        NotifyOrderEntivity row = db.selector(NotifyOrderEntivity.class).where("orderId", "=", 901).findFirst();
        assertEquals("演示小店", row.getStoreName());
        assertEquals("noRead", row.getReadState());
        assertEquals("苹果", db.selector(NotifyOrderItemEntivity.class).where("orderId", "=", 901).findFirst().getProductName());

        // Pushing order 901 a second time must leave a single row.
        processor.inMessage(order(901, "演示小店", "苹果"));
        assertEquals(1, db.selector(NotifyOrderEntivity.class).where("orderId", "=", 901).count());

        // The two offline orders plus order 901 make three rows.
        processor.offLineMessage(Arrays.asList(order(902, "二号店", "梨"), order(903, "三号店", "桃")));
        assertEquals(3, db.selector(NotifyOrderEntivity.class).count());
    }

    /** The buyer demo01 buys a box of 湖畔茶行's tea now, on his own phone. */
    private static void buy() throws Exception {
        HttpURLConnection buy = (HttpURLConnection) new URL("http://" + StandInServers.HOST + ":"
                + StandInServers.http().getPort() + "/mall/orders/appFastSubmitOrder").openConnection();
        buy.setDoOutput(true);
        buy.getOutputStream().write(("SSOID=" + StandInServers.users().newTicket("demo01") + "&subOrderDto="
                + URLEncoder.encode("{\"storeId\":301,\"productId\":201,\"amount\":1,\"payWay\":\"ONLINE\"}", "UTF-8")).getBytes("UTF-8"));
        assertEquals(200, buy.getResponseCode());
    }

    @Test
    public void newOrdersAtHisStoreReachTheSignedInSellerWhoseNoticeListsThem() throws Exception {
        ImApp.logIn("demo02", "demo123"); // the seller of store 301, 湖畔茶行
        buy();
        buy();
        DbManager db = Dbutils.getInstance().getDM();
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 2 carries the unread-orders text, which must read as two unread orders
        // after two purchases.
        Looper.runUntil(() -> shadowOf(notices).getNotification(2) != null
                && "共有2条订单未读".equals(shadowOf(shadowOf(notices).getNotification(2)).getContentText()), 10000);
        assertEquals(2, db.selector(NotifyOrderEntivity.class).where("storeName", "=", "湖畔茶行").count());
        assertEquals("龙井茶叶 250克", db.selector(NotifyOrderItemEntivity.class).findFirst().getProductName());
        Intent open = shadowOf(shadowOf(notices).getNotification(2).contentIntent).getSavedIntent();
        assertEquals(NotifyOrderListActivity.class.getName(), open.getComponent().getClassName());

        NotifyOrderListActivity list = Robolectric.buildActivity(NotifyOrderListActivity.class, open).setup().get();
        ListView orders = list.findViewById(R.id.lv_order);
        // Header and footer views count as adapter items, so they are subtracted, and the first
        // order sits at position header.
        int header = orders.getHeaderViewsCount();
        assertEquals(2, orders.getAdapter().getCount() - header - orders.getFooterViewsCount());
        View first = orders.getAdapter().getView(header, null, orders);
        // Clicking the first order row starts the detail screen with that order's id as the
        // orderId extra.
        orders.performItemClick(first, header, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        NotifyOrderEntivity shown = (NotifyOrderEntivity) orders.getAdapter().getItem(header);
        assertEquals(shown.getOrderId(), detail.getIntExtra("orderId", 0));
        OrderDetailActivity sale = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        // The detail screen loads the order and shows its code; matching the clicked row's code
        // confirms it opened the same order.
        Looper.runUntil(() -> String.valueOf(shown.getCode()).equals(((TextView) sale.findViewById(R.id.tv_code)).getText().toString()), 10000);

        // After the list has been opened, a third purchase must leave three stored orders and a
        // notice counting only one unread.
        buy();
        Looper.runUntil(() -> db.selector(NotifyOrderEntivity.class).count() == 3
                && "共有1条订单未读".equals(shadowOf(shadowOf(notices).getNotification(2)).getContentText()), 10000);
    }
}
