/*
 * Opens AccurateCountActivity with a pageType extra and checks which product list it requests and
 * how it pages. open waits until the grid's adapter holds an expected row count, and count checks
 * the query parameters of the requests sent. With isArea false and no storeId the screen uses
 * moreProductList with the area layer, a storeId switches it to storeProductList, and leaving
 * isArea out uses areaMoreProductList. Pages hold twelve goods, the next page is appended, loading
 * stops after the last page, and a refresh starts again from page 1.
 */
package com.belviro.android.mall.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.count;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.entity.ProductInfo;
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

/**
 * The "more" lists (AccurateCountActivity): moreProductList, areaMoreProductList or a
 * store's storeProductList by pageType, with paging (pageFlag, currentPageNo) and refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class AccurateCountActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // One area entity serves as both the general area and the mall area, so the area-based
        // list sends its layer code.
        AreaEntity area = new AreaEntity("bbbbbbbb010101", "西湖区", true);
        MyApplication.instance.setAreaEntity(area);
        MyApplication.instance.setMallAreaEntity(area);
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        // The shared MyApplication instance is cleared after each test because setUp changes its
        // areas.
        MyApplication.instance.clearAll();
    }

    /**
     * Waiting for an exact adapter count, not just a non-null adapter, ensures the answer has been
     * applied; rows may be 0 for an empty list.
     */
    private static AccurateCountActivity open(Intent intent, int rows) throws Exception {
        AccurateCountActivity activity = Robolectric.buildActivity(AccurateCountActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gv_scroll_content);
        Looper.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == rows, 10000);
        return activity;
    }

    private static Intent more(int pageType) {
        // pageType picks the block: in these tests 0, 1 and 2 are different blocks, and 0 and 2
        // carry different titles.
        return new Intent(RuntimeEnvironment.getApplication(), AccurateCountActivity.class).putExtra("pageType", pageType);
    }

    private static String title(AccurateCountActivity activity) {
        return ((TextView) activity.findViewById(R.id.top_tv)).getText().toString();
    }

    @Test
    public void theMoreListOfABlockShowsItsGoodsAndOpensOne() throws Exception {
        // the block's (col 0) goods of the area's stores: 湖畔茶行's two
        AccurateCountActivity activity = open(more(0).putExtra("isArea", false), 2);
        assertEquals("新品上市", title(activity));
        // Page 1 of 12 goods for block type 0 within area layer bbbbbbbb010101.
        assertEquals(1, count("/mall/product/moreProductList", "type=0"));
        assertEquals(1, count("/mall/product/moreProductList", "pageNo=1"));
        assertEquals(1, count("/mall/product/moreProductList", "pageSize=12"));
        assertEquals(1, count("/mall/product/moreProductList", "areaLayer=bbbbbbbb010101"));

        GridView grid = activity.findViewById(R.id.gv_scroll_content);
        // The grid is laid out before the y comparison and the tap, since both act on child
        // positions.
        ShopCarFragmentTest.layOut(grid);
        // the title bar heads the screen, above the rows
        assertTrue(HomeFragmentTest.y(activity.findViewById(R.id.ly_back)) < HomeFragmentTest.y(grid));
        // The second child is tapped, which opens its goods in GoodsDetailActivity through the
        // productInfo extra.
        Touch.tap(grid.getChildAt(1));
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("手工藕粉 500克", ((ProductInfo) goods.getSerializableExtra("productInfo")).getName());
    }

    @Test
    public void aStoresListWinsOverTheAreaAndAWiderAreaUsesTheAreaList() throws Exception {
        // 湖畔茶行 has no goods in this block (col 2)
        AccurateCountActivity store = open(more(2).putExtra("storeId", "301").putExtra("isArea", false), 0);
        assertEquals("精品热卖", title(store));
        // The store's list is shown in two columns.
        assertEquals(2, ((GridView) store.findViewById(R.id.gv_scroll_content)).getNumColumns());
        assertEquals(1, count("/mall/product/storeProductList", "storeId=301"));
        // An empty pattern matches any moreProductList request, so zero means the storeId replaced
        // the area path entirely.
        assertEquals(0, count("/mall/product/moreProductList", ""));

        // With no isArea extra, the same block goes to areaMoreProductList instead.
        AccurateCountActivity area = open(more(0), 2);
        assertEquals("新品上市", title(area));
        assertEquals(1, count("/mall/product/areaMoreProductList", "type=0"));
        assertEquals(0, count("/mall/product/moreProductList", ""));
    }

    @Test
    public void theNextPageIsAppendedUntilTheLastAndARefreshStartsOver() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // sixteen goods: a page of twelve, then the last four
        StringBuilder goods = new StringBuilder();
        for (int i = 1; i <= 16; i++) {
            // Ids run from 601 to 616, all in store 301 and column 1, giving sixteen goods.
            goods.append(i == 1 ? "" : ",").append("{\"id\": \"").append(600 + i).append("\", \"productId\": \"").append(600 + i)
                    .append("\", \"storeId\": \"301\", \"col\": \"1\", \"name\": \"商品").append(i).append("\", \"image\": \"/mall/img/goods_201.png\", \"sellPrice\": \"10.00\", \"marketPrice\": \"12.00\"}");
        }
        // seed makes moreProductList answer from these goods; with twelve per page, page 1 holds
        // 12 and page 2 the remaining 4.
        seed("{\"lists\": {\"/mall/product/moreProductList\": \"goods\"}, \"data\": {\"goods\": [" + goods + "]}}");
        AccurateCountActivity activity = open(more(1).putExtra("isArea", false), 12);
        GridView grid = activity.findViewById(R.id.gv_scroll_content);

        // Calling onLoadMore directly grows the grid from 12 to 16 rows by appending page 2.
        activity.onLoadMore();
        Looper.runUntil(() -> grid.getAdapter().getCount() == 16, 10000);
        assertEquals(1, count("/mall/product/moreProductList", "pageNo=2"));

        // the last page was reached: no further page is asked for
        activity.onLoadMore();
        // A short advance gives any further request time to be sent before the count is taken.
        Looper.advance(100);
        assertEquals(0, count("/mall/product/moreProductList", "pageNo=3"));

        // A refresh drops the appended rows and reloads page 1, which makes the second pageNo=1
        // request.
        activity.onRefresh();
        Looper.runUntil(() -> grid.getAdapter().getCount() == 12, 10000);
        assertEquals(2, count("/mall/product/moreProductList", "pageNo=1"));
    }
}
