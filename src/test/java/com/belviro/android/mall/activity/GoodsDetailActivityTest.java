package com.belviro.android.mall.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.count;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.mall.entity.ProDetail;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.belviro.testing.Touch;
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
 * View a product (detail20) and add it to the cart (inCart, the cart badge counting
 * the buyer's cart on the server); a product with two specs asks for them first instead of sending
 * the request; 联系卖家 from the product opens the chat with its store's seller (IM
 * friendAction/jumpToFriend by the seller's user id).
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // two bags of lotus root starch in the buyer's cart on the server
        seed("{\"lists\": {\"/mall/buyCart/showCart21\": \"cart\"}, \"data\": {\"cart\": ["
                + "{\"id\": \"1\", \"productId\": \"202\", \"amount\": \"2\", \"userName\": \"demo01\"}]}}");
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

    private static GoodsDetailActivity open(int id, String name) throws Exception {
        ProductInfo info = new ProductInfo();
        info.setId(id);
        info.setProductId(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("productInfo", info);
        GoodsDetailActivity activity = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        TextView badge = activity.findViewById(R.id.shopcart_count);
        Looper.runUntil(() -> "2".equals(badge.getText().toString()), 10000);
        assertEquals(1, count("/mall/product/detail20", "pid=" + id));
        assertEquals(name, ((TextView) activity.findViewById(R.id.goodsName)).getText().toString());
        return activity;
    }

    @Test
    public void aProductWithoutSpecsGoesStraightIntoTheCart() throws Exception {
        GoodsDetailActivity activity = open(201, "龙井茶叶 250克");
        assertEquals("128.00", ((TextView) activity.findViewById(R.id.goods_price)).getText().toString());
        // guess-you-like lists the goods of its category (0101) from stores in the area: the tea alone
        GridView guess = activity.findViewById(R.id.recyclerView_one);
        Looper.runUntil(() -> guess.getAdapter() != null, 10000);
        assertEquals(1, count("/mall/product/guessLike", "cateLayer=0101"));
        assertEquals(1, guess.getAdapter().getCount());
        assertEquals("龙井茶叶 250克", ((ProDetail) guess.getAdapter().getItem(0)).getName());
        // the tabs head the page under the title bar, and the delivery fee stands beside its word
        assertTrue(HomeFragmentTest.y(activity.findViewById(R.id.tablayout)) < HomeFragmentTest.y(activity.findViewById(R.id.goods_fl_container)));
        assertEquals(ShopCouponActivityTest.word(activity.getWindow().getDecorView(), "运费").getParent(), activity.findViewById(R.id.goods_ship_price).getParent());
        Touch.tap(activity.findViewById(R.id.addToCart));
        TextView badge = activity.findViewById(R.id.shopcart_count);
        Looper.runUntil(() -> "3".equals(badge.getText().toString()), 10000);
        assertEquals(1, count("/mall/buyCart/inCart", "productId=201"));
        assertEquals(1, count("/mall/buyCart/inCart", "amount=1"));

        Touch.tap(activity.findViewById(R.id.fl_jumptoshopcar));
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
            // the seller of the product's store is demo02
            GoodsDetailActivity activity = open(201, "龙井茶叶 250克");
            Touch.tap(activity.findViewById(R.id.ll_privateChat));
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
        GoodsDetailActivity activity = open(204, "蚕丝围巾");
        activity.findViewById(R.id.addToCart).performClick();
        Looper.advance(100);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop != null && pop.isShowing());
        // the first combination of its specs, 米白 180×60
        assertEquals("¥199.00", ((TextView) pop.getContentView().findViewById(R.id.id_price)).getText().toString());
        assertEquals(0, count("/mall/buyCart/inCart", "productId"));
        // the spec row on the goods page asks for them too
        pop.dismiss();
        Touch.tap(activity.findViewById(R.id.rl_select_spec));
        Looper.advance(100);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
