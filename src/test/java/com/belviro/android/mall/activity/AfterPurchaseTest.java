/*
 * Walks through the screens after an order is placed, against the servers' mall endpoints. ORDERS
 * is a payment entity for two stores, an Alipay order of 19.8 and a cash-on-delivery order of 59,
 * which unpaid hands to OrderPayActivity; block then picks one store's view by index. proofPage
 * logs in, seeds one unpaid WeChat order, opens ConfirmOrderActivity and checks its links, and
 * pick fills the date or time through the picker popup. The tests check request parameters through
 * count, follow started screens through next, and end by running backFromTheTop on a new activity.
 */
package com.belviro.android.mall.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.count;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.seed;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.word;
import static com.belviro.android.mall.activity.OrderListActivityTest.backFromTheTop;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.WebChatPayBrowserActivity;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.entity.Orders.OrderPayEntity;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.example.com.belviro.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * After the order is sent: the purchase success page (guessListBuyBack, the order
 * list and home buttons), the unpaid orders after a resubmit (pay goes on to the proof
 * page, cancel with a reason through reasonShow and orderCancel) and the offline payment
 * proof (orderInfo, payer, date, time and picture, payFinish).
 */
@RunWith(RobolectricTestRunner.class)
public class AfterPurchaseTest {

    /**
     * 19.8 is 9.9 times 2 and 59 is a single item at 59; totalPrice 78.8 is their sum, since both
     * deliverFee values are zero.
     */
    private static final String ORDERS = "{\"state\": 0, \"resInfo\": {\"totalPrice\": 78.8, \"orderInfo\": ["
            + "{\"storeName\": \"湖畔茶行\", \"order\": {\"id\": 9001, \"code\": 2026121701, \"storeId\": 301, \"payableWay\": \"ALIPAY\","
            + " \"deliverFee\": 0, \"payableFee\": 19.8, \"items\": [{\"productName\": \"龙井茶叶 250克\", \"productPrice\": 9.9, \"amount\": 2}]}},"
            + "{\"storeName\": \"城东百货\", \"order\": {\"id\": 9002, \"code\": 2026121702, \"storeId\": 302, \"payableWay\": \"COD\","
            + " \"deliverFee\": 0, \"payableFee\": 59, \"items\": [{\"productName\": \"保温杯 400毫升\", \"productPrice\": 59, \"amount\": 1}]}}]}}";

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    /**
     * Takes the next started intent and asserts its int extra, with -1 as the default so an absent
     * extra fails. It returns the target class name for the caller to compare.
     */
    private static String next(Activity activity, String extra, int value) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(value, intent.getIntExtra(extra, -1));
        return intent.getComponent().getClassName();
    }

    @Test
    public void thePurchaseSuccessPageRecommendsGoodsAndLeadsToTheOrdersOrHome() throws Exception {
        PurchaseSuccessActivity activity = Robolectric.buildActivity(PurchaseSuccessActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_scroll_content);
        // The four recommended goods must be in the grid before any click is made.
        Looper.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4, 10000);
        assertEquals(1, count("/mall/product/guessListBuyBack", "pageNo=1"));

        // Position 1 is clicked using the view the adapter builds for it; the detail screen then
        // receives product 202 with PURCHASE set to 1.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(202, (int) ((ProductInfo) detail.getSerializableExtra("productInfo")).getId());
        assertEquals(1, detail.getIntExtra("PURCHASE", 0));

        TextView orders = activity.findViewById(R.id.tv_check_orders);
        TextView home = activity.findViewById(R.id.tv_back_home);
        assertEquals("查看订单", orders.getText().toString());
        assertEquals("返回首页", home.getText().toString());
        // the title bar says the purchase succeeded
        assertTrue(HomeFragmentTest.level(word(activity.getWindow().getDecorView(), "购买成功"), activity.findViewById(R.id.ly_back)));
        orders.performClick();
        // The order list opens on page 2, and home opens the market on page 0.
        assertEquals(OrderListActivity.class.getName(), next(activity, "pageNum", 2));
        home.performClick();
        assertEquals(MainMarketActivity.class.getName(), next(activity, "pageNum", 0));
        // Neither button finishes the screen; back does, and it also opens the order list on page
        // 2 instead of simply closing.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertEquals(OrderListActivity.class.getName(), next(activity, "pageNum", 2));
        assertTrue(activity.isFinishing());
        // backFromTheTop runs on a new instance because this one is already finishing.
        backFromTheTop(Robolectric.buildActivity(PurchaseSuccessActivity.class).setup().get());
    }

    private static OrderPayActivity unpaid() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class)
                .putExtra("orderPayEntity", new Gson().fromJson(ORDERS, OrderPayEntity.class));
        return Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
    }

    private static View block(Activity activity, int index) {
        // The children of ly_order_pay follow the order of orderInfo: index 0 is the Alipay order
        // and index 1 the cash-on-delivery order.
        return ((ViewGroup) activity.findViewById(R.id.ly_order_pay)).getChildAt(index);
    }

    @Test
    public void anUnpaidOnlineOrderGoesOnToThePaymentProofAndCashOnDeliveryHasNoPayButton() {
        OrderPayActivity activity = unpaid();
        // The first block's total is its payableFee, 19.8.
        assertEquals("共计：19.8元", ((TextView) block(activity, 0).findViewById(R.id.tv_sum_pay)).getText().toString());
        assertEquals("货到付款", ((TextView) block(activity, 1).findViewById(R.id.tv_pay_mode)).getText().toString());
        // A cash-on-delivery order hides its pay button.
        assertEquals(View.GONE, block(activity, 1).findViewById(R.id.tv_pay).getVisibility());

        word(block(activity, 0), "支付").performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(9001, pay.getIntExtra("orderId", 0));
        // Paying opens the proof page for order 9001 and finishes the unpaid list.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnpaidOrderIsCancelledOnlyWithAReason() throws Exception {
        OrderPayActivity activity = unpaid();
        block(activity, 1).findViewById(R.id.tv_cancel).performClick();
        // The reason popup counts as ready only once it is showing and its list has an adapter,
        // meaning the reasons have been loaded.
        Looper.runUntil(() -> {
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pop != null && pop.isShowing() && ((ListView) pop.getContentView().findViewById(R.id.lv_cancel_reason)).getAdapter() != null;
        }, 10000);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView reasons = pop.findViewById(R.id.lv_cancel_reason);
        assertEquals(3, reasons.getAdapter().getCount());

        pop.findViewById(R.id.tv_confirm).performClick();
        // Confirming with no reason chosen only shows a toast and sends nothing.
        assertEquals("您还没选择取消订单原因", ShadowToast.getTextOfLatestToast());
        // Choosing list position 1 is expected to send reason=2, along with orderId 9002 from
        // block 1 and source=1.
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 0);
        pop.findViewById(R.id.tv_confirm).performClick();
        Looper.runUntil(activity::isFinishing, 10000);
        assertEquals(1, count("/mall/orders/orderCancel", "orderId=9002"));
        assertEquals(1, count("/mall/orders/orderCancel", "reason=2"));
        assertEquals(1, count("/mall/orders/orderCancel", "source=1"));
        assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
        // After the cancel the screen finishes and opens the order list on page 5.
        assertEquals(OrderListActivity.class.getName(), next(activity, "pageNum", 5));
    }

    private static ConfirmOrderActivity proofPage() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // seed makes orderShow return one unpaid WeChat order, id 9001, whose expiry drives the
        // end-date text.
        seed("{\"lists\": {\"/mall/orders/orderShow\": \"orders\"}, \"data\": {\"orders\": [{\"id\": 9001, \"code\": 2026121701, \"storeId\": 301,"
                + " \"storeName\": \"湖畔茶行\", \"orderState\": \"NOPAY\", \"payableFee\": 19.8, \"payableWay\": \"WECHAT\","
                + " \"expiredDate\": \"2026-12-18 10:30:00\", \"userName\": \"demo01\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class).putExtra("orderId", 9001);
        ConfirmOrderActivity activity = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        TextView store = activity.findViewById(R.id.tv_store_name);
        Looper.runUntil(() -> "店铺名称：湖畔茶行".equals(store.getText().toString()), 10000);
        assertEquals(1, count("/mall/orders/orderInfo", "orderId=9001"));
        // The expiry is shown as month, day, hour and minute, with the year and seconds dropped.
        assertEquals("12月18日 10:30", ((TextView) activity.findViewById(R.id.tv_end_date)).getText().toString());
        word(activity.getWindow().getDecorView(), "微信支付流程").performClick();
        // The WeChat payment steps link opens WebChatPayBrowserActivity.
        assertEquals(WebChatPayBrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        word(activity.getWindow().getDecorView(), "联系卖家").performClick();
        PopupWindow contact = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(contact.isShowing() && contact.getContentView().findViewById(R.id.call_seller) != null);
        // Dismissed before returning, so the proof form has no popup over it when the tests begin.
        contact.dismiss();
        return activity;
    }

    private static void pick(ConfirmOrderActivity activity, int field) {
        // The same picker popup fills whichever field was clicked; the test calls pick once for
        // the date and once for the time.
        activity.findViewById(field).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the picker has its own page over the form under it
        assertNotNull(pop.getBackground());
        ((DatePicker) pop.findViewById(R.id.date_picker)).updateDate(2026, 11, 17);
        ((TimePicker) pop.findViewById(R.id.time_picker)).setHour(9);
        ((TimePicker) pop.findViewById(R.id.time_picker)).setMinute(5);
        // Submitting writes the picked values into the clicked field. DatePicker months count from
        // zero, so 11 appears as the twelfth month, and hour 9, minute 5 appears as 9 and 5
        // without padding.
        pop.findViewById(R.id.tv_pup_submit).performClick();
    }

    @Test
    public void theBuyerSendsThePayerTimeAndProofPictureAndTheOrderMovesOn() throws Exception {
        ConfirmOrderActivity activity = proofPage();
        TextView done = (TextView) word(activity.getWindow().getDecorView(), "支付完成");
        // The done button stays unclickable until the payer, date and time are all filled in.
        assertFalse(done.isClickable());
        ((EditText) activity.findViewById(R.id.ed_pay_name)).setText("张三");
        pick(activity, R.id.tv_date_show);
        // A date alone does not make it clickable.
        assertFalse(done.isClickable());
        pick(activity, R.id.tv_time_show);
        assertEquals("2026年12月17日", ((TextView) activity.findViewById(R.id.tv_date_show)).getText().toString());
        assertEquals("9时5分", ((TextView) activity.findViewById(R.id.tv_time_show)).getText().toString());
        assertTrue(done.isClickable());

        done.performClick();
        // Without a picture the click only shows a toast, and no payFinish request is sent.
        assertEquals("请选择凭证图片", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("/mall/orders/payFinish", "orderId"));

        Touch.tap(activity.findViewById(R.id.iv_upload));
        // Tapping the upload area starts a gallery pick that waits for a result.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "proof.png");
        // A 60 by 40 PNG written to the files directory serves as the picture returned by the
        // pick.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Receiving the result copies the picture into the cache's mall/paycert folder, where
        // exactly one file is expected.
        File[] saved = new File(SdcardTool.getDiskCacheDir(activity), "mall/paycert").listFiles();
        assertEquals(1, saved.length);

        done.performClick();
        Looper.runUntil(activity::isFinishing, 10000);
        assertEquals(1, count("/mall/orders/payFinish", "orderId=9001"));
        assertEquals(1, count("/mall/orders/payFinish", "account=张三"));
        // The date sent combines both picks in padded form, year-month-day then
        // hour:minute:second.
        assertEquals(1, count("/mall/orders/payFinish", "date=2026-12-17 09:05:00"));
        // the picture itself reaches the server, as a file part
        Map<String, String> sent = StandInServers.http().getRecords("/mall/orders").get(0);
        // The first record under /mall/orders names the uploaded file part, whose bytes must equal
        // the cached copy exactly.
        assertArrayEquals(Files.readAllBytes(saved[0].toPath()), StandInServers.media().get(sent.get("file")));
        assertEquals("支付完成", ShadowToast.getTextOfLatestToast());
        // A successful send ends on the order list at page 2.
        assertEquals(OrderListActivity.class.getName(), next(activity, "pageNum", 2));
        // A new ConfirmOrderActivity built from the same intent is checked for its back handling.
        backFromTheTop(Robolectric.buildActivity(ConfirmOrderActivity.class, activity.getIntent()).setup().get());
    }
}
