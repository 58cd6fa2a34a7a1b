package com.belviro.android.hmt.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.entity.Orders.NotifyOrderEntivity;
import com.belviro.android.mall.entity.Orders.NotifyOrderItemEntivity;
import com.belviro.android.mall.entity.Orders.ShowsItem;
import com.belviro.android.mall.entity.Orders.ShowsProductItem;
import com.belviro.android.seller.activity.SellerOrderActivity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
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
 * HC-13: a pushed order (OrderMessageProcessor.inMessage) is acknowledged by its id and kept, with
 * its items, as unread in NotifyOrderEntivity/NotifyOrderItemEntivity; the same order pushed again
 * stays one row; orders kept for me while away (offLineMessage) are all stored. An order placed at a
 * store reaches its signed-in seller so, and the notice opens the seller's orders (SellerOrderActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderMessageProcessorTest {

    @After
    public void tearDown() throws Exception {
        DbManager db = Dbutils.getInstance().getDM();
        db.delete(NotifyOrderEntivity.class);
        db.delete(NotifyOrderItemEntivity.class);
        ImApp.logOut();
        StandInServers.stop();
    }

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
        processor.inMessage(order(901, "演示小店", "苹果"));
        Looper.runUntil(() -> StandInServers.im().getActions().isAcknowledged("901"), 10000);
        NotifyOrderEntivity row = db.selector(NotifyOrderEntivity.class).where("orderId", "=", 901).findFirst();
        assertEquals("演示小店", row.getStoreName());
        assertEquals("noRead", row.getReadState());
        assertEquals("苹果", db.selector(NotifyOrderItemEntivity.class).where("orderId", "=", 901).findFirst().getProductName());

        processor.inMessage(order(901, "演示小店", "苹果"));
        assertEquals(1, db.selector(NotifyOrderEntivity.class).where("orderId", "=", 901).count());

        processor.offLineMessage(Arrays.asList(order(902, "二号店", "梨"), order(903, "三号店", "桃")));
        assertEquals(3, db.selector(NotifyOrderEntivity.class).count());
    }

    @Test
    public void anOrderAtHisStoreReachesTheSignedInSellerWhoseNoticeOpensHisOrders() throws Exception {
        ImApp.logIn("demo02", "demo123"); // the seller of store 301, 湖畔茶行
        // the buyer demo01 buys a box of its tea now on his own phone
        HttpURLConnection buy = (HttpURLConnection) new URL("http://" + StandInServers.HOST + ":"
                + StandInServers.http().getPort() + "/mall/orders/appFastSubmitOrder").openConnection();
        buy.setDoOutput(true);
        buy.getOutputStream().write(("SSOID=" + StandInServers.users().newTicket("demo01") + "&subOrderDto="
                + URLEncoder.encode("{\"storeId\":301,\"productId\":201,\"amount\":1,\"payWay\":\"ONLINE\"}", "UTF-8")).getBytes("UTF-8"));
        assertEquals(200, buy.getResponseCode());

        DbManager db = Dbutils.getInstance().getDM();
        Looper.runUntil(() -> db.selector(NotifyOrderEntivity.class).where("storeName", "=", "湖畔茶行").findFirst() != null, 10000);
        assertEquals("龙井茶叶 250克", db.selector(NotifyOrderItemEntivity.class).findFirst().getProductName());
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = shadowOf(shadowOf(notices).getNotification(2).contentIntent).getSavedIntent();
        assertEquals(SellerOrderActivity.class.getName(), open.getComponent().getClassName());
    }
}
