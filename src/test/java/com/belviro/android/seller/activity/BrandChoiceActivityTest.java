/*
 * Tests BrandChoiceActivity for demo02: listing the brands he may choose, returning one to the
 * caller, and adding a brand through the popup form. setUp logs in and seeds three brands, one
 * owned by demo03, and open waits until the list shows exactly two rows. Seeding, reading the
 * latest request to a path, and finding the latest popup are shared helpers from
 * SellerStoreScreensTest. tearDown logs out, stops StandInServers and clears MyApplication's
 * stored state.
 */
package com.belviro.android.seller.activity;

import static com.belviro.android.seller.activity.SellerStoreScreensTest.latestPopup;
import static com.belviro.android.seller.activity.SellerStoreScreensTest.request;
import static com.belviro.android.seller.activity.SellerStoreScreensTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.belviro.android.mall.fragment.ShopCarFragmentTest;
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
 * Choosing a brand while publishing, or add one (logo upload needs the camera or the gallery
 * and the crop screen, so the brand is added without a logo here).
 */
@RunWith(RobolectricTestRunner.class)
public class BrandChoiceActivityTest {

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo02", "demo123");
        // the seller's brands, and one of demo03's, which he does not see
        seed("{\"lists\": {\"/mall/productBrand/getPageBrands\": \"brands\"}, \"data\": {\"brands\": ["
                + "{\"id\": 7, \"brandName\": \"西湖牌\", \"type\": 1}, {\"id\": 8, \"brandName\": \"龙井村\", \"type\": 2},"
                + " {\"id\": 9, \"brandName\": \"城东牌\", \"type\": 1, \"userName\": \"demo03\"}]}}");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    private static BrandChoiceActivity open() throws Exception {
        BrandChoiceActivity activity = Robolectric.buildActivity(BrandChoiceActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.id_lv);
        // Waiting for exactly two rows, not merely for an adapter, also proves that demo03's brand
        // is left out of the list.
        Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
        return activity;
    }

    @Test
    public void tappingABrandReturnsItsIdAndName() throws Exception {
        BrandChoiceActivity activity = open();
        ListView list = activity.findViewById(R.id.id_lv);
        // a brand to choose shows its name, without the management's 编辑
        View row = ShopCarFragmentTest.drawn(list, 1);
        // Row 1 is the second seeded brand, id 8. The edit button belongs to brand management and
        // must not show while choosing.
        assertFalse(row.findViewById(R.id.id_bt_edit).isShown());
        Touch.tap(row);
        // A single tap ends the activity with RESULT_OK. The result Intent carries the chosen
        // brand under brandId and brandName.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(8, result.getIntExtra("brandId", -1));
        assertEquals("龙井村", result.getStringExtra("brandName"));
    }

    @Test
    public void closingThePictureChoiceKeepsTheBrandForm() throws Exception {
        BrandChoiceActivity activity = open();
        Touch.tap(activity.findViewById(R.id.id_add_brand));
        PopupWindow form = latestPopup();
        // The logo opens a second popup, for the picture source, over the form. Closing it must
        // leave the form showing and the activity open.
        form.getContentView().findViewById(R.id.logo_img).performClick();
        PopupWindow pictures = latestPopup();
        pictures.getContentView().findViewById(R.id.choose_close).performClick();
        assertFalse(pictures.isShowing());
        assertTrue(form.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void addingABrandSendsTheCodeNameAndTypeThenReloadsTheList() throws Exception {
        BrandChoiceActivity activity = open();
        Touch.tap(activity.findViewById(R.id.id_add_brand));
        PopupWindow form = latestPopup();
        View view = form.getContentView();
        // The popup asks the server for the new brand's code, which the stand-in makes up; it comes back before the form is sent.
        java.lang.reflect.Field code = BrandChoiceActivity.class.getDeclaredField("UUID");
        code.setAccessible(true);
        Looper.runUntil(() -> code.get(activity) != null && !"".equals(code.get(activity)), 10000);
        String uuid = (String) code.get(activity);

        ((EditText) view.findViewById(R.id.id_brand_edit)).setText("梅家坞");
        view.findViewById(R.id.id_commit).performClick();
        // A name alone, with no type chosen, is refused with a toast, and no addBrand request is
        // sent.
        assertEquals("品牌名称跟类型不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(request("/mall/productBrand/addBrand"));

        // each brand kind's check stands in its row
        assertTrue(HomeFragmentTest.level(view.findViewById(R.id.agent_brand_icon), view.findViewById(R.id.agent_brand)));
        // Tapping the second brand kind chooses type 2, which the sent request must then carry.
        Touch.tap(view.findViewById(R.id.agent_brand));
        view.findViewById(R.id.id_commit).performClick();
        Looper.runUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(form.isShowing());
        String sent = request("/mall/productBrand/addBrand");
        // The request is checked as one text, so each field is matched as key=value. On failure
        // the message prints the whole request.
        assertTrue(sent, sent.contains("uuid=" + uuid) && sent.contains("brandName=梅家坞") && sent.contains("type=2"));
        ListView list = activity.findViewById(R.id.id_lv);
        // Three rows after the reload show that the new brand was saved and the list was fetched
        // again.
        Looper.runUntil(() -> list.getAdapter().getCount() == 3, 10000);
    }
}
