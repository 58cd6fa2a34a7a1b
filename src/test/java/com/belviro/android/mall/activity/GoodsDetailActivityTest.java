package com.belviro.android.mall.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.count;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.news.entity.AreaEntity;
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

import java.util.ArrayList;

/**
 * mall-18 view a product (detail20) and mall-21 add it to the cart (inCart, the cart badge); a
 * product with two specs asks for them first instead of sending the request; mall-39 联系卖家 from
 * the product opens the chat with its seller (IM friendAction/jumpToFriend by the seller's user id).
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        AreaEntity area = new AreaEntity("bbbbbbbb010101", "西湖区", true);
        MyApplication.instance.setAreaEntity(area);
        MyApplication.instance.setMallAreaEntity(area);
        User user = new User();
        user.setId(1);
        user.setValidatestatus("ONLY_VALIDATE_MOBLIEPHONE");
        user.setUserIdentifys(new ArrayList<>());
        MyApplication.instance.setCurrentUser(user);
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        MyApplication.instance.isLogin = true;
    }

    @After
    public void tearDown() {
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    private static void product(String specs) throws Exception {
        seed("{\"replies\": {\"/mall/product/detail20\": {\"resInfo\": {\"goodsCount\": 2, \"deliverInfo\": [], \"proDetail\": {"
                + "\"id\": \"201\", \"storeId\": \"301\", \"name\": \"龙井茶叶 250克\", \"sellPrice\": \"128.00\", \"marketPrice\": \"158.00\","
                + " \"unit\": \"盒\", \"col\": 0, \"productType\": \"1\", \"currentAmount\": 100, \"images\": []" + specs + "}}},"
                + " \"/mall/buyCart/inCart\": {\"resInfo\": {\"message\": \"成功添加\", \"amount\": 1}}}}");
    }

    private static GoodsDetailActivity open() throws Exception {
        ProductInfo info = new ProductInfo();
        info.setId(201);
        info.setProductId(201);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("productInfo", info);
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        TextView badge = activity.findViewById(R.id.shopcart_count);
        Looper.runUntil(() -> "2".equals(badge.getText().toString()), 10000);
        assertEquals(1, count("/mall/product/detail20", "pid=201"));
        return activity;
    }

    @Test
    public void aProductWithoutSpecsGoesStraightIntoTheCart() throws Exception {
        product("");
        GoodsDetailActivity activity = open();
        activity.findViewById(R.id.addToCart).performClick();
        TextView badge = activity.findViewById(R.id.shopcart_count);
        Looper.runUntil(() -> "3".equals(badge.getText().toString()), 10000);
        assertEquals(1, count("/mall/buyCart/inCart", "productId=201"));
        assertEquals(1, count("/mall/buyCart/inCart", "amount=1"));

        activity.findViewById(R.id.fl_jumptoshopcar).performClick();
        Intent cart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainMarketActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(3, cart.getIntExtra("pageNum", -1));
    }

    @Test
    public void contactingTheSellerOpensTheChatWithThem() throws Exception {
        // logged in through the IM server this time
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        try {
            // the product's seller is demo02, named by its numeric user id
            product(", \"userId\": \"" + StandInServers.users().find("demo02").getId() + "\"");
            GoodsDetailActivity activity = open();
            activity.findViewById(R.id.ll_privateChat).performClick();
            Intent[] chat = new Intent[1];
            Looper.runUntil(() -> (chat[0] = shadowOf(activity).getNextStartedActivity()) != null && chat[0].getComponent() != null, 10000);
            assertEquals(PrivateChatActivity.class.getName(), chat[0].getComponent().getClassName());
            ContactPersonFriend seller = (ContactPersonFriend) chat[0].getSerializableExtra("contactPerson");
            assertEquals("demo02", seller.getFriendName());
            assertEquals("演示用户二", seller.getMarkName());
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void aProductWithTwoSpecsAsksForThemBeforeAddingToTheCart() throws Exception {
        product(", \"color\": \"颜色\", \"size\": \"规格\", \"colorNames\": [], \"sizeNames\": [], \"values\": []");
        GoodsDetailActivity activity = open();
        activity.findViewById(R.id.addToCart).performClick();
        Looper.advance(100);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop != null && pop.isShowing());
        assertEquals(0, count("/mall/buyCart/inCart", "productId"));
    }
}
