/*
 * Exercises the Mine page of MainMarketActivity, MyCouponActivity and MyFavoriteActivity against
 * StandInServers, seeded in setUp with demo01's orders, one store coupon and its claim, and his
 * favourite stores and goods. setUp seeds the servers first and then logs demo01 in through ImApp,
 * so the screens load that data from the server. Helpers wait for a list's first row, take a
 * favourite tab's fragment view from the pager, and run the frames of a pager slide. The tests
 * assert both what the screens show and how many requests reached each server path, with which
 * parameters.
 */
package com.belviro.android.mall.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.word;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.count;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.activity.WalletActivity;
import com.belviro.android.mall.entity.Coupon;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.belviro.android.mall.fragment.ShopCarFragmentTest;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The mall's Mine tab: the mine page (orderCount badges, the entries it opens),
 * my coupons (myCoupons, "去使用" opening the store's goods; couponStoreList returning
 * the chosen coupon) and favorites (showCollectedStore and showCollectedProduct, the
 * buyer's favourites on the server, deleting the marked rows in edit mode).
 */
@RunWith(RobolectricTestRunner.class)
public class MallMineTest {

    /**
     * Coupon 11 of store 301 takes 10 off from 100 spent. The coupon screen renders useCondition
     * as "购物满100.0元立减", and the picked Coupon must come back with id 11.
     */
    private static final String COUPON = "{\"id\": 11, \"storeId\": 301, \"storeName\": \"湖畔茶行\", \"useCondition\": 100, \"usePrice\": 10,"
            + " \"startDate\": \"2026.12.01\", \"endDate\": \"2026.12.31\"}";

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // demo01's orders (three unpaid, 150 delivered, one done) and the store coupon he claimed
        StringBuilder orders = new StringBuilder("{\"id\": \"500\", \"orderState\": \"RECEIVED\", \"userName\": \"demo01\"}");
        for (int i = 1; i <= 153; i++) {
            orders.append(", {\"id\": \"").append(500 + i).append("\", \"orderState\": \"").append(i <= 3 ? "NOPAY" : "DELIVERED")
                    .append("\", \"userName\": \"demo01\"}");
        }
        // In each seed, "lists" maps a server path to a key, and "data" holds the rows under that
        // key. The orders, coupon and claim here all belong to demo01.
        seed("{\"lists\": {\"/mall/orders/orderShow\": \"orders\", \"/mall/businessCoupon/couponList21\": \"coupons\","
                + " \"/mall/businessCoupon/myCoupons\": \"claims\"}, \"data\": {\"orders\": [" + orders + "], \"coupons\": [" + COUPON + "],"
                + " \"claims\": [{\"couponId\": \"11\", \"userName\": \"demo01\"}]}}");
        // the buyer's favourite stores and goods on the server
        seed("{\"lists\": {\"/mall/storeAptitude/showCollectedStore\": \"stores\", \"/mall/product/showCollectedProduct\": \"goods\"},"
                + " \"data\": {\"stores\": [{\"storeId\": \"301\", \"userName\": \"demo01\"}, {\"storeId\": \"302\", \"userName\": \"demo01\"}],"
                + " \"goods\": [{\"productId\": \"201\", \"userName\": \"demo01\"}, {\"productId\": \"203\", \"userName\": \"demo01\"}]}}");
        AreaEntity area = new AreaEntity("bbbbbbbb010101", "西湖区", true);
        MyApplication.instance.setAreaEntity(area);
        MyApplication.instance.setMallAreaEntity(area);
        // User 1 has an empty identity list, then demo01 logs in through ImApp, so the screens'
        // requests go out under a real server login.
        User user = new User();
        user.setId(1);
        user.setValidatestatus("ONLY_VALIDATE_MOBLIEPHONE");
        user.setUserIdentifys(new ArrayList<>());
        MyApplication.instance.setCurrentUser(user);
        ImApp.logIn("demo01", "demo123");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    /**
     * Unlike the helper of the same name in MallHomeMenuTest, there is no null check here. It is
     * used only where a start is expected, and fails with an exception if nothing was started.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theMinePageShowsTheOrderBadgesAndOpensItsEntries() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainMarketActivity.class).putExtra("pageNum", 4);
        MainMarketActivity mall = Robolectric.buildActivity(MainMarketActivity.class, intent).setup().get();
        ViewPager pager = mall.findViewById(R.id.viewPager);
        View mine = ((FragmentPagerAdapter) pager.getAdapter()).getItem(4).getView();
        // The first badge turns visible only after orderCount answers. The test polls for it
        // before reading any counts.
        Looper.runUntil(() -> mine.findViewById(R.id.ly_count1).getVisibility() == View.VISIBLE, 10000);
        // A single orderCount request, with status=1,2,3, supplies the badges: 3 unpaid, no badge
        // on ly_count2, and "99+" for the 150 delivered.
        assertEquals(1, count("/mall/orders/orderCount", "status=1,2,3"));
        assertEquals("3", ((TextView) mine.findViewById(R.id.tv_count1)).getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.ly_count2).getVisibility());
        assertEquals("99+", ((TextView) mine.findViewById(R.id.tv_count3)).getText().toString());
        // the count stands on its row, level with the row's word
        assertTrue(HomeFragmentTest.level(word(mine, "待付款"), mine.findViewById(R.id.tv_count1)));

        Touch.tap(word(mine, "待付款"));
        Intent waitPay = shadowOf(mall).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), waitPay.getComponent().getClassName());
        // The order rows open OrderListActivity at the matching pageNum: 1 for 待付款, 4 for 已完成.
        assertEquals(1, waitPay.getIntExtra("pageNum", -1));
        Touch.tap(word(mine, "已完成"));
        assertEquals(4, shadowOf(mall).getNextStartedActivity().getIntExtra("pageNum", -1));
        Touch.tap(word(mine, "我的优惠券"));
        assertEquals(MyCouponActivity.class.getName(), next(mall));
        Touch.tap(word(mine, "我的收藏"));
        assertEquals(MyFavoriteActivity.class.getName(), next(mall));
        Touch.tap(word(mine, "云币"));
        Intent wallet = shadowOf(mall).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), wallet.getComponent().getClassName());
        // The wallet entry passes needNet as true.
        assertTrue(wallet.getBooleanExtra("needNet", false));
    }

    /**
     * Waits up to 10000 for an adapter with at least one row, then builds row 0 through getView
     * with no view to reuse.
     */
    private static View firstRow(ListView list) throws Exception {
        Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void myCouponsOpenTheirStoreAndAStoresCouponGoesBackToTheCaller() throws Exception {
        // Without a storeId extra, the screen lists the buyer's claimed coupons. Its use button
        // opens AllGoodsActivity for store 301 and makes no couponStoreList request.
        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        View row = firstRow(mine.findViewById(R.id.id_coupon_list));
        assertEquals("购物满100.0元立减", ((TextView) row.findViewById(R.id.down_left_up_text)).getText().toString());
        View drawn = ShopCarFragmentTest.drawn(mine.findViewById(R.id.id_coupon_list), 0);
        // the title bar heads the screen, above the coupons
        assertTrue(HomeFragmentTest.y(mine.findViewById(R.id.ly_back)) < HomeFragmentTest.y(drawn));
        Touch.tap(drawn.findViewById(R.id.id_use));
        Intent store = shadowOf(mine).getNextStartedActivity();
        assertEquals(AllGoodsActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("301", store.getStringExtra("storeId"));
        assertEquals("湖畔茶行", store.getStringExtra("storeName"));
        assertEquals(0, count("/mall/businessCoupon/couponStoreList", "storeId"));

        // With storeId 301, the screen loads couponStoreList for that store. Its use button
        // finishes with RESULT_OK and coupon 11 in the result intent, for the caller that asked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class).putExtra("storeId", "301");
        MyCouponActivity pick = Robolectric.buildActivity(MyCouponActivity.class, intent).setup().get();
        firstRow(pick.findViewById(R.id.id_coupon_list)).findViewById(R.id.id_use).performClick();
        assertEquals(1, count("/mall/businessCoupon/couponStoreList", "storeId=301"));
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals(11, (int) ((Coupon) shadowOf(pick).getResultIntent().getSerializableExtra("coupon")).getId());
    }

    /**
     * Index 0 is the store favourites tab and 1 the goods tab; the view comes from the fragment
     * the pager's adapter returns for that index.
     */
    private static View page(MyFavoriteActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.my_view_page);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Runs the frames of a pager's slide to the tab just touched. */
    private static void slide(ViewPager pager) {
        // 30 steps of 16 ms advance 480 ms. Each step calls computeScroll so the ViewPager's
        // scroller actually moves the pages.
        for (int i = 0; i < 30; i++) {
            Looper.advance(16);
            pager.computeScroll();
        }
    }

    @Test
    public void selectAllDeletesEveryFavouriteOfATabInEditMode() throws Exception {
        MyFavoriteActivity activity = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        String[] tabs = {"店铺收藏", "商品收藏"};
        // For each tab, the loop taps the tab, lets the slide finish, waits for rows and enters
        // edit mode. It then taps select-all (bottom_delete_icon), deletes, confirms in the
        // popup's submit, and waits until the list is empty.
        for (int tab = 0; tab < 2; tab++) {
            Touch.tap(word(window, tabs[tab]));
            slide(activity.findViewById(R.id.my_view_page));
            View page = page(activity, tab);
            ListView list = page.findViewById(tab == 0 ? R.id.shop_list : R.id.goods_list);
            firstRow(list);
            // 删除 and 全选 stand in the edit bar, shown only in edit mode
            assertFalse(page.findViewById(R.id.id_delete_button).isShown());
            Touch.tap(activity.findViewById(R.id.top_iv_right3));
            assertTrue(HomeFragmentTest.level(word(page, "全选"), page.findViewById(R.id.bottom_delete_icon)));
            Touch.tap(page.findViewById(R.id.bottom_delete_icon));
            Touch.tap(page.findViewById(R.id.id_delete_button));
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.submit).performClick();
            Looper.runUntil(() -> list.getAdapter().getCount() == 0, 10000);
        }
        // The ids go out comma-joined with a trailing comma: storeIds=301,302, and ids=201,203,.
        assertEquals(1, count("/mall/storeAptitude/deleteCollectedStore", "storeIds=301,302,"));
        assertEquals(1, count("/mall/product/deleteCollectedProduct", "ids=201,203,"));
    }

    @Test
    public void markedFavoriteStoresAndGoodsAreDeletedInEditMode() throws Exception {
        MyFavoriteActivity activity = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        ListView shops = activity.findViewById(R.id.shop_list);
        assertEquals("湖畔茶行", ((TextView) firstRow(shops).findViewById(R.id.id_goods_name)).getText().toString());
        TextView edit = activity.findViewById(R.id.top_iv_right3);
        // In edit mode the top-right text reads 完成 instead of 编辑.
        Touch.tap(edit);
        assertEquals("完成", edit.getText().toString());
        // Only row 1, store 302, is marked. The delete request carries just 302, one row remains,
        // and a success toast follows.
        Touch.tap(ShopCarFragmentTest.drawn(shops, 1).findViewById(R.id.id_shop_select_icon));
        Touch.tap(page(activity, 0).findViewById(R.id.id_delete_button));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.submit).performClick();
        Looper.runUntil(() -> shops.getAdapter().getCount() == 1, 10000);
        assertEquals(1, count("/mall/storeAptitude/deleteCollectedStore", "storeIds=302,"));
        assertEquals("删除收藏成功", ShadowToast.getTextOfLatestToast());

        // Changing tab leaves edit mode: the button reads 编辑 again.
        Touch.tap(word(activity.getWindow().getDecorView(), "商品收藏"));
        assertEquals("编辑", edit.getText().toString());
        ViewPager tabs = activity.findViewById(R.id.my_view_page);
        assertEquals(1, tabs.getCurrentItem());
        Touch.tap(word(activity.getWindow().getDecorView(), "店铺收藏"));
        assertEquals(0, tabs.getCurrentItem());
        Touch.tap(word(activity.getWindow().getDecorView(), "商品收藏"));
        ListView goods = activity.findViewById(R.id.goods_list);
        firstRow(goods);
        // the slide to 商品收藏 runs its frames; the title bar (返回, 收藏夹, 编辑) heads the screen above the tabs and rows
        slide(tabs);
        assertTrue(HomeFragmentTest.y(activity.findViewById(R.id.ly_back)) < HomeFragmentTest.y(word(activity.getWindow().getDecorView(), "商品收藏")));
        // Tapping the drawn first goods row opens GoodsDetailActivity with the ProductInfo of
        // product 201.
        Touch.tap(ShopCarFragmentTest.drawn(goods, 0));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(201, (int) ((ProductInfo) detail.getSerializableExtra("productInfo")).getProductId());

        // Edit mode is entered again on the goods tab. Marking row 0 (product 201) and deleting
        // sends ids=201, and leaves one row.
        Touch.tap(edit);
        Touch.tap(ShopCarFragmentTest.drawn(goods, 0).findViewById(R.id.id_select_icon));
        page(activity, 1).findViewById(R.id.id_delete_button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.submit).performClick();
        Looper.runUntil(() -> goods.getAdapter().getCount() == 1, 10000);
        assertEquals(1, count("/mall/product/deleteCollectedProduct", "ids=201,"));

        // they stay deleted on the server
        MyFavoriteActivity again = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        ListView shopsAgain = again.findViewById(R.id.shop_list);
        ListView goodsAgain = again.findViewById(R.id.goods_list);
        assertEquals("湖畔茶行", ((TextView) firstRow(shopsAgain).findViewById(R.id.id_goods_name)).getText().toString());
        assertEquals("保温杯 400毫升", ((TextView) firstRow(goodsAgain).findViewById(R.id.id_goods_name)).getText().toString());
        assertEquals(1, shopsAgain.getAdapter().getCount());
        assertEquals(1, goodsAgain.getAdapter().getCount());
    }

    @Test
    public void goodsMarkedBeforeTheyLoadAgainAreNoLongerDeleted() throws Exception {
        ActivityController<MyFavoriteActivity> screen = Robolectric.buildActivity(MyFavoriteActivity.class).setup();
        MyFavoriteActivity activity = screen.get();
        Touch.tap(word(activity.getWindow().getDecorView(), "商品收藏"));
        slide(activity.findViewById(R.id.my_view_page));
        ListView goods = activity.findViewById(R.id.goods_list);
        firstRow(goods);
        Touch.tap(activity.findViewById(R.id.top_iv_right3));
        Touch.tap(ShopCarFragmentTest.drawn(goods, 0).findViewById(R.id.id_select_icon));

        // the buyer leaves the screen and comes back: his favourites load again, none of them marked
        ListAdapter marked = goods.getAdapter();
        // pause, stop, restart, start and resume take the screen through leaving and coming back,
        // which reloads the favourites.
        screen.pause().stop().restart().start().resume();
        Looper.runUntil(() -> goods.getAdapter() != marked, 10000);
        page(activity, 1).findViewById(R.id.id_delete_button).performClick();
        // Nothing is marked after the reload, so delete shows the "请选择要删除的商品" toast and sends no
        // deleteCollectedProduct request.
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("/mall/product/deleteCollectedProduct", "ids"));
    }
}
