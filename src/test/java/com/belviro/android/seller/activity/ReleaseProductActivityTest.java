package com.belviro.android.seller.activity;

import static com.belviro.android.seller.activity.SellerStoreScreensTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.hmt.ImApp;
import com.belviro.android.seller.fragment.AllRecommendPromotionFragment;
import com.belviro.android.seller.fragment.ManageStockFragment;
import com.belviro.android.seller.view.SellerStockItem;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Publishing a product at one price: category (from the category picker), title, price and
 * stock, one photo (picked and cropped outside the app, then uploaded), description, publish; the
 * stock and promotion pages then list it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReleaseProductActivityTest {

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo01", "demo123");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    /**
     * The uniqCode "U77" given here reappears later in the test: as code=U77 in the photo upload,
     * in the publish body and in the promotion row's "产品编号U77".
     */
    private static ReleaseProductActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseProductActivity.class).putExtra("uniqCode", "U77");
        return Robolectric.buildActivity(ReleaseProductActivity.class, intent).setup().get();
    }

    private static void category(ReleaseProductActivity activity) {
        // Stands in for the category picker's reply under request code 2. The name "茶叶" is the
        // text that tv_classfy_name then shows, as publishingNeedsACategoryAndAPhoto checks.
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("groupId", 3).putExtra("categoryLayer", "0101").putExtra("name", "茶叶"));
    }

    @Test
    public void aProductAtOnePriceIsPublishedWithItsPhotoAndOpensTheStockPage() throws Exception {
        ReleaseProductActivity activity = open();
        category(activity);
        ((EditText) activity.findViewById(R.id.ed_pro_title)).setText("明前龙井 250克");
        ((EditText) activity.findViewById(R.id.ed_set_oneprice)).setText("128");
        ((EditText) activity.findViewById(R.id.ed_stock)).setText("100");
        ((EditText) activity.findViewById(R.id.ed_unit)).setText("盒");

        // the photo is picked from the album, then cropped outside the app
        Touch.tap(activity.findViewById(R.id.iv_add_pic));
        // The tap on iv_add_pic opens a popup, and its content view offers three choices: camera,
        // cancel and album.
        View pick = SellerStoreScreensTest.latestPopup().getContentView();
        assertEquals("拍照", text(pick, R.id.camera));
        assertEquals("取消", text(pick, R.id.close));
        assertEquals("从相册选择", text(pick, R.id.localGallery));
        pick.findViewById(R.id.localGallery).performClick();
        // Choosing the album starts an ACTION_PICK for a result. The test never answers that pick.
        // It feeds the cropped file straight in instead.
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        uploadCroppedPhoto(activity);
        String photo = request("/mall/fileUpload/proUpload");
        // The upload names the photo's role with radomCode=styleImage and ties it to the product
        // by code=U77.
        assertTrue(photo, photo.contains("radomCode=styleImage") && photo.contains("code=U77"));

        // Request code 5 returns the description as HTML in the "tree" extra. The publish body is
        // expected to carry its text "明前采摘".
        activity.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("tree", "<p>明前采摘</p>"));
        activity.findViewById(R.id.bt_commit).performClick();

        // Publishing goes out asynchronously. The screen finishing is the sign that the reply has
        // come back.
        Looper.runUntil(activity::isFinishing, 10000);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The publish step must have started ManageStockActivity. Its intent is reused below to
        // build that stock screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManageStockActivity.class.getName(), next.getComponent().getClassName());
        String sent = request("/mall/product/productPublish");
        assertTrue(sent, sent.contains("明前龙井 250克") && sent.contains("U77") && sent.contains("明前采摘"));

        // The stock page it opens, and the promotion page, show the product as it was published.
        ManageStockActivity stock;
        synchronized (StandInServers.http()) {
            stock = Robolectric.buildActivity(ManageStockActivity.class, next).setup().get();
        }
        // A one-element array lets the polling lambda hand the list it finds back to the test.
        ListView[] stockList = new ListView[1];
        Looper.runUntil(() -> {
            for (Fragment f : stock.getSupportFragmentManager().getFragments()) {
                ListView list = f instanceof ManageStockFragment && f.getView() != null ? f.getView().findViewById(R.id.stock_listview) : null;
                // The data rows are the adapter count minus the header and footer views. Exactly
                // one data row, the newly published product, has to appear.
                if (list != null && list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1) {
                    stockList[0] = list;
                }
            }
            return stockList[0] != null;
        }, 10000);
        // The row at the header count is the first data row.
        View row = stockList[0].getAdapter().getView(stockList[0].getHeaderViewsCount(), null, stockList[0]);
        assertEquals("明前龙井 250克", text(row, R.id.id_goods_name));
        // The price 128 is shown as "￥128.00", and the stock 100 is joined to the unit 盒 to give
        // "100盒".
        assertEquals("￥128.00", text(row, R.id.now_price));
        assertEquals("100盒", text(row, R.id.stock_count));
        // The listed image has to be an http URL under /chatfile/, which is the uploaded copy and
        // not the local temp file's path.
        String image = ((com.belviro.android.seller.entity.SockSaleEntity) stockList[0].getAdapter().getItem(stockList[0].getHeaderViewsCount())).getImage();
        assertTrue(image, image.startsWith("http://") && image.contains("/chatfile/"));
        // Waits until the sale_count item's count title reads "1件".
        Looper.runUntil(() -> "1件".equals(((SellerStockItem) stock.findViewById(R.id.sale_count)).getTitle_count()), 10000);

        // The promotion activity is not kept. Its list is reached through the static
        // AllRecommendPromotionFragment.mFragment, once that fragment has a view.
        Robolectric.buildActivity(RecommendPromotionActivity.class).setup();
        ListView[] promotions = new ListView[1];
        Looper.runUntil(() -> {
            AllRecommendPromotionFragment all = AllRecommendPromotionFragment.mFragment;
            promotions[0] = all == null || all.getView() == null ? null : (ListView) all.getView().findViewById(R.id.id_myList);
            return promotions[0] != null && promotions[0].getAdapter() != null && promotions[0].getAdapter().getCount() == 1;
        }, 10000);
        View product = promotions[0].getAdapter().getView(0, null, promotions[0]);
        assertEquals("产品编号U77", text(product, R.id.id_product_id));
        assertEquals("明前龙井 250克", text(product, R.id.id_product_name));
    }

    @Test
    public void aProductWhosePhotoWasUploadedBeforeTheScreenTurnedIsPublished() throws Exception {
        // The controller is kept, unlike in open(), so that recreate can rebuild the activity as a
        // screen turn would.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseProductActivity.class).putExtra("uniqCode", "U78");
        ActivityController<ReleaseProductActivity> controller = Robolectric.buildActivity(ReleaseProductActivity.class, intent).setup();
        ReleaseProductActivity activity = controller.get();
        category(activity);
        ((EditText) activity.findViewById(R.id.ed_pro_title)).setText("安吉白茶");
        ((EditText) activity.findViewById(R.id.ed_set_oneprice)).setText("98");
        ((EditText) activity.findViewById(R.id.ed_stock)).setText("20");
        // The photo upload has to finish before the recreation below, as the test's name says.
        uploadCroppedPhoto(activity);
        activity.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("tree", "<p>高山茶园</p>"));

        ((EditText) activity.findViewById(R.id.ed_spec1)).setText("颜色");
        ((EditText) activity.findViewById(R.id.ed_spec2)).setText("尺码");

        // recreate destroys the activity and builds a new instance from saved state. The spec
        // fields have to keep their text, and publishing from the new instance has to still
        // succeed without another upload.
        ReleaseProductActivity turned = controller.recreate().get();
        assertEquals("颜色", ((EditText) turned.findViewById(R.id.ed_spec1)).getText().toString());
        assertEquals("尺码", ((EditText) turned.findViewById(R.id.ed_spec2)).getText().toString());
        turned.findViewById(R.id.bt_commit).performClick();
        Looper.runUntil(turned::isFinishing, 10000);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    /** Hands the screen a cropped photo and waits until the upload's reply marks the product as having one. */
    private static void uploadCroppedPhoto(ReleaseProductActivity activity) throws Exception {
        // An 8×8 ARGB PNG written to a temp file is enough to stand for the cropped photo.
        File cropped = File.createTempFile("pro", ".png");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 1 carries the cropped file's path in the "crop_image" extra, and handing it
        // over starts the upload.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("crop_image", cropped.getPath()));
        // The private isUpdateImage flag is read by reflection because nothing public reports the
        // upload's reply. Renaming that field makes getDeclaredField throw NoSuchFieldException.
        java.lang.reflect.Field uploaded = ReleaseProductActivity.class.getDeclaredField("isUpdateImage");
        uploaded.setAccessible(true);
        Looper.runUntil(() -> uploaded.getBoolean(activity), 10000);
    }

    /**
     * Assumes that the view with that id is a TextView under the given root. Otherwise the cast or
     * the getText call fails.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void publishingNeedsACategoryAndAPhoto() throws Exception {
        // With no category chosen, the publish tap has to stop at "请选择分类" before any other check.
        ReleaseProductActivity activity = open();
        ((EditText) activity.findViewById(R.id.ed_pro_title)).setText("明前龙井 250克");
        activity.findViewById(R.id.bt_commit).performClick();
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());

        category(activity);
        assertEquals("茶叶", ((TextView) activity.findViewById(R.id.tv_classfy_name)).getText().toString());
        // an added property row is taken away again by its own button
        ViewGroup properties = activity.findViewById(R.id.ly_property_container);
        // The row count is taken first, so the new property row is the child at index rows.
        int rows = properties.getChildCount();
        activity.findViewById(R.id.bt_add_property).performClick();
        assertEquals("删除", text(properties.getChildAt(rows), R.id.bt_delete));
        properties.getChildAt(rows).findViewById(R.id.bt_delete).performClick();
        assertEquals(rows, properties.getChildCount());
        ((EditText) activity.findViewById(R.id.ed_set_oneprice)).setText("128");
        ((EditText) activity.findViewById(R.id.ed_stock)).setText("100");
        activity.findViewById(R.id.bt_commit).performClick();
        // With a category, a price and a stock but no photo, publishing stops at "请上传至少一张展示图片".
        assertEquals("请上传至少一张展示图片", ShadowToast.getTextOfLatestToast());
        Looper.advance(300);
        assertNull(request("/mall/product/productPublish"));
    }
}
