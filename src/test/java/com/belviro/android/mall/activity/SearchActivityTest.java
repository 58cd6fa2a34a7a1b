package com.belviro.android.mall.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.word;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.count;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.entity.StoreEntity;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.belviro.android.mall.fragment.ShopCarFragmentTest;
import com.belviro.android.news.entity.AreaEntity;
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

/**
 * Search products or stores: searchProduct / storeSearch in the mall area (the area
 * variants when the area is not a last level) answer the goods or stores whose name holds the typed
 * text, of the stores in the posted area, and a found item opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        // The servers start first so that the login and the activity's requests have servers to
        // reach.
        StandInServers.start();
        ImApp.logIn("demo01", "demo123");
        // The third argument, true, marks a last-level area; with it the product search is
        // expected on plain searchProduct carrying this areaLayer, not on an area variant.
        AreaEntity area = new AreaEntity("bbbbbbbb010101", "西湖区", true);
        // Both areas are set because the tests vary them separately: the store test changes only
        // setAreaEntity and still expects areaStoreSearch, so the store path follows that entity.
        MyApplication.instance.setAreaEntity(area);
        MyApplication.instance.setMallAreaEntity(area);
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    /**
     * Builds SearchActivity through create, start and resume with the given pageType, puts the
     * text in ed_search and clicks the single view reading 搜索; callers wait on the adapter or the
     * request log before asserting, since the reply is not in place when this returns.
     */
    private static SearchActivity search(String pageType, String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("pageType", pageType);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.ed_search)).setText(text);
        // word() fails unless exactly one shown view reads 搜索.
        word(activity.getWindow().getDecorView(), "搜索").performClick();
        return activity;
    }

    @Test
    public void aProductFoundInTheMallAreaOpensItsPage() throws Exception {
        SearchActivity activity = search("product", "龙井");
        GridView grid = activity.findViewById(R.id.gv_scroll_content);
        // A null adapter means no reply yet; the wait gives up after the 10000 bound.
        Looper.runUntil(() -> grid.getAdapter() != null, 10000);
        assertEquals(1, grid.getAdapter().getCount());
        // Each parameter must appear on exactly one logged searchProduct line: the typed name and
        // the mall area's code.
        assertEquals(1, count("/mall/product/searchProduct", "productName=龙井"));
        assertEquals(1, count("/mall/product/searchProduct", "areaLayer=bbbbbbbb010101"));

        // Grid children exist only after a layout pass, so the grid is laid out before
        // getChildAt(0) is read.
        ShopCarFragmentTest.layOut(grid);
        // the search bar heads the screen: the back control stands in the search field's row
        assertEquals(HomeFragmentTest.y((View) activity.findViewById(R.id.ed_search).getParent()), HomeFragmentTest.y(activity.findViewById(R.id.ly_back)));
        // The first cell is expected to start GoodsDetailActivity with the whole ProductInfo as a
        // Serializable extra, not just an id.
        Touch.tap(grid.getChildAt(0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("龙井茶叶 250克", ((ProductInfo) next.getSerializableExtra("productInfo")).getName());
    }

    @Test
    public void aStoreFoundInAWiderAreaOpensTheStorePage() throws Exception {
        // Only the area entity is widened, to a non-last level whose code bbbbbbbb0101 is a prefix
        // of the district's bbbbbbbb010101; the mall area stays the district.
        MyApplication.instance.setAreaEntity(new AreaEntity("bbbbbbbb0101", "杭州市", false));
        SearchActivity activity = search("store", "茶");
        ListView list = activity.findViewById(R.id.lv_search);
        Looper.runUntil(() -> list.getAdapter() != null, 10000);
        // Data rows are the count minus header and footer views, and the first data row sits at
        // index getHeaderViewsCount().
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("湖畔茶行", ((StoreEntity) list.getAdapter().getItem(list.getHeaderViewsCount())).getStoreName());
        assertEquals(1, count("/mall/storeAptitude/areaStoreSearch", "storeName=茶"));

        Touch.tap(ShopCarFragmentTest.drawn(list, 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(StoreDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The store id travels as a String extra.
        assertEquals("301", next.getStringExtra("storeId"));
    }

    @Test
    public void theTypeSwitchOfTheMenusSearchLooksForStores() throws Exception {
        // opened from the mall's menu (no pageType): the type reads 商品 and switches to 店铺
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Touch.tap(word(activity.getWindow().getDecorView(), "商品"));
        // The menu is a PopupWindow, read from the latest popup the application showed, so it is
        // fetched right after the tap that opens it.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the menu has its own page over the results under it
        assertNotNull(menu.getBackground());
        Touch.tap(word(menu, "店铺"));
        ((EditText) activity.findViewById(R.id.ed_search)).setText("茶");
        Touch.tap(word(activity.getWindow().getDecorView(), "搜索"));
        // The wait is on the request log rather than an adapter: with both areas at the district,
        // plain storeSearch is expected once and no product search at all.
        Looper.runUntil(() -> count("/mall/storeAptitude/storeSearch", "storeName=茶") == 1, 10000);
        assertEquals(0, count("/mall/product/searchProduct", "productName"));
    }

    @Test
    public void aSearchFromACityFindsOnlyItsStoresAndGoods() throws Exception {
        // a tea house and its tea in 玄武区 of 南京市 beside 湖畔茶行 of 西湖区
        seed("{\"lists\": {\"/mall/storeAptitude/storeDetail\": \"stores\", \"/mall/storeAptitude/areaStoreSearch\": \"stores\", \"/mall/product/areaSearchProduct\": \"goods\"},"
                + " \"data\": {\"stores\": [{\"id\": \"301\", \"storeName\": \"湖畔茶行\", \"areaLayer\": \"bbbbbbbb010101\"}, {\"id\": \"304\", \"storeName\": \"金陵茶社\", \"areaLayer\": \"bbbbbbbb030101\"}],"
                + " \"goods\": [{\"id\": \"201\", \"storeId\": \"301\", \"name\": \"龙井茶叶\"}, {\"id\": \"205\", \"storeId\": \"304\", \"name\": \"雨花茶\"}]}}");
        // A non-last-level city set as both areas sends both searches to their area variants;
        // bbbbbbbb0301 is a prefix of 金陵茶社's areaLayer bbbbbbbb030101 but not of 湖畔茶行's, so one
        // store and, through storeId 304, one product are expected.
        AreaEntity nanjing = new AreaEntity("bbbbbbbb0301", "南京市", false);
        MyApplication.instance.setAreaEntity(nanjing);
        MyApplication.instance.setMallAreaEntity(nanjing);

        ListView stores = search("store", "茶").findViewById(R.id.lv_search);
        Looper.runUntil(() -> stores.getAdapter() != null, 10000);
        assertEquals(1, stores.getAdapter().getCount() - stores.getHeaderViewsCount() - stores.getFooterViewsCount());
        assertEquals("金陵茶社", ((StoreEntity) stores.getAdapter().getItem(stores.getHeaderViewsCount())).getStoreName());
        // A second activity is built for the product search, and only its grid is consulted.
        GridView goods = search("product", "茶").findViewById(R.id.gv_scroll_content);
        Looper.runUntil(() -> goods.getAdapter() != null, 10000);
        assertEquals(1, goods.getAdapter().getCount());
        assertEquals("雨花茶", ((ProductInfo) goods.getAdapter().getItem(0)).getName());
    }

    @Test
    public void anEmptySearchIsNotSent() {
        // Empty text is rejected locally with a toast, so no wait is needed and the log holds no
        // searchProduct line.
        search("product", "");
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("/mall/product/searchProduct", "productName"));
    }
}
