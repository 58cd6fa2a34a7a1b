package com.belviro.android.hmt.network;

import static org.junit.Assert.assertEquals;

import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.entity.Orders.NotifyOrderEntivity;
import com.belviro.android.mall.entity.Orders.NotifyOrderItemEntivity;
import com.belviro.android.mall.entity.Orders.ShowsItem;
import com.belviro.android.mall.entity.Orders.ShowsProductItem;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.DbManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

/**
 * HC-13: a pushed order (OrderMessageProcessor.inMessage) is acknowledged by its id and kept, with
 * its items, as unread in NotifyOrderEntivity/NotifyOrderItemEntivity; the same order pushed again
 * stays one row; orders kept for me while away (offLineMessage) are all stored.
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
}
