/*
 * Tests BrandManagementActivity for demo01 against two seeded brands, ids 7 and 8, which answer
 * both the page list and the single-brand lookup. open waits until both rows show. The tests drive
 * choose-all, choosing rows one by one, the delete confirmation popup and the edit form. Requests
 * are checked through SellerStoreScreensTest.request, or counted from the log with requests.
 * tearDown logs out and stops StandInServers.
 */
package com.belviro.android.seller.activity;

import static com.belviro.android.seller.activity.SellerStoreScreensTest.latestPopup;
import static com.belviro.android.seller.activity.SellerStoreScreensTest.request;
import static com.belviro.android.seller.activity.SellerStoreScreensTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
 * Managing brands: the list, editing a brand, and deleting the chosen brands at once after a
 * confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandManagementActivityTest {

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo01", "demo123");
        seed("{\"lists\": {\"/mall/productBrand/getPageBrands\": \"brands\", \"/mall/productBrand/getBrand\": \"brands\"}, \"data\": {\"brands\": ["
                + "{\"id\": 7, \"brandName\": \"西湖牌\", \"type\": 1}, {\"id\": 8, \"brandName\": \"龙井村\", \"type\": 2}]}}");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    private static BrandManagementActivity open() throws Exception {
        BrandManagementActivity activity = Robolectric.buildActivity(BrandManagementActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.id_lv);
        Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
        return activity;
    }

    /**
     * Counts log lines that hold the path with a space on each side, so a path is not counted
     * inside a longer path that starts with it. For example, getBrand would not match getBrands.
     */
    private static int requests(String path) {
        int n = 0;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(" " + path + " ")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void choosingAllAndConfirmingDeletesTheBrandsAndReloadsTheList() throws Exception {
        BrandManagementActivity activity = open();
        // The bottom bar shows only while there are brands. The final wait relies on it turning
        // GONE once both brands are deleted.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_bottom).getVisibility());
        // 删除 stands in the bottom bar that the code shows with brands
        assertTrue(HomeFragmentTest.level(activity.findViewById(R.id.id_delete_button), activity.findViewById(R.id.id_bottom)));
        // With nothing chosen yet, one tap on this toggle chooses both brands.
        Touch.tap(activity.findViewById(R.id.bottom_delete_icon));
        TextView delete = activity.findViewById(R.id.id_delete_button);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        PopupWindow confirm = latestPopup();
        confirm.getContentView().findViewById(R.id.submit).performClick();

        Looper.runUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(confirm.isShowing());
        String sent = request("/mall/productBrand/delBrands");
        // Each id is followed by a comma, so brands 7 and 8 are sent as 7,8 with a trailing comma.
        assertTrue(sent, sent.contains("brandIds=7,8,"));
        // 重读的列表里没有了删掉的品牌
        Looper.runUntil(() -> requests("/mall/productBrand/getPageBrands") == 2
                && activity.findViewById(R.id.id_bottom).getVisibility() == View.GONE, 10000);
    }

    @Test
    public void choosingEachBrandThenTappingChooseAllClearsTheChoice() throws Exception {
        BrandManagementActivity activity = open();
        ListView list = activity.findViewById(R.id.id_lv);
        // Choosing both rows by hand and then tapping choose-all toggles the choice off, so delete
        // finds nothing chosen.
        Touch.tap(ShopCarFragmentTest.drawn(list, 0).findViewById(R.id.id_selected));
        Touch.tap(ShopCarFragmentTest.drawn(list, 1).findViewById(R.id.id_selected));
        Touch.tap(activity.findViewById(R.id.bottom_delete_icon));
        activity.findViewById(R.id.id_delete_button).performClick();
        assertEquals("请选择要删除的品牌", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editingABrandLoadsItIntoTheFormAndSavingClosesTheForm() throws Exception {
        BrandManagementActivity activity = open();
        ListView list = activity.findViewById(R.id.id_lv);
        // getView with a null convertView builds a fresh row for position 1, brand 8, without
        // waiting for the list to lay out.
        TextView edit = list.getAdapter().getView(1, null, list).findViewById(R.id.id_bt_edit);
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        PopupWindow form = latestPopup();
        EditText name = form.getContentView().findViewById(R.id.id_brand_edit);
        // The form is filled from a getBrand request for this brand, so the test waits on the name
        // field and then checks that brandId=8 was asked for.
        Looper.runUntil(() -> "龙井村".equals(name.getText().toString()), 10000);
        assertTrue(request("/mall/productBrand/getBrand").contains("brandId=8"));

        name.setText("龙井村茶");
        form.getContentView().findViewById(R.id.id_commit).performClick();
        Looper.runUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(form.isShowing());
        String sent = request("/mall/productBrand/changeBrand");
        // The unchanged type 2 goes out with the new name, under the same brandId.
        assertTrue(sent, sent.contains("brandId=8") && sent.contains("brandName=龙井村茶") && sent.contains("type=2"));
    }

    @Test
    public void deletingWithNothingChosenOnlyAsksToChoose() throws Exception {
        BrandManagementActivity activity = open();
        activity.findViewById(R.id.id_delete_button).performClick();
        assertEquals("请选择要删除的品牌", ShadowToast.getTextOfLatestToast());
        // Advancing the looper gives a late delete request time to reach the log before the check
        // that none was sent.
        Looper.advance(300);
        assertNull(request("/mall/productBrand/delBrands"));
    }
}
