package com.belviro.android.mall.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.word;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.count;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.entity.StoreEntity;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.belviro.android.mall.fragment.ShopFragment;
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
 * The store list (ShopFragment, storeList, paged) opening a store, and the store page
 * (storeDetail, its goods by block: storeProductList) with collecting the store (isStoreCollect, collect), which the favourites then
 * list (showCollectedStore).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        AreaEntity area = new AreaEntity("bbbbbbbb010101", "西湖区", true);
        MyApplication.instance.setAreaEntity(area);
        MyApplication.instance.setMallAreaEntity(area);
        ImApp.logIn("demo01", "demo123");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    /**
     * The store list has header or footer views, so its adapter is a HeaderViewListAdapter; counts
     * and positions here refer to the wrapped store rows only.
     */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void aStoreFromTheListIsOpenedAndCollected() throws Exception {
        // twenty-one stores in 西湖区: a page of twenty, then the last one
        StringBuilder stores = new StringBuilder();
        // i runs from 0 to 20 inclusive, giving 21 stores with ids 301 to 321, so a page of twenty
        // leaves one for page two.
        for (int i = 0; i <= 20; i++) {
            stores.append(i == 0 ? "" : ",").append("{\"id\": \"").append(301 + i).append("\", \"storeName\": \"店铺").append(i)
                    .append("\", \"areaLayer\": \"bbbbbbbb010101\"}");
        }
        seed("{\"lists\": {\"/mall/storeAptitude/storeList\": \"stores\"}, \"data\": {\"stores\": [" + stores + "]}}");
        // pageNum 2 selects the third tab, and the pager adapter's item at the same index is the
        // store list's fragment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainMarketActivity.class).putExtra("pageNum", 2);
        MainMarketActivity mall = Robolectric.buildActivity(MainMarketActivity.class, intent).setup().get();
        ViewPager pager = mall.findViewById(R.id.viewPager);
        ListView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.id_shop_lv);
        // The first page is complete when the wrapper holds twenty store rows.
        Looper.runUntil(() -> list.getAdapter() instanceof HeaderViewListAdapter && rows(list).getCount() == 20, 10000);
        assertEquals(1, count("/mall/storeAptitude/storeList", "areaLayer=bbbbbbbb010101"));
        ((ShopFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2)).onLoadMore();
        // onLoadMore is called directly, without scrolling; it requests pageNo=2, and the one
        // remaining store brings the rows to 21.
        Looper.runUntil(() -> rows(list).getCount() == 21, 10000);
        assertEquals(1, count("/mall/storeAptitude/storeList", "pageNo=2"));
        // Row 20 is the 21st store, id 301 + 20 = 321.
        assertEquals(321, ((StoreEntity) rows(list).getItem(20)).getId());

        // Clicking a detached row view still opens the store, so the row view carries the click
        // handler itself.
        rows(list).getView(0, null, list).performClick();
        Intent open = shadowOf(mall).getNextStartedActivity();
        assertEquals(StoreDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("301", open.getStringExtra("storeId"));

        // 湖畔茶行's goods, one in each block (col), and one of 城东百货's
        seed("{\"lists\": {\"/mall/product/storeProductList\": \"goods\"}, \"data\": {\"goods\": ["
                + "{\"productId\": 211, \"storeId\": 301, \"col\": 0}, {\"productId\": 212, \"storeId\": 301, \"col\": 1, \"sellPrice\": 10, \"marketPrice\": 12},"
                + " {\"productId\": 213, \"storeId\": 301, \"col\": 2}, {\"productId\": 214, \"storeId\": 302, \"col\": 0}]}}");
        // The page is built from the Intent that the list row started, so it gets storeId 301 as
        // the list sent it.
        StoreDetailsActivity store = Robolectric.buildActivity(StoreDetailsActivity.class, open).setup().get();
        TextView name = store.findViewById(R.id.id_goods_name);
        Looper.runUntil(() -> "湖畔茶行".equals(name.getText().toString()), 10000);
        assertEquals(1, count("/mall/storeAptitude/storeDetail", "storeId=301"));
        // 湖畔茶行 gives out no coupon, so its coupon row offers no 满减
        assertEquals(View.GONE, store.findViewById(R.id.tvCoupon2).getVisibility());
        // 新品上市, 精打细算 and 精品热卖 each show the store's own goods of that block
        int[][] blocks = { { R.id.gv1, 211 }, { R.id.gv2, 212 }, { R.id.gv3, 213 } };
        // Each grid must hold exactly the store-301 product of its col, 211, 212 and 213 for cols
        // 0 to 2; 214 belongs to store 302 and stays out.
        for (int[] block : blocks) {
            GridView grid = store.findViewById(block[0]);
            Looper.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 10000);
            assertEquals(Integer.valueOf(block[1]), ((ProductInfo) grid.getAdapter().getItem(0)).getProductId());
        }
        // the title bar heads the page, above the store; each block's full list opens from the link reading the block's name, right above its grid
        assertTrue(HomeFragmentTest.y(store.findViewById(R.id.ly_back)) < HomeFragmentTest.y(name));
        // Index type is both the position of the block in blocks and the pageType the link must
        // send.
        String[] names = { "新品上市", "精打细算", "精品热卖" };
        for (int type = 0; type < 3; type++) {
            View link = word(store.getWindow().getDecorView(), names[type]);
            // The link's bottom edge must meet its grid's top edge exactly.
            assertEquals(link.getBottom(), store.findViewById(blocks[type][0]).getTop());
            Touch.tap(link);
            Intent all = shadowOf(store).getNextStartedActivity();
            assertEquals(AccurateCountActivity.class.getName(), all.getComponent().getClassName());
            // -1 is the default, which would reveal a missing pageType.
            assertEquals(type, all.getIntExtra("pageType", -1));
            assertEquals("301", all.getStringExtra("storeId"));
        }
        // the rows reading 进入店铺 and 优惠券 open all the store's goods and its coupons
        Touch.tap((View) word(store.getWindow().getDecorView(), "进入店铺").getParent());
        assertEquals(AllGoodsActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        // As with 进入店铺, the label's parent row is the tappable view.
        Touch.tap((View) word(store.getWindow().getDecorView(), "优惠券").getParent());
        assertEquals(ShopCouponActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        // 联系卖家 opens the chat with the store's seller
        Touch.tap(word(store.getWindow().getDecorView(), "联系卖家"));
        // A one-element array lets the lambda keep the intent it polled, because lambdas can
        // capture only effectively final locals; an intent without a component does not end the
        // wait.
        Intent[] chat = new Intent[1];
        Looper.runUntil(() -> (chat[0] = shadowOf(store).getNextStartedActivity()) != null && chat[0].getComponent() != null, 10000);
        assertEquals(PrivateChatActivity.class.getName(), chat[0].getComponent().getClassName());
        TextView collect = store.findViewById(R.id.id_goods_into_shop);
        // The button reads 收藏店铺 once isStoreCollect has been asked, exactly once, about store 301.
        Looper.runUntil(() -> "收藏店铺".equals(collect.getText().toString()), 10000);
        assertEquals(1, count("/mall/storeAptitude/isStoreCollect", "storeId=301"));

        Touch.tap(collect);
        // After the tap the label turns to 已收藏, and one collect request carries the store id.
        Looper.runUntil(() -> "已收藏".equals(collect.getText().toString()), 10000);
        assertEquals(1, count("/mall/storeAptitude/collect", "storeId=301"));

        // the favourites list the collected store
        MyFavoriteActivity favourites = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        ListView shops = favourites.findViewById(R.id.shop_list);
        // The list must hold exactly the one store just collected, identified by the name in its
        // row.
        Looper.runUntil(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 1, 10000);
        assertEquals("湖畔茶行", ((TextView) shops.getAdapter().getView(0, null, shops).findViewById(R.id.id_goods_name)).getText().toString());
    }
}
