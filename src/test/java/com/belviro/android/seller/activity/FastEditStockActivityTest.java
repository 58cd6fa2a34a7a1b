/*
 * Tests FastEditStockActivity opened for product 201, seeded in setUp with a ticket for demo01 and
 * no login. open waits until the product's name fills the title field, which shows that the
 * getProduct answer has been applied. The tests cover saving name, price and stock and the
 * FastEditStockResInfo handed back as the result. They also cover refusing a zero price or an
 * empty stock before any request, the picture popup, and the spec popup, whose stock changes
 * update the total. tearDown only stops StandInServers.
 */
package com.belviro.android.seller.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.word;
import static com.belviro.android.seller.activity.SellerStoreScreensTest.latestPopup;
import static com.belviro.android.seller.activity.SellerStoreScreensTest.request;
import static com.belviro.android.seller.activity.SellerStoreScreensTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.seller.entity.FastEditStockResInfo;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.belviro.android.mall.activity.ShopCouponActivityTest;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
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
 * Quick-editing a product: it loads the product, saves name, price and stock (or each spec's), and hands the
 * edit back to the stock page.
 */
@RunWith(RobolectricTestRunner.class)
public class FastEditStockActivityTest {

    @Before
    public void setUp() throws Exception {
        // Starts the servers before seeding, and sets a ticket for demo01 directly instead of
        // logging in.
        StandInServers.start();
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        seed("{\"lists\": {\"/mall/product/getProduct\": \"products\"}, \"data\": {\"products\": [{\"id\": 201, \"name\": \"龙井茶叶 250克\","
                + " \"image\": \"/mall/img/goods_201.png\", \"totalCount\": 100, \"sellPrice\": 128.0, \"marketPrice\": 158.0}]}}");
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    private static FastEditStockActivity open() throws Exception {
        // pId must match the seeded product's id 201, or open waits in vain for its name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastEditStockActivity.class).putExtra("pId", 201).putExtra("type", 1);
        FastEditStockActivity activity = Robolectric.buildActivity(FastEditStockActivity.class, intent).setup().get();
        EditText title = activity.findViewById(R.id.title);
        Looper.runUntil(() -> "龙井茶叶 250克".equals(title.getText().toString()), 10000);
        return activity;
    }

    @Test
    public void editingSavesTheFieldsAndReturnsThemToTheStockPage() throws Exception {
        FastEditStockActivity activity = open();
        // each field stands beside its word
        assertTrue(HomeFragmentTest.level(ShopCouponActivityTest.word(activity.getWindow().getDecorView(), "价格"), activity.findViewById(R.id.price)));
        assertTrue(request("/mall/product/getProduct").contains("productId=201"));
        assertEquals("100", ((EditText) activity.findViewById(R.id.stock)).getText().toString());
        // The price field shows the market price, 158.0, formatted with two decimals, not the sell
        // price of 128.0.
        assertEquals("158.00", ((EditText) activity.findViewById(R.id.price)).getText().toString());

        ((EditText) activity.findViewById(R.id.title)).setText("明前龙井 250克");
        ((EditText) activity.findViewById(R.id.price)).setText("118");
        ((EditText) activity.findViewById(R.id.stock)).setText("80");
        activity.findViewById(R.id.save_change).performClick();

        // The screen finishes only after the save has been answered, so the test waits for that
        // before reading the log and the result.
        Looper.runUntil(activity::isFinishing, 10000);
        String sent = request("/mall/product/saveProChanges");
        // The new values go out as productName, price and stock, together with productId=201.
        assertTrue(sent, sent.contains("productName=明前龙井 250克") && sent.contains("price=118") && sent.contains("stock=80") && sent.contains("productId=201"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        FastEditStockResInfo back = (FastEditStockResInfo) shadowOf(activity).getResultIntent().getSerializableExtra("fastEditStockResInfo");
        assertEquals("明前龙井 250克", back.getName());
        assertEquals(80, back.getTotalCount());
        // The saved price, as the stand-in answers it, is what the stock page shows.
        assertEquals(118.0, back.getSellPrice(), 0.001);
        // One price, 118, was entered, and it comes back as both the sell and the market price.
        assertEquals(118.0, back.getMarketPrice(), 0.001);
    }

    @Test
    public void changingThePictureOffersTheCameraAndTheGallery() throws Exception {
        FastEditStockActivity activity = open();
        word(activity.getWindow().getDecorView(), "更换图片").performClick();
        assertTrue(latestPopup().isShowing());
        latestPopup().getContentView().findViewById(R.id.localGallery).performClick();
        // Choosing the gallery starts an activity for a result; only that it was started is
        // checked.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aZeroPriceOrAnEmptyStockIsRefused() throws Exception {
        FastEditStockActivity activity = open();
        ((EditText) activity.findViewById(R.id.price)).setText("0");
        // Price is checked before stock, so each refusal is set up on its own: first a zero price,
        // then a valid price with an empty stock.
        activity.findViewById(R.id.save_change).performClick();
        assertEquals("价格不能为0", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.price)).setText("99");
        ((EditText) activity.findViewById(R.id.stock)).setText("");
        activity.findViewById(R.id.save_change).performClick();
        assertEquals("库存不能为空", ShadowToast.getTextOfLatestToast());
        // After both refusals the activity is still open and no save request was sent.
        Looper.advance(300);
        assertNull(request("/mall/product/saveProChanges"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void specStockShowsEachSpecsPriceAndStockAndKeepsAChange() throws Exception {
        // 201 comes in two packings, each with its own price and stock
        seed("{\"lists\": {\"/mall/productSpec/spec\": \"specs\"}, \"data\": {\"specs\": ["
                + "{\"productId\": \"201\", \"kind\": \"color\", \"name\": \"包装\", \"sku\": \"c1\", \"value\": \"罐装\"},"
                + " {\"productId\": \"201\", \"kind\": \"color\", \"name\": \"包装\", \"sku\": \"c2\", \"value\": \"袋装\"},"
                + " {\"productId\": \"201\", \"kind\": \"stock\", \"sku\": \"c1\", \"price\": \"158.00\", \"stock\": \"60\"},"
                + " {\"productId\": \"201\", \"kind\": \"stock\", \"sku\": \"c2\", \"price\": \"128.00\", \"stock\": \"40\"}]}}");
        // Each spec's stock row is keyed by sku: c1 is 罐装 with 60 and c2 is 袋装 with 40, which sums
        // to the product's 100.
        FastEditStockActivity activity = open();
        Button specs = activity.findViewById(R.id.detail_stock);
        assertEquals("规格库存", specs.getText().toString());
        specs.performClick();
        ViewGroup rows = latestPopup().getContentView().findViewById(R.id.ly_container);
        // The rows are filled from a request, so the test waits for both. Row 1 is the second
        // packing, c2.
        Looper.runUntil(() -> rows.getChildCount() == 2, 10000);
        View bag = rows.getChildAt(1);
        assertEquals("袋装", ((TextView) bag.findViewById(R.id.tv_item2)).getText().toString());
        assertEquals("128.00", ((EditText) bag.findViewById(R.id.ed_price)).getText().toString());
        // a packing's price and stock stand in its row, beside its name
        assertTrue(HomeFragmentTest.level(bag.findViewById(R.id.tv_item2), bag.findViewById(R.id.ed_price)));
        ((EditText) bag.findViewById(R.id.ed_stock)).setText("30");
        latestPopup().getContentView().findViewById(R.id.save_detail_stock).performClick();
        // The total stock field becomes the sum of the spec stocks: 60 for c1 plus the new 30 for
        // c2 gives 90.
        Looper.runUntil(() -> "90".equals(((EditText) activity.findViewById(R.id.stock)).getText().toString()), 10000);
        // The spec save sends JSON, in which the stock is a quoted string.
        assertTrue(request("/mall/product/saveDetailChanges").contains("\"stock\":\"30\""));

        // opened again, the popup reads the kept stock
        specs.performClick();
        // Reopening must build new rows, so the second row has to be a different view from bag
        // while still reading 30.
        Looper.runUntil(() -> rows.getChildCount() == 2 && rows.getChildAt(1) != bag
                && "30".equals(((EditText) rows.getChildAt(1).findViewById(R.id.ed_stock)).getText().toString()), 10000);
    }

    @Test
    public void savingTheSpecStockOfAProductWithoutSpecsKeepsItsPriceAndStock() throws Exception {
        FastEditStockActivity activity = open();
        activity.findViewById(R.id.detail_stock).performClick();
        // Without seeded specs the popup gets no rows. Waiting for the stockDetails request makes
        // the save happen after the answer.
        Looper.runUntil(() -> request("/mall/product/stockDetails") != null, 10000);
        latestPopup().getContentView().findViewById(R.id.save_detail_stock).performClick();
        Looper.runUntil(() -> !latestPopup().isShowing(), 10000);
        // Saving an empty spec list leaves the price at 158.00 and the stock at 100 rather than
        // resetting them.
        assertEquals("158.00", ((EditText) activity.findViewById(R.id.price)).getText().toString());
        assertEquals("100", ((EditText) activity.findViewById(R.id.stock)).getText().toString());
    }
}
