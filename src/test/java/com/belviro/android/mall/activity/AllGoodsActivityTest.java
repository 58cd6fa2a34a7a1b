/*
 * Robolectric tests for AllGoodsActivity, the screen that lists one store's goods under a tab for
 * each store category. setUp starts the test servers and seeds three categories: 0101 and 0102 for
 * store 301, and 0201 for store 302. Each test may seed more data before it opens the screen with
 * a store id and a store name. It then waits with Looper.runUntil until the tabs, the grid or a
 * request appear, and checks the counted requests, the rows, the popup and the launched intents.
 * tearDown logs out, stops the servers and clears MyApplication, so each test starts from the same
 * seeded state.
 */
package com.belviro.android.mall.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.count;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.belviro.android.mall.fragment.ShopCarFragmentTest;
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
 * A store's goods by store category: the tabs from storeCategory/cates, each tab's
 * goods from storeCustomProductList (storeId, cateLayer) opening the product page or going into
 * the cart with the spec chosen in its popup (productSpec/spec, buyCart/inCart); a store without
 * categories shows the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class AllGoodsActivityTest {

    @Before
    public void setUp() throws Exception {
        // Servers are started fresh for every test and stopped in tearDown. With the seed below,
        // store 301 gets two tabs, and store 303 has no category at all.
        StandInServers.start();
        // the platform categories the stores' sellers chose for their goods
        seed("{\"lists\": {\"/mall/storeCategory/cates\": \"cates\"}, \"data\": {\"cates\": ["
                + "{\"categoryLayer\": \"0101\", \"categoryName\": \"绿茶\", \"storeId\": 301},"
                + "{\"categoryLayer\": \"0102\", \"categoryName\": \"藕粉\", \"storeId\": 301},"
                + "{\"categoryLayer\": \"0201\", \"categoryName\": \"杯具\", \"storeId\": 302}]}}");
    }

    /**
     * Runs after every test, whether or not it logged in. The login, the servers and the
     * application's cached state are all reset here.
     */
    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    /**
     * Store 301 is the default because it is the store seeded with two categories.
     */
    private static AllGoodsActivity open() {
        return open("301");
    }

    /**
     * The store name goes in as an extra, and the title bar is expected to show it unchanged.
     * setup() takes the activity through create, start and resume before the test reads any views.
     */
    private static AllGoodsActivity open(String storeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllGoodsActivity.class)
                .putExtra("storeId", storeId).putExtra("storeName", "湖畔茶行");
        return Robolectric.buildActivity(AllGoodsActivity.class, intent).setup().get();
    }

    /** The first tab's goods grid, once it shows its one row. */
    private static GridView firstPageGrid(AllGoodsActivity activity) throws Exception {
        // Polls until the first page exists and its grid holds exactly one item. The one-element
        // array exists because the lambda can only assign through an effectively final local.
        ViewPager pager = activity.findViewById(R.id.viewPager);
        GridView[] grid = new GridView[1];
        Looper.runUntil(() -> {
            // Both the pager's adapter and the fragment's view are null until the category reply
            // arrives and the page is created, so each step is checked for null.
            View page = pager.getAdapter() == null ? null : ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
            grid[0] = page == null ? null : (GridView) page.findViewById(R.id.gv_scroll_content);
            // A count of exactly 1 matches the single product seeded for category 0101. A grid
            // that is still empty keeps the loop waiting.
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() == 1;
        }, 10000);
        return grid[0];
    }

    @Test
    public void theStoreCategoriesBecomeTabsAndATabsGoodsOpenTheProductPage() throws Exception {
        AllGoodsActivity activity = open();
        assertEquals("湖畔茶行", ((TextView) activity.findViewById(R.id.top_tv)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // Two tabs means both of store 301's categories arrived. Store 302's 0201 category must
        // not appear among them.
        Looper.runUntil(() -> tabs.getTabCount() == 2, 10000);
        // Exactly one category request for store 301 is expected, so the categories are not
        // fetched twice.
        assertEquals(1, count("/mall/storeCategory/cates", "storeId=301"));
        // The expected tab text keeps its leading space before the category name.
        assertEquals(" 藕粉", tabs.getTabAt(1).getText().toString());

        GridView grid = firstPageGrid(activity);
        assertEquals(1, count("/mall/product/storeCustomProductList", "cateLayer=0101"));
        // The second tab's goods are requested without selecting that tab, because the pager also
        // builds the page next to the current one.
        Looper.runUntil(() -> count("/mall/product/storeCustomProductList", "cateLayer=0102") == 1, 10000);
        // Both goods requests carry storeId=301, one for each category layer.
        assertEquals(2, count("/mall/product/storeCustomProductList", "storeId=301"));

        // The grid has no child views until it is laid out, so getChildAt(0) would return null
        // without this call.
        ShopCarFragmentTest.layOut(grid);
        View row = grid.getChildAt(0);
        assertEquals("龙井茶叶 250克", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // the title bar (返回, the store's name) heads the screen, above the tabs
        assertTrue(HomeFragmentTest.y(activity.findViewById(R.id.ly_back)) < HomeFragmentTest.y(tabs));
        // Tapping the name consumes nothing from the popup path. It starts the detail screen,
        // which getNextStartedActivity then takes off the queue.
        Touch.tap(row.findViewById(R.id.tv_name));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The product handed to the detail screen identifies product 201 of store 301 in layer
        // 0101, the first tab's category.
        ProductInfo info = (ProductInfo) detail.getSerializableExtra("productInfo");
        assertEquals(201, (int) info.getProductId());
        assertEquals(301, (int) info.getStoreId());
        assertEquals("0101", info.getCategoryLayer());
    }

    @Test
    public void aProductWithSpecsIsAddedToTheCartWithTheSpecChosenInThePopup() throws Exception {
        // 龙井茶叶 (201, in 绿茶) comes in two kinds
        seed("{\"lists\": {\"/mall/productSpec/spec\": \"specs\"}, \"data\": {\"specs\": ["
                + "{\"productId\": \"201\", \"kind\": \"color\", \"name\": \"口味\", \"sku\": \"c1\", \"value\": \"明前\"},"
                + "{\"productId\": \"201\", \"kind\": \"color\", \"name\": \"口味\", \"sku\": \"c2\", \"value\": \"雨前\"},"
                + "{\"productId\": \"201\", \"kind\": \"stock\", \"sku\": \"c1\", \"price\": \"36.5\", \"stock\": \"5\"},"
                + "{\"productId\": \"201\", \"kind\": \"stock\", \"sku\": \"c2\", \"price\": \"39.0\", \"stock\": \"3\"}]}}");
        // The test logs in as demo01 before opening the screen, so the cart request can later be
        // matched to that user.
        ImApp.logIn("demo01", "demo123");
        AllGoodsActivity activity = open();
        GridView grid = firstPageGrid(activity);
        ShopCarFragmentTest.layOut(grid);
        // A product with spec rows opens a choice popup from the cart icon instead of sending
        // inCart straight away.
        Touch.tap(grid.getChildAt(0).findViewById(R.id.iv_shop_car));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup flavours = popup.findViewById(R.id.item_gv_1);
        // Two children are expected, one for each of the two seeded "color" rows, c1 and c2.
        Looper.runUntil(() -> flavours.getChildCount() == 2, 10000);
        assertEquals(1, count("/mall/productSpec/spec", "productId=201"));
        // Before any choice, the popup shows 5, which is the stock of c1, the first seeded SKU.
        assertEquals("5", ((TextView) popup.findViewById(R.id.id_stock)).getText().toString());

        // Choosing the second option, sku c2, switches the price to its 39.0 and the stock to its
        // 3.
        flavours.getChildAt(1).performClick();
        assertEquals("¥39.0", ((TextView) popup.findViewById(R.id.id_price)).getText().toString());
        assertEquals("3", ((TextView) popup.findViewById(R.id.id_stock)).getText().toString());
        popup.findViewById(R.id.id_commit).performClick();
        Looper.runUntil(() -> ShadowToast.showedToast("加入购物车成功"), 10000);
        // Exactly one inCart request is expected, carrying the chosen sku c2 and an amount of 1.
        assertEquals(1, count("/mall/buyCart/inCart", "sku=c2"));
        assertEquals(1, count("/mall/buyCart/inCart", "amount=1"));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void aProductWithoutSpecsGoesIntoTheCartOneAtATime() throws Exception {
        // This seed replaces the goods list with a single product, 611, which has no spec rows in
        // the data.
        seed("{\"lists\": {\"/mall/product/storeCustomProductList\": \"goods\"}, \"data\": {\"goods\": [{\"id\": \"611\", \"productId\": \"611\","
                + " \"storeId\": \"301\", \"categoryLayer\": \"0101\", \"name\": \"散装龙井\", \"sellPrice\": \"20.00\", \"type\": \"0\", \"totalCount\": \"9\"}]}}");
        ImApp.logIn("demo01", "demo123");
        AllGoodsActivity activity = open();
        GridView grid = firstPageGrid(activity);
        ShopCarFragmentTest.layOut(grid);
        // Here the test waits for the inCart request itself, with no popup step between the tap
        // and the request.
        Touch.tap(grid.getChildAt(0).findViewById(R.id.iv_shop_car));
        Looper.runUntil(() -> count("/mall/buyCart/inCart", "productId=611") == 1, 10000);
        assertEquals(1, count("/mall/buyCart/inCart", "amount=1"));
    }

    @Test
    public void aStoreWithoutCategoriesShowsTheEmptyView() throws Exception {
        // 丝绸坊 (303) has none
        AllGoodsActivity activity = open("303");
        // Store 303 has no seeded category, so the category reply for it is empty.
        View empty = activity.findViewById(R.id.ly_no_order);
        View tabs = activity.findViewById(R.id.tablayout);
        // The empty view is visible from the layout on; the reply shows in the tab strip going away.
        Looper.runUntil(() -> tabs.getVisibility() == View.GONE, 10000);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // No categories means the pager never gets an adapter, so the adapter stays null rather
        // than becoming an empty one.
        assertNull(((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter());
    }
}
