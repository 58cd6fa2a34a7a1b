/*
 * Robolectric tests of the market tab (page 1 of MainMarketActivity) and of the shop tab (page 2).
 * They reuse HomeFragmentTest's seeding, request counting, login and area helpers, and the same
 * setup and teardown. market() waits until the left categories and a given number of goods rows
 * are shown, so each test starts from a loaded tab. Filters, pages and area changes each replace
 * or extend the goods adapter. The tests detect a reply's arrival by comparing adapter instances
 * and row counts, then check the logged request parameters.
 */
package com.belviro.android.mall.fragment;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.word;
import static com.belviro.android.mall.fragment.HomeFragmentTest.area;
import static com.belviro.android.mall.fragment.HomeFragmentTest.count;
import static com.belviro.android.mall.fragment.HomeFragmentTest.logIn;
import static com.belviro.android.mall.fragment.HomeFragmentTest.mall;
import static com.belviro.android.mall.fragment.HomeFragmentTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.entity.GoodsListEntity;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.entity.StoreEntity;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Browsing the Market tab (MarketFragment): the left categories (listCates), their
 * sub-categories (rootCates), the goods of a category or fixed filter (cateProductList20, cateLayer,
 * type, col, pageSize 20, paged), the area endpoints; and from its rows adding to the cart
 * through the spec popup and collecting (trunkProCollect/collect).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest {

    @Before
    public void setUp() throws Exception {
        HomeFragmentTest.clearHttpCache();
        StandInServers.start();
        area(new AreaEntity("bbbbbbbb010101", "西湖区", true));
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
        HomeFragmentTest.clearHttpCache();
    }

    /** The Market tab, once it lists 西湖区's seeded goods: 湖畔茶行's two. */
    private static MainMarketActivity market() throws Exception {
        // The default seed gives 西湖区 two goods, so two rows mean the first page has arrived.
        return market(2);
    }

    /**
     * Waits until both lists have adapters and the goods list shows exactly the given number of
     * data rows, excluding headers and footers.
     */
    private static MainMarketActivity market(int shown) throws Exception {
        MainMarketActivity activity = mall(1);
        View market = HomeFragmentTest.page(activity, 1);
        ListView goods = market.findViewById(R.id.id_right_listview);
        Looper.runUntil(() -> ((ListView) market.findViewById(R.id.id_left_listview)).getAdapter() != null
                && goods.getAdapter() != null && rows(goods).getCount() == shown, 10000);
        return activity;
    }

    private static ListAdapter rows(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    private static ListView goods(MainMarketActivity activity) {
        return HomeFragmentTest.page(activity, 1).findViewById(R.id.id_right_listview);
    }

    private static View row(MainMarketActivity activity, int position) {
        ListView list = goods(activity);
        // A standalone row built with no view to reuse. Clicks on it go through the adapter's
        // handlers.
        return rows(list).getView(position, null, list);
    }

    /**
     * Returns the first logged request to the path, or null if there is none. The path is padded
     * with spaces so a longer path does not match.
     */
    private static String sent(String path) {
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(" " + path + " ")) {
                return line;
            }
        }
        return null;
    }

    @Test
    public void aCategoryAndItsSubCategoryShowTheirGoods() throws Exception {
        MainMarketActivity activity = market();
        View market = HomeFragmentTest.page(activity, 1);
        // of the seeded platform categories, 西湖区's stores sell only 食品 (茶叶, 冲饮)
        ListView left = market.findViewById(R.id.id_left_listview);
        // Only one left category, because the area's stores sell only 食品.
        assertEquals(1, left.getAdapter().getCount());
        assertEquals(1, count("/mall/product/cateProductList20", "pageSize=20"));
        // The first page is unfiltered: it uses pageSize 20 and sends no cateLayer.
        assertEquals(0, count("/mall/product/cateProductList20", "cateLayer"));

        // each first page's reply brings a new adapter: wait for the category's, not the first one's
        ListAdapter first = rows(goods(activity));
        Touch.tap(left.getChildAt(0));
        GridView sub = market.findViewById(R.id.sub_grid);
        Looper.runUntil(() -> sub.getAdapter().getCount() == 2 && count("/mall/product/cateProductList20", "cateLayer=01") == 1
                && count("/mall/productCategory/rootCates", "cateLayer=01") == 1 && rows(goods(activity)) != first
                && rows(goods(activity)).getCount() == 2, 10000);

        // the first goods row shows whole beside the categories, and a touch on its price opens it
        ListView list = goods(activity);
        View drawn = ShopCarFragmentTest.drawn(list, 0);
        // The row's bottom must lie within the list's height, so the whole row is on screen.
        assertTrue(drawn.getBottom() <= list.getHeight());
        Touch.tap(drawn.findViewById(R.id.id_goods_money));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        ProductInfo product = (ProductInfo) detail.getSerializableExtra("productInfo");
        // The opened product is 201 with category layer 0101, under the tapped category 01.
        assertEquals(Integer.valueOf(201), product.getProductId());
        assertEquals("0101", product.getCategoryLayer());

        // 所有分类 opens the sub-categories under it on the first touch after they arrive
        Touch.tap(market.findViewById(R.id.rl_category));
        ShopCarFragmentTest.layOut(sub);
        // The second sub-category, 冲饮, asks for cateLayer 0102 and shows one good.
        Touch.tap(sub.getChildAt(1));
        Looper.runUntil(() -> count("/mall/product/cateProductList20", "cateLayer=0102") == 1 && rows(goods(activity)).getCount() == 1, 10000);
        assertEquals("冲饮", ((TextView) market.findViewById(R.id.second_cate_name)).getText().toString());
    }

    @Test
    public void theFixedFiltersAskForTheirColumnOrType() throws Exception {
        ImApp.logIn("demo01", "demo123");
        MainMarketActivity activity = market();
        View market = HomeFragmentTest.page(activity, 1);
        GridView sub = market.findViewById(R.id.sub_grid);
        // Five filter entries are expected in the sub grid, and it stays hidden until 所有分类 is
        // tapped.
        assertEquals(5, sub.getAdapter().getCount());
        // the filters drop down under 所有分类 when it is touched
        assertFalse(sub.isShown());
        Touch.tap(market.findViewById(R.id.rl_category));
        ShopCarFragmentTest.layOut(sub);

        // the seeded goods are new (col 0) farm products (type 1)
        Touch.tap(sub.getChildAt(3));
        Looper.runUntil(() -> count("/mall/product/cateProductList20", "type=2") == 1 && rows(goods(activity)).getCount() == 0, 10000);
        // Position 4 asks type=1 and brings back both seeded goods. Position 1 below asks col=1
        // and shows none.
        sub.performItemClick(null, 4, 0);
        Looper.runUntil(() -> count("/mall/product/cateProductList20", "type=1") == 1 && rows(goods(activity)).getCount() == 2, 10000);
        sub.performItemClick(null, 1, 0);
        Looper.runUntil(() -> count("/mall/product/cateProductList20", "col=1") == 1 && rows(goods(activity)).getCount() == 0, 10000);
        // Position 2, which the paging test uses for col=2, was never touched here.
        assertEquals(0, count("/mall/product/cateProductList20", "col=2"));
    }

    @Test
    public void theNextPageKeepsTheFilterAndAppends() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // twenty-four goods: a page of twenty, then the last four
        StringBuilder goods = new StringBuilder();
        // Goods 601 to 624, all in col 2, so the col=2 filter matches all twenty-four.
        for (int i = 1; i <= 24; i++) {
            goods.append(i == 1 ? "" : ",").append("{\"id\": \"").append(600 + i).append("\", \"productId\": \"").append(600 + i)
                    .append("\", \"storeId\": \"301\", \"isCollect\": \"0\", \"name\": \"商品").append(i).append("\", \"sellPrice\": \"10.00\", \"col\": \"2\"}");
        }
        seed("{\"lists\": {\"/mall/product/cateProductList20\": \"goods\"}, \"data\": {\"goods\": [" + goods + "]}}");
        MainMarketActivity activity = market(20);
        GridView sub = HomeFragmentTest.page(activity, 1).findViewById(R.id.sub_grid);
        ListAdapter unfiltered = rows(goods(activity));
        // Position 2 of the sub grid is the col=2 filter.
        sub.performItemClick(null, 2, 0);
        Looper.runUntil(() -> count("/mall/product/cateProductList20", "col=2") == 1, 10000);
        // The filter's first page has arrived once its rows stand in a new adapter; before that the
        // unfiltered rows are still shown, and a reply landing after page 2 would replace the list.
        Looper.runUntil(() -> rows(goods(activity)) != unfiltered && rows(goods(activity)).getCount() == 20, 10000);

        ViewPager pager = activity.findViewById(R.id.viewPager);
        ((MarketFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1)).onLoadMore();
        Looper.runUntil(() -> rows(goods(activity)).getCount() == 24, 10000);
        String last = null;
        // Keeps the last matching line, which is the page 2 request, so both its page and its
        // filter can be checked.
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains("/mall/product/cateProductList20")) {
                last = line;
            }
        }
        assertTrue(last, last.contains("pageNo=2") && last.contains("col=2"));

        // 全部 at the top starts the unfiltered goods again at their first page
        ListAdapter filtered = rows(goods(activity));
        // id_top_cate drops the filter. A new adapter with a fresh first page of twenty must
        // replace the appended list.
        Touch.tap(HomeFragmentTest.page(activity, 1).findViewById(R.id.id_top_cate));
        Looper.runUntil(() -> rows(goods(activity)) != filtered, 10000);
        assertEquals(20, rows(goods(activity)).getCount());
    }

    @Test
    public void theMarketAndTheShopTabListOnlyTheAreasStoresAndTheirGoods() throws Exception {
        // of the seeded stores only 湖畔茶行 (301) is in 西湖区: 城东百货 is in 上城区, 丝绸坊 in 天河区
        MainMarketActivity activity = market();
        // The goods row at index 1 must belong to store 301.
        assertEquals(Integer.valueOf(301), ((GoodsListEntity) rows(goods(activity)).getItem(1)).getStoreId());
        // bottom_sp opens the shop tab, page 2 of the pager.
        activity.findViewById(R.id.bottom_sp).performClick();
        ListView stores = HomeFragmentTest.page(activity, 2).findViewById(R.id.id_shop_lv);
        Looper.runUntil(() -> stores.getAdapter() != null && rows(stores).getCount() == 1, 10000);
        assertEquals("湖畔茶行", ((StoreEntity) rows(stores).getItem(0)).getStoreName());
        // its 切换地址 applies the chosen area: 上城区 lists 城东百货
        choose(activity, word(HomeFragmentTest.page(activity, 2), "切换地址"), new AreaEntity("bbbbbbbb010102", "上城区", true));
        Looper.runUntil(() -> rows(stores).getCount() == 1 && "城东百货".equals(((StoreEntity) rows(stores).getItem(0)).getStoreName()), 10000);
        // no store sells in 宁波市: the tab says so on the screen, and 切换地址 is still within reach
        View shop = HomeFragmentTest.page(activity, 2);
        // 宁波市 is a wider area, so the store list is asked through areaStoreList and must come back
        // empty.
        choose(activity, word(shop, "切换地址"), new AreaEntity("bbbbbbbb0102", "宁波市", false));
        Looper.runUntil(() -> count("/mall/storeAptitude/areaStoreList", "areaLayer=bbbbbbbb0102") == 1 && rows(stores).getCount() == 0
                && shop.findViewById(R.id.ly_no_order).getVisibility() == View.VISIBLE, 10000);
        ShopCarFragmentTest.layOut(shop);
        View none = word(shop, "该地区暂无店铺");
        Rect seen = new Rect();
        // The empty text must be shown, have a visible rectangle and be visible over its full,
        // nonzero height.
        assertTrue(none.isShown() && none.getGlobalVisibleRect(seen) && seen.height() == none.getHeight() && seen.height() > 0);
        Touch.tap(word(shop, "切换地址"));
        // The area picker must still be reachable from the empty shop tab.
        assertEquals(MallChangeAddressActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aWiderAreaWithoutGoodsUsesTheAreaEndpointsAndOffersTheAreaChangeInsteadOfItsCategories() throws Exception {
        MainMarketActivity activity = market();
        View market = HomeFragmentTest.page(activity, 1);
        ListView left = market.findViewById(R.id.id_left_listview);
        // no store sells in 宁波市, chosen by the title's picker: 西湖区's categories go out of reach, the word and 切换地址 show
        choose(activity, activity.findViewById(R.id.rl_top), new AreaEntity("bbbbbbbb0102", "宁波市", false));
        Looper.runUntil(() -> count("/mall/productCategory/areaListCates", "areaLayer=bbbbbbbb0102") >= 1
                && market.findViewById(R.id.ly_no_order).getVisibility() == View.VISIBLE, 10000);
        assertFalse(left.isShown());
        assertTrue(word(market, "该地区暂无商品").isShown());
        Looper.runUntil(() -> count("/mall/product/areaCateProductList", "areaLayer=bbbbbbbb0102") == 1, 10000);
        // After the switch only the area endpoints may be used; none of the normal category or
        // goods endpoints carries the new layer.
        assertEquals(0, count("/mall/product/cateProductList20", "areaLayer=bbbbbbbb0102"));
        assertEquals(0, count("/mall/productCategory/listCates", "areaLayer=bbbbbbbb0102"));

        // 切换地址 back to 西湖区: its category shows again and opens its goods
        choose(activity, word(market, "切换地址"), new AreaEntity("bbbbbbbb010101", "西湖区", true));
        // Back in 西湖区 the left categories must show again, and laying out the list makes its first
        // row tappable.
        Looper.runUntil(left::isShown, 10000);
        ShopCarFragmentTest.layOut(left);
        Touch.tap(left.getChildAt(0));
        Looper.runUntil(() -> count("/mall/product/cateProductList20", "cateLayer=01") == 1, 10000);
    }

    /**
     * Taps the control, takes the started-for-result intent and checks that it targets the area
     * picker. It then returns RESULT_OK with the area, its layer as addressUrl and its name as
     * lastName, the extras the tab reads.
     */
    private static void choose(MainMarketActivity activity, View change, AreaEntity area) {
        Touch.tap(change);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MallChangeAddressActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("areaEntity", area)
                .putExtra("addressUrl", area.getLayer()).putExtra("lastName", area.getName()));
    }

    @Test
    public void aRowIsCollectedOnlyByAVerifiedBuyer() throws Exception {
        MainMarketActivity activity = market();

        row(activity, 0).findViewById(R.id.id_goods_collection).performClick();
        // Without a login the row only shows a toast.
        assertEquals("亲，登录了才能收藏哦", ShadowToast.getTextOfLatestToast());
        logIn("ALL_NO_VALIDATE");
        row(activity, 0).findViewById(R.id.id_goods_collection).performClick();
        // A user with ALL_NO_VALIDATE is asked to verify a phone, and no collect request goes out.
        assertEquals("请验证手机", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("/mall/trunkProCollect/collect", ""));

        logIn("ONLY_VALIDATE_MOBLIEPHONE");
        row(activity, 0).findViewById(R.id.id_goods_collection).performClick();
        Looper.runUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(1, count("/mall/trunkProCollect/collect", "productId=201"));
        // The row's data now holds isCollect 1.
        assertEquals(Integer.valueOf(1), ((GoodsListEntity) rows(goods(activity)).getItem(0)).getIsCollect());

        row(activity, 0).findViewById(R.id.id_goods_collection).performClick();
        // A second tap on a collected row only reports it as collected and sends no request,
        // unlike the home page's remote rows, which uncollect.
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("/mall/trunkProCollect/collect", ""));
    }

    @Test
    public void aRowWithoutSpecsGoesIntoTheCartOneAtATime() throws Exception {
        // A single good of type 0 without specs, with a total count of 9.
        seed("{\"lists\": {\"/mall/product/cateProductList20\": \"goods\"}, \"data\": {\"goods\": [{\"id\": \"611\", \"productId\": \"611\","
                + " \"storeId\": \"301\", \"isCollect\": \"0\", \"name\": \"散装龙井\", \"sellPrice\": \"20.00\", \"col\": \"0\", \"type\": \"0\", \"totalCount\": \"9\"}]}}");
        ImApp.logIn("demo01", "demo123");
        MainMarketActivity activity = market(1);

        Touch.tap(ShopCarFragmentTest.drawn(goods(activity), 0).findViewById(R.id.id_goods_car));
        Looper.runUntil(() -> sent("/mall/buyCart/inCart") != null, 10000);
        String sent = sent("/mall/buyCart/inCart");
        // A good without specs is sent once with amount 1 and no spec popup.
        assertTrue(sent, sent.contains("productId=611") && sent.contains("amount=1"));
    }

    @Test
    public void aRowWithSpecsIsAddedOnlyWhileTheChosenSpecIsInStock() throws Exception {
        // 手工藕粉 (202) in two sizes, the smaller sold out
        seed("{\"lists\": {\"/mall/productSpec/spec\": \"specs\"}, \"data\": {\"specs\": ["
                + "{\"productId\": \"202\", \"kind\": \"size\", \"name\": \"规格\", \"sku\": \"s1\", \"value\": \"250克\"},"
                + "{\"productId\": \"202\", \"kind\": \"size\", \"name\": \"规格\", \"sku\": \"s2\", \"value\": \"500克\"},"
                + "{\"productId\": \"202\", \"kind\": \"stock\", \"sku\": \"s1\", \"price\": \"128\", \"stock\": \"0\"},"
                + "{\"productId\": \"202\", \"kind\": \"stock\", \"sku\": \"s2\", \"price\": \"240\", \"stock\": \"3\"}]}}");
        ImApp.logIn("demo01", "demo123");
        MainMarketActivity activity = market();

        Touch.tap(ShopCarFragmentTest.drawn(goods(activity), 1).findViewById(R.id.id_goods_car));
        View spec = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup sizes = spec.findViewById(R.id.item_gv_2);
        Looper.runUntil(() -> sizes.getChildCount() == 2, 10000);
        assertEquals(1, count("/mall/productSpec/spec", "productId=202"));
        // The first size, s1, is selected at first and has stock 0. Committing then only shows
        // 库存不足.
        assertEquals("0", ((TextView) spec.findViewById(R.id.id_stock)).getText().toString());
        spec.findViewById(R.id.id_commit).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());

        sizes.getChildAt(1).performClick();
        // Choosing 500克 (s2) shows its stock of 3, and the commit then goes through.
        assertEquals("3", ((TextView) spec.findViewById(R.id.id_stock)).getText().toString());
        spec.findViewById(R.id.id_commit).performClick();
        Looper.runUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        String sent = sent("/mall/buyCart/inCart");
        // The size goes out as sku1=s2, and no sku field is sent.
        assertTrue(sent, sent.contains("productId=202") && sent.contains("sku1=s2") && sent.contains("amount=1")
                && !sent.contains("sku="));
    }
}
