package com.belviro.android.seller.activity;

import static com.belviro.android.seller.activity.SellerStoreScreensTest.request;
import static com.belviro.android.seller.activity.SellerStoreScreensTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.mall.fragment.HomeFragmentTest;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Searching my products, and the quick edit a result row offers (the quick edit's way in from
 * the search).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchStockActivityTest {

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo02", "demo123");   // store 301's seller
        // Resets NoDoubleClickUtils' last-click time. The first test resets it again between two
        // search taps that follow closely.
        NoDoubleClickUtils.initLastClickTime();
        // his store's goods, and 城东百货's (302) 龙井 he does not find
        seed("{\"lists\": {\"/mall/product/searchProducts\": \"stock\"}, \"data\": {\"stock\": ["
                + "{\"id\": 201, \"storeId\": 301, \"name\": \"龙井茶叶 250克\", \"unit\": \"盒\", \"totalCount\": 100, \"sellCount\": 3, \"sellPrice\": 128.0,"
                + " \"marketPrice\": 158.0, \"state\": 1},"
                + " {\"id\": 202, \"storeId\": 301, \"name\": \"手工藕粉 500克\", \"unit\": \"袋\", \"totalCount\": 50, \"sellPrice\": 36.5, \"state\": 2},"
                + " {\"id\": 205, \"storeId\": 302, \"name\": \"龙井茶叶 礼盒\", \"state\": 1}]}}");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        // Clears MyApplication's shared state as well, so that no cached data reaches the next
        // test.
        MyApplication.instance.clearAll();
    }

    @Test
    public void searchingSendsTheKeywordAndListsTheProductsFound() throws Exception {
        SearchStockActivity activity = Robolectric.buildActivity(SearchStockActivity.class).setup().get();
        // 返回, the field and 搜索 head the screen in one row
        assertTrue(HomeFragmentTest.level(activity.findViewById(R.id.search), activity.findViewById(R.id.edit)));
        // An empty field gets a toast instead of a search. The 300 ms advance then confirms that
        // no searchProducts request was sent.
        Touch.tap(activity.findViewById(R.id.search));
        assertEquals("搜索条件不能为空", ShadowToast.getTextOfLatestToast());
        Looper.advance(300);
        assertNull(request("/mall/product/searchProducts"));

        NoDoubleClickUtils.initLastClickTime();
        ((EditText) activity.findViewById(R.id.edit)).setText("龙井");
        activity.findViewById(R.id.search).performClick();
        ListView results = activity.findViewById(R.id.result_listview);
        Looper.runUntil(() -> results.getAdapter() != null, 10000);
        String sent = request("/mall/product/searchProducts");
        // The first search asks for page 1 with the typed keyword.
        assertTrue(sent, sent.contains("keyWord=龙井") && sent.contains("pageNo=1"));
        assertEquals(View.GONE, activity.findViewById(R.id.no_search_result).getVisibility());
        // Only 201 matches. 205 also contains 龙井 but belongs to store 302, so exactly one data row
        // is left once the header and footer views are subtracted.
        assertEquals(1, results.getAdapter().getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount());

        View row = results.getAdapter().getView(results.getHeaderViewsCount(), null, results);
        assertEquals("龙井茶叶 250克", ((TextView) row.findViewById(R.id.id_goods_name)).getText().toString());
        // The row's far_edit button opens FastEditStockActivity and passes the product id 201 as
        // "pId".
        row.findViewById(R.id.far_edit).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FastEditStockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(201, next.getIntExtra("pId", -1));
    }

    @Test
    public void loadingMoreAsksForTheSearchedKeywordNotTheBoxsNewText() throws Exception {
        SearchStockActivity activity = Robolectric.buildActivity(SearchStockActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit)).setText("龙井");
        activity.findViewById(R.id.search).performClick();
        ListView results = activity.findViewById(R.id.result_listview);
        Looper.runUntil(() -> results.getAdapter() != null, 10000);
        ((EditText) activity.findViewById(R.id.edit)).setText("藕粉");
        activity.onLoadMore();
        // Waits until the log holds two searchProducts lines, meaning the first search and the
        // load-more. The spaces around the path stop longer paths from matching.
        Looper.runUntil(() -> StandInServers.http().getRequestLog().stream().filter(l -> l.contains(" /mall/product/searchProducts ")).count() == 2, 10000);
        assertTrue(request("/mall/product/searchProducts").contains("keyWord=龙井"));
    }

    @Test
    public void aSearchWithoutResultsSaysSo() throws Exception {
        SearchStockActivity activity = Robolectric.buildActivity(SearchStockActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit)).setText("普洱");
        activity.findViewById(R.id.search).performClick();
        // Nothing seeded matches 普洱, so the no-result view shows and the list is hidden.
        Looper.runUntil(() -> activity.findViewById(R.id.no_search_result).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, activity.findViewById(R.id.result_listview).getVisibility());
    }

    @Test
    public void whatHisStockPageListsIsFoundByNameButNotAnotherStoresGoods() throws Exception {
        // his stock page lists 桂花藕粉; 城东百货's (302) 西湖藕粉 is not his
        seed("{\"lists\": {\"/mall/product/getCateProList\": \"stock\"}, \"data\": {\"stock\": ["
                + "{\"id\": 206, \"storeId\": 301, \"name\": \"桂花藕粉\", \"state\": 1},"
                + " {\"id\": 207, \"storeId\": 302, \"name\": \"西湖藕粉\", \"state\": 1}]}}");
        // This test also seeds getCateProList with 206 (store 301) and 207 (store 302), alongside
        // the searchProducts data from setUp.
        SearchStockActivity activity = Robolectric.buildActivity(SearchStockActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit)).setText("藕粉");
        activity.findViewById(R.id.search).performClick();
        ListView results = activity.findViewById(R.id.result_listview);
        Looper.runUntil(() -> results.getAdapter() != null, 10000);
        // Two rows are expected: 桂花藕粉 from the stock-page list, then 手工藕粉 500克 from
        // searchProducts. 西湖藕粉 is left out because it belongs to store 302.
        assertEquals(2, results.getAdapter().getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount());
        for (int i = 0; i < 2; i++) {
            View row = results.getAdapter().getView(results.getHeaderViewsCount() + i, null, results);
            assertEquals(i == 0 ? "桂花藕粉" : "手工藕粉 500克", ((TextView) row.findViewById(R.id.id_goods_name)).getText().toString());
        }
    }
}
