package com.belviro.android.mall.fragment;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.common.entity.User;
import com.belviro.android.mall.activity.AccurateCountActivity;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.activity.RemoteProActivity;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.news.entity.AreaEntity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.xutils.cache.DiskCacheEntity;
import org.xutils.config.DbConfigs;
import org.xutils.x;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The mall home (HomeFragment): the feed (productList type 0/1/2, carousel, listCates,
 * nearStore, remoteProducts, and the area endpoints), quick add to cart from the remote
 * rows and the hot grid (productSpec/spec, buyCart/inCart, then in the cart's showCart21), and collecting and
 * uncollecting a remote row (trunkProCollect/collect20, product/deleteCollectedProduct).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** 龙井茶叶 (201) picked before or after Qingming */
    private static final String SPEC = "{\"lists\": {\"/mall/productSpec/spec\": \"specs\"}, \"data\": {\"specs\": ["
            + "{\"productId\": \"201\", \"kind\": \"color\", \"name\": \"颜色\", \"sku\": \"c1\", \"value\": \"明前\"},"
            + "{\"productId\": \"201\", \"kind\": \"color\", \"name\": \"颜色\", \"sku\": \"c2\", \"value\": \"雨前\"},"
            + "{\"productId\": \"201\", \"kind\": \"stock\", \"sku\": \"c1\", \"price\": \"128\", \"stock\": \"5\"},"
            + "{\"productId\": \"201\", \"kind\": \"stock\", \"sku\": \"c2\", \"price\": \"98\", \"stock\": \"9\"}]}}";

    /**
     * The cache is emptied before the servers start and the area is set before any activity is
     * built, because the feed's requests carry the area's layer.
     */
    @Before
    public void setUp() throws Exception {
        clearHttpCache();
        StandInServers.start();
        area(new AreaEntity("bbbbbbbb010101", "西湖区", true));
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
        clearHttpCache();
    }

    /** The home feed's replies are kept in the xUtils HTTP cache and would be shown to the next test first. */
    public static void clearHttpCache() throws Exception {
        // Deletes every DiskCacheEntity row from the HTTP cache database, so replies cached by an
        // earlier test cannot be shown first.
        x.getDb(DbConfigs.HTTP.getConfig()).delete(DiskCacheEntity.class);
    }

    /** A product record as the lists send it, in block col (0 new, 1 accurate, 2 hot). */
    static String product(int id, String name, int type, int col) {
        // The name is inserted unescaped, so it must not contain quotes or backslashes. For
        // example, product(501, "商品1", 1, 0) yields a type 1 record in block 0 with the fixed
        // prices 12.5/15, discount 8.3, isCollect 0 and storeId 301.
        return "{\"productId\": " + id + ", \"name\": \"" + name + "\", \"type\": " + type + ", \"col\": " + col
                + ", \"sellPrice\": 12.5, \"marketPrice\": 15, \"discount\": 8.3, \"isCollect\": 0, \"storeId\": 301}";
    }

    static void area(AreaEntity area) {
        // The same entity is set both as the app-wide area and as the mall area.
        MyApplication.instance.setAreaEntity(area);
        MyApplication.instance.setMallAreaEntity(area);
    }

    static void seed(String json) throws Exception {
        File file = File.createTempFile("mall-seed", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(file);
    }

    /**
     * The path is padded with spaces, so "/mall/trunkProCollect/collect" does not match a
     * collect20 line. The param is a plain substring, so "productId=201" would also match
     * "productId=2010". An empty param counts every request to the path, which the tests use for
     * "never requested".
     */
    static int count(String path, String param) {
        int n = 0;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(" " + path + " ") && line.contains(param)) {
                n++;
            }
        }
        return n;
    }

    static void logIn(String validateStatus) {
        User user = new User();
        user.setId(1);
        user.setValidatestatus(validateStatus);
        user.setUserIdentifys(new ArrayList<>());
        MyApplication.instance.setCurrentUser(user);
        MyApplication.instance.hmtUser = new UserInfo();
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        MyApplication.instance.isLogin = true;
    }

    static MainMarketActivity mall(int pageNum) {
        // pageNum picks the tab shown first: 0 home, 1 market, 3 cart in these tests. setup()
        // drives the activity through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainMarketActivity.class).putExtra("pageNum", pageNum);
        return Robolectric.buildActivity(MainMarketActivity.class, intent).setup().get();
    }

    static View page(MainMarketActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Returns the view of the fragment the pager's adapter gives for that position. It is null
        // while that fragment has no view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static ListAdapter rows(ListView list) {
        // Unwraps a HeaderViewListAdapter so counts and positions cover only the data rows,
        // without headers or footers.
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    private static int size(GridView grid) {
        // Returns -1 when no adapter is set, so size(grid) >= 0 means an adapter has arrived even
        // if it is empty.
        return grid.getAdapter() == null ? -1 : grid.getAdapter().getCount();
    }

    /** The grid's cell at position where the grid draws it, once the screen is laid out. */
    private static View cell(GridView grid, int position) {
        ShopCarFragmentTest.layOut(grid);
        // Children are indexed from the first visible position. A position that is not drawn
        // yields null.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    /** The strip's item at position as drawn, once its name is shown whole: laid out on one line within the item. */
    private static View whole(RecyclerView strip, int position) {
        ShopCarFragmentTest.layOut(strip);
        View item = strip.getLayoutManager().findViewByPosition(position);
        TextView name = item.findViewById(R.id.tv_title);
        // Both asserts carry the name as their message. The name must take one line, and that
        // line's width must fit in the text width left after the padding.
        assertEquals(name.getText().toString(), 1, name.getLayout().getLineCount());
        assertTrue(name.getText().toString(), name.getLayout().getLineWidth(0) <= name.getWidth() - name.getTotalPaddingLeft() - name.getTotalPaddingRight());
        return item;
    }

    /** The view's top in its window, in px. */
    public static int y(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** Whether the word stands level with the view: its middle within the view's height, once the window is laid out. */
    public static boolean level(View word, View view) {
        ShopCarFragmentTest.layOut(view);
        // Example: a word at y 100 with height 20 has its middle at 110. It counts as level with a
        // view spanning 90 to 130 in the window.
        int middle = y(word) + word.getHeight() / 2;
        return y(view) < middle && middle < y(view) + view.getHeight();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Waits until the hot grid has an adapter, even an empty one, and the remote list shows four
     * data rows, which is how every test here treats the feed as loaded.
     */
    private static MainMarketActivity loadedHome() throws Exception {
        MainMarketActivity activity = mall(0);
        View home = page(activity, 0);
        GridView hot = home.findViewById(R.id.gv3);
        ListView remote = home.findViewById(R.id.lv_all);
        Looper.runUntil(() -> size(hot) >= 0 && rows(remote).getCount() == 4, 10000);
        return activity;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the strips' names are measured as drawn
    public void theHomeFeedShowsTheAreasGoodsStoresAndCarouselAndOpensThem() throws Exception {
        ImApp.logIn("demo01", "demo123");
        MainMarketActivity activity = mall(0);
        View home = page(activity, 0);
        GridView fresh = home.findViewById(R.id.gv1);
        RecyclerView categories = home.findViewById(R.id.rv_com_classfy);
        RecyclerView stores = home.findViewById(R.id.rv_near_store);
        ViewPager carousel = home.findViewById(R.id.vp_carousel);
        ListView remote = home.findViewById(R.id.lv_all);
        // 西湖区's goods (湖畔茶行's two, both new: col 0), store and category (食品)
        Looper.runUntil(() -> size(fresh) == 2 && size((GridView) home.findViewById(R.id.gv2)) == 0
                && size((GridView) home.findViewById(R.id.gv3)) == 0 && categories.getAdapter() != null
                && stores.getAdapter() != null && carousel.getAdapter() != null && rows(remote).getCount() == 4, 10000);
        // Each block asks productList once with its own type value.
        for (String type : new String[]{"type=0", "type=1", "type=2"}) {
            assertEquals(1, count("/mall/product/productList", type));
        }
        // All three block requests carry the posted area's layer.
        assertEquals(3, count("/mall/product/productList", "areaLayer=bbbbbbbb010101"));
        assertEquals(1, count("/mall/storeAptitude/nearStore", "areaLayer=bbbbbbbb010101"));
        assertEquals(1, count("/mall/product/remoteProducts", "pageSize=15"));
        // Two carousel pages, one nearby store and one category are expected for the posted area.
        assertEquals(2, carousel.getAdapter().getCount());
        assertEquals(1, stores.getAdapter().getItemCount());
        assertEquals(1, categories.getAdapter().getItemCount());

        // each new good opens by a touch on its cell
        Touch.tap(cell(fresh, 0));
        // getNextStartedActivity takes the next intent off the started queue, so each later call
        // sees the next start.
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("龙井茶叶 250克", ((ProductInfo) goods.getSerializableExtra("productInfo")).getName());
        Touch.tap(cell(fresh, 1));
        assertEquals("手工藕粉 500克", ((ProductInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra("productInfo")).getName());
        // List positions count the header views, so the header count is added to reach the third
        // remote row.
        remote.performItemClick(null, remote.getHeaderViewsCount() + 2, 0);
        assertEquals("保温杯 400毫升", ((ProductInfo) shadowOf(activity).getNextStartedActivity()
                .getSerializableExtra("productInfo")).getName());

        // each strip shows its whole name, and a touch on it opens the store or the category
        Touch.tap(whole(stores, 0));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreDetailsActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("301", store.getStringExtra("storeId"));

        // a category opens the Market tab on that category
        ListView marketCategories = page(activity, 1).findViewById(R.id.id_left_listview);
        // The market tab's categories must be loaded first, so that tapping a home category
        // switches to a tab that can show it.
        Looper.runUntil(() -> marketCategories.getAdapter() != null, 10000);
        Touch.tap(whole(categories, 0));
        // Index 1 of the pager is the market tab.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        // the two requests go out on their own threads: wait for both
        Looper.runUntil(() -> count("/mall/product/cateProductList20", "cateLayer=01") == 1
                && count("/mall/productCategory/rootCates", "cateLayer=01") == 1, 10000);
    }

    @Test
    public void theMoreLinksOpenTheFullListsAndTheFooterOpensTheRemoteGoods() throws Exception {
        MainMarketActivity activity = loadedHome();
        View home = page(activity, 0);
        // in a last-level area each block offers 更多 beside its title, above its grid, and it opens the block's full list
        String[] titles = { "新品上市", "精打细算", "精品热卖" };
        int[] grids = { R.id.gv1, R.id.gv2, R.id.gv3 };
        for (int type = 0; type < 3; type++) {
            // The title word's parent is the block's header row, and the grid must start exactly
            // at that row's bottom.
            View row = (View) word(home, titles[type]).getParent();
            assertEquals(row.getBottom(), home.findViewById(grids[type]).getTop());
            Touch.tap(word(row, "更多"));
            Intent list = shadowOf(activity).getNextStartedActivity();
            assertEquals(AccurateCountActivity.class.getName(), list.getComponent().getClassName());
            // The loop index is also the expected pageType: 0 new, 1 accurate, 2 hot.
            assertEquals(type, list.getIntExtra("pageType", -1));
            // getBooleanExtra defaults to true here, so the assert passes only if isArea was sent
            // and is false.
            assertFalse(list.getBooleanExtra("isArea", true));
        }

        // the remote goods are headed by the posted area, each level named as seeded
        assertEquals("当前：中国>浙江省>杭州市>西湖区", ((TextView) home.findViewById(R.id.tv_distance_area)).getText().toString());
        // the footer under the remote goods: the buyer scrolls the feed to its last good
        ListView feed = home.findViewById(R.id.lv_all);
        // The last index before the footers is the last good. Selecting it and laying out the list
        // brings the footer into view before its word is looked up.
        feed.setSelection(feed.getCount() - feed.getFooterViewsCount() - 1);
        ShopCarFragmentTest.layOut(feed);
        Touch.tap(word(home, "远方好物"));
        assertEquals(RemoteProActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPromotionGoodOpensWithItsNamePriceAndPromotion() throws Exception {
        // 湖畔茶行's one 精打细算 good (col 1), on promotion until the end of 2099
        seed("{\"lists\": {\"/mall/product/productList\": \"goods\", \"/mall/product/detail20\": \"goods\"}, \"data\": {\"goods\": [{\"id\": \"701\","
                + " \"productId\": 701, \"storeId\": \"301\", \"name\": \"白茶 100克\", \"sellPrice\": \"68.00\", \"marketPrice\": \"88.00\", \"col\": 1,"
                + " \"type\": 1, \"unit\": \"盒\", \"promotionEndDate\": \"2099-12-31 23:59:59\"}]}}");
        MainMarketActivity activity = loadedHome();
        GridView accurate = page(activity, 0).findViewById(R.id.gv2);
        Looper.runUntil(() -> size(accurate) == 1, 10000);
        Touch.tap(cell(accurate, 0));
        // The detail activity is built from the very intent the tap started, so it gets the same
        // productInfo extra.
        GoodsDetailActivity goods = Robolectric.buildActivity(GoodsDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView name = goods.findViewById(R.id.goodsName);
        Looper.runUntil(() -> "白茶 100克".equals(name.getText().toString()), 10000);
        assertEquals("68.00", ((TextView) goods.findViewById(R.id.goods_price)).getText().toString());
        assertEquals(View.VISIBLE, goods.findViewById(R.id.promotion).getVisibility());
        // the countdown runs to the end date, many days off
        assertTrue(((TextView) goods.findViewById(R.id.cv_countdownViewTest4)).getText().toString().contains("天 "));
    }

    @Test
    public void aWiderAreaUsesTheAreaEndpointsAndCutsABlockToSixWithMore() throws Exception {
        // An area whose third flag is false, unlike 西湖区, so the feed switches to the area
        // endpoints.
        area(new AreaEntity("bbbbbbbb0101", "杭州市", false));
        StringBuilder seven = new StringBuilder();
        // Seven new goods with ids 501 to 507, all type 1 in block 0.
        for (int i = 1; i <= 7; i++) {
            seven.append(i == 1 ? "" : ",").append(product(500 + i, "商品" + i, 1, 0));
        }
        ImApp.logIn("demo01", "demo123");
        seed("{\"lists\": {\"/mall/product/areaProductList\": \"goods\"}, \"data\": {\"goods\": [" + seven + "]}}");
        MainMarketActivity activity = mall(0);
        View home = page(activity, 0);
        GridView fresh = home.findViewById(R.id.gv1);
        // Seven are seeded but the grid must show six, so the block is cut to six.
        Looper.runUntil(() -> size(fresh) == 6 && count("/mall/storeAptitude/areaNearStore", "areaLayer=bbbbbbbb0101") == 1
                && count("/mall/productCategory/areaListCates", "areaLayer=bbbbbbbb0101") >= 1, 10000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_new_more).getVisibility());
        // One areaProductList request per block, and none to productList at all, as the empty
        // param shows.
        assertEquals(3, count("/mall/product/areaProductList", "areaLayer=bbbbbbbb0101"));
        assertEquals(0, count("/mall/product/productList", ""));

        // four goods fit in a block of a wider area, so there is no "more"
        seed("{\"lists\": {\"/mall/product/areaProductList\": \"goods\"}, \"data\": {\"goods\": [" + product(501, "商品1", 1, 0) + ", "
                + product(502, "商品2", 1, 0) + ", " + product(503, "商品3", 1, 0) + ", " + product(504, "商品4", 1, 0) + "]}}");
        // A fresh activity after the new seed. Four goods fit in the block, so 更多 is hidden.
        MainMarketActivity again = mall(0);
        View home2 = page(again, 0);
        Looper.runUntil(() -> size((GridView) home2.findViewById(R.id.gv1)) == 4, 10000);
        assertEquals(View.GONE, home2.findViewById(R.id.tv_new_more).getVisibility());
    }

    @Test
    public void aRemoteRowWithSpecsIsAddedToTheCartWithTheChosenSpec() throws Exception {
        seed(SPEC);
        ImApp.logIn("demo01", "demo123");
        MainMarketActivity activity = loadedHome();
        ListView remote = page(activity, 0).findViewById(R.id.lv_all);

        // getView builds a standalone row from the data adapter, whose button still reaches the
        // fragment's handler through the adapter.
        word(rows(remote).getView(0, null, remote), "加入购物车").performClick();
        View spec = popup().getContentView();
        TextView stock = spec.findViewById(R.id.id_stock);
        // Stock 5 belongs to sku c1, the first color, which is selected before any choice is made.
        Looper.runUntil(() -> "5".equals(stock.getText().toString()), 10000);
        // the stock stands beside its word
        assertTrue(level(word(spec, "库存"), stock));
        assertEquals(1, count("/mall/productSpec/spec", "productId=201"));
        assertEquals(2, ((android.view.ViewGroup) spec.findViewById(R.id.item_gv_1)).getChildCount());

        ((android.view.ViewGroup) spec.findViewById(R.id.item_gv_1)).getChildAt(1).performClick();
        assertEquals("¥98.0", ((TextView) spec.findViewById(R.id.id_price)).getText().toString());
        // One step up from the starting amount gives amount=2 in the request.
        Touch.tap(spec.findViewById(R.id.id_count_up));
        spec.findViewById(R.id.id_commit).performClick();
        assertFalse(popup().isShowing());
        Looper.runUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(1, count("/mall/buyCart/inCart", "productId=201"));
        String sent = StandInServers.http().getRequestLog().stream().filter(l -> l.contains("/mall/buyCart/inCart")).findFirst().get();
        // The color goes out as sku and no sku1 is sent. Compare MarketFragmentTest, where a size
        // goes out as sku1.
        assertTrue(sent, sent.contains("sku=c2") && sent.contains("amount=2") && !sent.contains("sku1"));

        // the cart now holds it
        ListView cart = mall(3).findViewById(R.id.list_get);
        Looper.runUntil(() -> cart.getAdapter() != null && rows(cart).getCount() == 2, 10000);
        View added = rows(cart).getView(1, null, cart);
        assertEquals("龙井茶叶 250克", ((TextView) added.findViewById(R.id.id_name)).getText().toString());
        assertEquals("2", ((TextView) added.findViewById(R.id.id_count)).getText().toString());
    }

    @Test
    public void goodsWithoutSpecsGoStraightToTheCartAndOnlyAVerifiedBuyerMayAdd() throws Exception {
        // the area's hot goods (col 2) without specs (type 0); the server's purchase limit, which no record of the app knows, refuses them
        seed("{\"lists\": {\"/mall/product/productList\": \"loose\"}, \"data\": {\"loose\": [" + product(601, "散装绿茶", 0, 2) + ", "
                + product(602, "茶具", 0, 2) + ", " + product(603, "茶杯", 0, 2) + ", " + product(604, "茶盘", 0, 2) + "]},"
                + " \"replies\": {\"/mall/buyCart/inCart\": {\"state\": 3, \"stateInfo\": \"超出限购数量\"}}}");
        MainMarketActivity activity = loadedHome();
        GridView hot = page(activity, 0).findViewById(R.id.gv3);
        // a hot cell offers the cart and no save box, which only the product page's guess grid shows
        assertEquals(View.GONE, cell(hot, 0).findViewById(R.id.iv_save_good).getVisibility());

        Touch.tap(cell(hot, 0).findViewById(R.id.iv_add_cart));
        // Without a login no request is sent. The first two taps only raise toasts, and the
        // request count stays 0 below.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        logIn("ALL_NO_VALIDATE");
        Touch.tap(cell(hot, 0).findViewById(R.id.iv_add_cart));
        // A user with ALL_NO_VALIDATE is refused and asked to register a phone number.
        assertEquals("请注册手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("/mall/buyCart/inCart", ""));

        logIn("ONLY_VALIDATE_EMAIL_MOBLIEPHONE");
        Touch.tap(cell(hot, 1).findViewById(R.id.iv_add_cart));
        // With email and phone validated, the tap on the second cell sends a request, and the
        // server's stateInfo comes back as the toast.
        Looper.runUntil(() -> "超出限购数量".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(1, count("/mall/buyCart/inCart", "productId=602"));
        // A good without specs goes straight to inCart with amount 1, and no spec request is made.
        assertEquals(1, count("/mall/buyCart/inCart", "amount=1"));
        assertEquals(0, count("/mall/productSpec/spec", ""));
    }

    @Test
    public void aRemoteRowIsCollectedAndUncollected() throws Exception {
        MainMarketActivity activity = loadedHome();
        ListView remote = page(activity, 0).findViewById(R.id.lv_all);

        // drawn returns the row as laid out on screen, so the tap reaches the real collect button.
        Touch.tap(ShopCarFragmentTest.drawn(remote, 1).findViewById(R.id.ly_collect));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        logIn("ONLY_VALIDATE_MOBLIEPHONE");
        // The ticket is read after logIn so the SSOID sent with collect20 can be matched against
        // it.
        String ticket = MyApplication.instance.getTicketKey();

        Touch.tap(ShopCarFragmentTest.drawn(remote, 1).findViewById(R.id.ly_collect));
        Looper.runUntil(() -> "已收藏成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(1, count("/mall/trunkProCollect/collect20", "productId=202"));
        assertEquals(1, count("/mall/trunkProCollect/collect20", "SSOID=" + ticket));
        // A successful collect flips isCollect to 1 in the row's own data. The uncollect below
        // sets it back to 0.
        assertEquals(Integer.valueOf(1), ((ProductInfo) rows(remote).getItem(1)).getIsCollect());

        Touch.tap(ShopCarFragmentTest.drawn(remote, 1).findViewById(R.id.ly_collect));
        Looper.runUntil(() -> "已取消成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Uncollecting goes to a different endpoint and passes the id as ids.
        assertEquals(1, count("/mall/product/deleteCollectedProduct", "ids=202"));
        assertEquals(Integer.valueOf(0), ((ProductInfo) rows(remote).getItem(1)).getIsCollect());
    }

    @Test
    public void aProductCollectedBeforeIsMarkedCollected() throws Exception {
        // demo01 collected the scarf (204) before, which the remote rows do not show
        seed("{\"lists\": {\"/mall/product/showCollectedProduct\": \"favourites\"},"
                + " \"data\": {\"favourites\": [{\"userName\": \"demo01\", \"productId\": \"204\"}]}}");
        ImApp.logIn("demo01", "demo123");
        MainMarketActivity activity = loadedHome();
        ListView remote = page(activity, 0).findViewById(R.id.lv_all);

        Touch.tap(ShopCarFragmentTest.drawn(remote, 3).findViewById(R.id.ly_collect));
        // A collect tap on that row must end with isCollect 1 and the success toast, without
        // opening any page.
        Looper.runUntil(() -> ((ProductInfo) rows(remote).getItem(3)).getIsCollect() == 1, 10000);
        assertEquals("已收藏成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // the server kept no second collection of it
        assertTrue(StandInServers.http().getRecords("/mall/trunkProCollect").isEmpty());
    }
}
