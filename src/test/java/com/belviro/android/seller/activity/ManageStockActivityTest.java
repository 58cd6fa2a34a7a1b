/*
 * Tests ManageStockActivity for demo02, the seller of store 301, against four seeded products.
 * Products 201 and 202 are on sale in 301, 203 has state 0, and 204 belongs to store 302, so it
 * must be neither shown nor counted. The pages are ManageStockFragment instances in a ViewPager.
 * open builds the activity and waits for two on-sale rows, and onSale repeats that wait for any
 * row count. Quick edits go through FastEditStockActivity, built from the captured Intent, and its
 * result is fed back by hand.
 */
package com.belviro.android.seller.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.word;
import static com.belviro.android.seller.activity.SellerStoreScreensTest.latestPopup;
import static com.belviro.android.seller.activity.SellerStoreScreensTest.request;
import static com.belviro.android.seller.activity.SellerStoreScreensTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.seller.entity.SockSaleEntity;
import com.belviro.android.seller.fragment.ManageStockFragment;
import com.belviro.android.seller.view.SellerStockItem;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Managing stock: the counts, the on-sale page, taking the chosen products off the shelf, the category filter, and a row's quick edit.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageStockActivityTest {

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo02", "demo123");   // store 301's seller
        NoDoubleClickUtils.initLastClickTime();
        // his store's goods, and one of 城东百货 (302, demo03's), which he neither sees nor counts
        seed("{\"lists\": {\"/mall/product/getCateProList\": \"stock\"}, \"data\": {\"stock\": ["
                + "{\"id\": 201, \"storeId\": 301, \"name\": \"龙井茶叶 250克\", \"state\": 1, \"sellPrice\": 128.0, \"marketPrice\": 158.0, \"totalCount\": 100, \"storeCateId\": 11},"
                + " {\"id\": 202, \"storeId\": 301, \"name\": \"手工藕粉 500克\", \"state\": 1, \"sellPrice\": 36.5, \"storeCateId\": 12},"
                + " {\"id\": 203, \"storeId\": 301, \"name\": \"保温杯 400毫升\", \"state\": 0, \"sellPrice\": 59.0},"
                + " {\"id\": 204, \"storeId\": 302, \"name\": \"竹筷 十双\", \"state\": 1, \"sellPrice\": 12.0}]}}");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    /** The on-sale page's products are asked for before its pager has made it (see SellerOrderActivityTest). */
    private static ManageStockActivity open() throws Exception {
        ManageStockActivity activity;
        // Setup runs while holding the monitor of StandInServers.http(), so any server code that
        // synchronizes on that object waits until the activity and its pager exist.
        synchronized (StandInServers.http()) {
            activity = Robolectric.buildActivity(ManageStockActivity.class).setup().get();
        }
        onSale(activity, 2);
        return activity;
    }

    /**
     * Searches every fragment the support manager holds, because the page is not reached by id.
     * Header and footer views are subtracted so the count covers products only.
     */
    private static void onSale(ManageStockActivity activity, int rows) throws Exception {
        Looper.runUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ManageStockFragment && f.getView() != null) {
                    ListView list = f.getView().findViewById(R.id.stock_listview);
                    if (list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows) {
                        return true;
                    }
                }
            }
            return false;
        }, 10000);
    }

    @Test
    public void theCountsAndTheOnSalePageShowAndTheChosenProductsGoOffTheShelf() throws Exception {
        ManageStockActivity activity = open();
        // The total covers store 301's three products, including 203 at state 0, but not 204; the
        // on-sale count covers only state 1, which gives 2.
        Looper.runUntil(() -> "3件".equals(((SellerStockItem) activity.findViewById(R.id.total_count)).getTitle_count()), 10000);
        assertEquals("2件", ((SellerStockItem) activity.findViewById(R.id.sale_count)).getTitle_count());
        // the actions stand in one bar under the page, the counts in one row over it
        assertTrue(HomeFragmentTest.level(activity.findViewById(R.id.delete_sale), activity.findViewById(R.id.from_sell)));
        assertTrue(HomeFragmentTest.level(activity.findViewById(R.id.from_sell_count), activity.findViewById(R.id.total_count)));
        String asked = request("/mall/product/getCateProList");
        // The first load asks for state 1, category 0 and page 1.
        assertTrue(asked, asked.contains("state=1") && asked.contains("cateId=0") && asked.contains("pageNo=1"));
        ListView rows = onSaleList(activity);
        // List children start after the header views, so the first product sits at index
        // getHeaderViewsCount.
        Touch.tap(rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.id_goods_img));   // the product's picture opens it
        assertEquals(GoodsDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the second row is drawn whole on the page: its quick edit is in reach
        Touch.tap(rows.getChildAt(rows.getHeaderViewsCount() + 1).findViewById(R.id.far_edit));
        // The quick edit is started for a result and passes the product id as pId: 202 for the
        // second row.
        assertEquals(202, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("pId", -1));

        Touch.tap(activity.findViewById(R.id.ll_select_all));
        Touch.tap(activity.findViewById(R.id.from_sell));
        Looper.runUntil(() -> request("/mall/product/changeProductState") != null, 10000);
        String sent = request("/mall/product/changeProductState");
        // Choose-all picks both on-sale products, and from_sell sends their ids together with
        // toState 2.
        assertTrue(sent, sent.contains("ids=201,202") && sent.contains("toState=2"));
        // The stand-in keeps the new state: the counts move, and the off-shelf page lists both.
        Looper.runUntil(() -> "2件".equals(((SellerStockItem) activity.findViewById(R.id.from_sell_count)).getTitle_count()), 10000);
        // Both products have left the on-sale state, so its count falls from 2 to 0 while the
        // off-shelf count rises to 2.
        assertEquals("0件", ((SellerStockItem) activity.findViewById(R.id.sale_count)).getTitle_count());
        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(2).select();
        ViewPager pages = activity.findViewById(R.id.vp_view);
        Fragment offShelf = ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(2);
        // The off-shelf page may not have made its view yet, so a null view is treated as not
        // ready instead of failing.
        Looper.runUntil(() -> {
            ListView list = offShelf.getView() == null ? null : offShelf.getView().findViewById(R.id.stock_listview);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
        }, 10000);
    }

    @Test
    public void nothingChosenMeansNothingIsChangedAndSearchOpensTheSearch() throws Exception {
        ManageStockActivity activity = open();
        Button delete = activity.findViewById(R.id.delete_sale);
        assertEquals("删除", delete.getText().toString());
        // With nothing chosen, delete only shows a toast. The short advance lets any late request
        // reach the log before it is checked.
        Touch.tap(delete);
        assertEquals("你还没有选择商品", ShadowToast.getTextOfLatestToast());
        Looper.advance(300);
        assertNull(request("/mall/product/changeProductState"));

        Touch.tap(activity.findViewById(R.id.rl_search));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchStockActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void whatWasChosenOnOnePageIsNotActedOnFromAnother() throws Exception {
        ManageStockActivity activity = open();
        // Everything is chosen on the on-sale page, and then tab 1 is selected and its action
        // tapped. That page has nothing chosen, so it refuses and sends nothing.
        Touch.tap(activity.findViewById(R.id.ll_select_all));
        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(1).select();
        Touch.tap(activity.findViewById(R.id.start_sale));
        assertEquals("你还没有选择商品", ShadowToast.getTextOfLatestToast());
        Looper.advance(300);
        assertNull(request("/mall/product/changeProductState"));
    }

    @Test
    public void allCategoriesListsHisStoreCategoriesAndOnePicksThePagesGoods() throws Exception {
        // his store's categories (201 is filed under 茶叶, 202 under 冲饮), and one of 城东百货's
        seed("{\"lists\": {\"/mall/storeCategory/getStoreCategoryList\": \"cates\"}, \"data\": {\"cates\": ["
                + "{\"id\": 11, \"storeId\": 301, \"name\": \"茶叶\"}, {\"id\": 12, \"storeId\": 301, \"name\": \"冲饮\"},"
                + " {\"id\": 13, \"storeId\": 302, \"name\": \"餐具\"}]}}");
        // Store 301 has two categories but the list shows three entries, so one more entry sits at
        // position 0 and 茶叶, id 11, is at position 1.
        ManageStockActivity activity = open();
        TextView all = activity.findViewById(R.id.all_sort).findViewById(R.id.title);
        assertEquals("全部分类", all.getText().toString());
        Touch.tap(activity.findViewById(R.id.all_sort));
        ListView cates = activity.findViewById(R.id.all_sort_listview);
        Looper.runUntil(() -> cates.getAdapter() != null && cates.getAdapter().getCount() == 3, 10000);
        assertEquals(View.VISIBLE, cates.getVisibility());
        assertEquals("茶叶", ((TextView) cates.getAdapter().getView(1, null, cates).findViewById(R.id.addressName)).getText().toString());
        // Picking position 1 sets the title to that category and reloads the on-sale page with
        // cateId=11, which leaves only product 201.
        cates.performItemClick(cates.getAdapter().getView(1, null, cates), 1, 1);
        assertEquals("茶叶", all.getText().toString());
        onSale(activity, 1);
        assertTrue(request("/mall/product/getCateProList").contains("cateId=11"));
    }

    private static ListView onSaleList(ManageStockActivity activity) {
        // getItem(0) is the on-sale page; its view is read straight away, so callers run only
        // after open has waited for the rows.
        Fragment onSale = ((FragmentStatePagerAdapter) ((ViewPager) activity.findViewById(R.id.vp_view)).getAdapter()).getItem(0);
        return onSale.getView().findViewById(R.id.stock_listview);
    }

    /** Taps the quick edit of the on-sale page's first row (龙井茶叶). */
    private static ShadowActivity.IntentForResult tapQuickEdit(ManageStockActivity activity) {
        ListView list = onSaleList(activity);
        // getView builds the first product's row fresh at the header offset, rather than reading a
        // laid-out child.
        TextView edit = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.far_edit);
        assertEquals("快速编辑", edit.getText().toString());
        edit.performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static FastEditStockActivity quickEdit(Intent intent, String name) throws Exception {
        // Robolectric does not launch started activities, so the edit screen is built from the
        // Intent captured on the stock page.
        FastEditStockActivity quick = Robolectric.buildActivity(FastEditStockActivity.class, intent).setup().get();
        Looper.runUntil(() -> name.equals(((TextView) quick.findViewById(R.id.title)).getText().toString()), 10000);
        return quick;
    }

    /** The picture of the on-sale page's first row. */
    private static String firstPicture(ManageStockActivity activity) {
        ListView list = onSaleList(activity);
        return ((SockSaleEntity) list.getAdapter().getItem(list.getHeaderViewsCount())).getImage();
    }

    @Test
    public void quickEditOfARowKeepsTheChangeForTheNextOpening() throws Exception {
        // The stock page built by open here is used only to obtain the quick edit Intent.
        Intent next = tapQuickEdit(open()).intent;
        assertEquals(FastEditStockActivity.class.getName(), next.getComponent().getClassName());
        FastEditStockActivity quick = quickEdit(next, "龙井茶叶 250克");
        ((EditText) quick.findViewById(R.id.title)).setText("明前龙井 250克");
        Touch.tap(quick.findViewById(R.id.save_change));
        Looper.runUntil(quick::isFinishing, 10000);
        // opened again, it reads the change back
        quickEdit(next, "明前龙井 250克");
    }

    @Test
    public void aNewPictureFromTheQuickEditIsTheRowsPicture() throws Exception {
        ManageStockActivity activity = open();
        ShadowActivity.IntentForResult edit = tapQuickEdit(activity);
        FastEditStockActivity quick = quickEdit(edit.intent, "龙井茶叶 250克");
        Touch.tap(word(quick.getWindow().getDecorView(), "更换图片"));
        Touch.tap(latestPopup().getContentView().findViewById(R.id.localGallery));
        // the picture is picked and cropped outside the app
        File cropped = File.createTempFile("crop", ".png");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            // An 8 by 8 PNG is written to a temp file to serve as the cropped picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered straight to the edit screen, with request code 15 and the file
        // path under crop_image.
        quick.onActivityResult(15, Activity.RESULT_OK, new Intent().putExtra("crop_image", cropped.getPath()));
        Touch.tap(quick.findViewById(R.id.save_change));
        Looper.runUntil(quick::isFinishing, 10000);

        // The url of the first upload record is the address the server gave the new picture.
        String uploaded = StandInServers.http().getRecords("/mall/fileUpload").get(0).get("url");
        // the row takes the new picture, and so does the stock page opened again
        shadowOf(activity).receiveResult(edit.intent, shadowOf(quick).getResultCode(), shadowOf(quick).getResultIntent());
        // After the edit screen's result is passed back by hand, the first row shows the uploaded
        // url. A second stock page, freshly opened, reads the same url from the server.
        assertEquals(uploaded, firstPicture(activity));
        assertEquals(uploaded, firstPicture(open()));
    }
}
