/*
 * Drives ReceiptAddressActivity and AddReceiptActivity under Robolectric, checking the address
 * lists, the hand-off with the area picker, the requests that reach StandInServers and the result
 * intents given back to the caller. setUp signs demo01 in and sets a current AreaEntity on
 * MyApplication. fromCheckout opens the list with the address and addressId extras a checkout
 * passes, while the other tests open it with no extras. Results between screens are handed over by
 * hand: the test captures the intent started for a result, builds the next activity from it, then
 * feeds that activity's result intent back through receiveResult. tearDown logs out, stops the
 * servers and clears MyApplication.
 */
package com.belviro.android.mall.activity;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.count;
import static com.belviro.android.mall.activity.ShopCouponActivityTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.entity.ReceiptEntityResInfo;
import com.belviro.android.news.entity.AreaEntity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Delivery addresses: add one (AddReceiptActivity, addressAdd, the area from
 * MallChangeAddressActivity), list the buyer's own (addressShow), pick one for the order, edit one
 * (addressSave), delete one (addressDel), and the form's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptAddressActivityTest {

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // The current area's code is the same one fromCheckout passes as the address extra.
        MyApplication.instance.setAreaEntity(new AreaEntity("bbbbbbbb010101", "西湖区", true));
        MyApplication.instance.isLogin = true;
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    /**
     * A null addressId means the order has no chosen address yet; "7" marks address 7 as the
     * order's, which the delete test relies on.
     */
    private static ReceiptAddressActivity fromCheckout(String addressId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiptAddressActivity.class)
                .putExtra("address", "bbbbbbbb010101").putExtra("addressId", addressId);
        return Robolectric.buildActivity(ReceiptAddressActivity.class, intent).setup().get();
    }

    /**
     * Sets only the three text fields and leaves the area alone; an empty detail is allowed, for
     * the validation test.
     */
    private static void fill(Activity activity, String name, String phone, String detail) {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_number)).setText(phone);
        ((EditText) activity.findViewById(R.id.edit_detail_address)).setText(detail);
    }

    @Test
    public void theBuyerAddsAnAddressAndPicksItForTheOrder() throws Exception {
        ReceiptAddressActivity list = fromCheckout(null);
        // Nothing is seeded, so the list's empty view appears.
        Looper.runUntil(() -> list.findViewById(R.id.ll_no_receipt_address).getVisibility() == View.VISIBLE, 10000);

        list.findViewById(R.id.add_address_now).performClick();
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        AddReceiptActivity form = Robolectric.buildActivity(AddReceiptActivity.class, add).setup().get();
        fill(form, "张三", "13800000001", "解放路8号");
        Touch.tap(form.findViewById(R.id.address));
        Intent area = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MallChangeAddressActivity.class.getName(), area.getComponent().getClassName());
        // The form asks the area picker for a result, with needType needLast.
        assertEquals("needLast", area.getStringExtra("needType"));
        shadowOf(form).receiveResult(area, Activity.RESULT_OK, new Intent()
                .putExtra("addressName", "浙江省-杭州市-上城区").putExtra("addressUrl", "bbbbbbbb010102"));
        // The picked area is shown with its dashes removed.
        assertEquals("浙江省杭州市上城区", ((TextView) form.findViewById(R.id.address)).getText().toString());

        form.findViewById(R.id.adress_finish).performClick();
        Looper.runUntil(form::isFinishing, 10000);
        // The first record stored under /mall/address is the new address.
        Map<String, String> sent = StandInServers.http().getRecords("/mall/address").get(0);
        assertEquals("张三", sent.get("recipient"));
        assertEquals("13800000001", sent.get("mobile"));
        assertEquals("浙江省杭州市上城区", sent.get("address"));
        assertEquals("解放路8号", sent.get("detailedAddress"));
        assertEquals("bbbbbbbb010102", sent.get("areaLayer"));

        // Feeding the form's result back shows the list with the new address as its only row.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        ListView rows = list.findViewById(R.id.receiptaddress_listview);
        assertEquals(View.VISIBLE, rows.getVisibility());
        // the empty list's 添加 goes with it
        assertFalse(list.findViewById(R.id.add_address_now).isShown());
        assertEquals(1, rows.getAdapter().getCount());
        // Picking the row finishes the list, whose result holds the whole address entity,
        // including the id the server gave it.
        rows.performItemClick(null, 0, 0);
        assertTrue(list.isFinishing());
        ReceiptEntityResInfo picked = (ReceiptEntityResInfo) shadowOf(list).getResultIntent().getSerializableExtra("receiptEntityResInfo");
        assertEquals(sent.get("id"), picked.getId());
        assertEquals("张三", picked.getRecipient());
        assertEquals("bbbbbbbb010102", picked.getAreaLayer());
    }

    @Test
    public void anEditedAddressIsSavedInPlaceAndShownAtOnce() throws Exception {
        seed("{\"lists\": {\"/mall/address/addressShow\": \"addresses\"}, \"data\": {\"addresses\": ["
                + "{\"id\": \"7\", \"recipient\": \"张三\", \"mobile\": \"13800000001\", \"address\": \"浙江省杭州市上城区\","
                + " \"detailedAddress\": \"解放路8号\", \"areaLayer\": \"bbbbbbbb010102\"}]}}");
        // Opened without extras, unlike fromCheckout.
        ReceiptAddressActivity list = Robolectric.buildActivity(ReceiptAddressActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.receiptaddress_listview);
        Looper.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10000);
        // 返回 and 我的地址 head the screen in one row
        assertTrue(HomeFragmentTest.level(list.findViewById(R.id.adress_name), list.findViewById(R.id.back_malls)));

        // drawn gives row 0 as the list has laid it out; its edit button opens the form for a
        // result, pre-filled for address 7.
        Touch.tap(ShopCarFragmentTest.drawn(rows, 0).findViewById(R.id.edit_address));
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        AddReceiptActivity form = Robolectric.buildActivity(AddReceiptActivity.class, edit).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("李四");
        form.findViewById(R.id.adress_finish).performClick();
        Looper.runUntil(form::isFinishing, 10000);
        // Saving an edited address sends addressSave with its id, not addressAdd.
        assertEquals(1, count("/mall/address/addressSave", "addressId=7"));

        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // The row count stays at one, so the edit replaced the row rather than adding another.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("李四", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.name)).getText().toString());
        // and the server keeps the change
        ReceiptAddressActivity again = Robolectric.buildActivity(ReceiptAddressActivity.class).setup().get();
        ListView kept = again.findViewById(R.id.receiptaddress_listview);
        Looper.runUntil(() -> kept.getAdapter() != null && kept.getAdapter().getCount() == 1, 10000);
        assertEquals("李四", ((TextView) kept.getAdapter().getView(0, null, kept).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void deletingTheAddressTheOrderUsesTellsTheOrderScreen() throws Exception {
        // demo01's two addresses (and demo02's, which demo01 does not see)
        seed("{\"lists\": {\"/mall/address/addressShow\": \"addresses\"}, \"data\": {\"addresses\": ["
                + "{\"id\": \"6\", \"recipient\": \"王五\", \"userName\": \"demo02\"},"
                + "{\"id\": \"7\", \"recipient\": \"张三\", \"mobile\": \"13800000001\", \"address\": \"浙江省杭州市上城区\", \"detailedAddress\": \"解放路8号\", \"userName\": \"demo01\"},"
                + "{\"id\": \"8\", \"recipient\": \"李四\", \"mobile\": \"13800000002\", \"address\": \"浙江省杭州市西湖区\", \"detailedAddress\": \"湖滨路1号\", \"userName\": \"demo01\"}]}}");
        ReceiptAddressActivity list = fromCheckout("7");
        ListView rows = list.findViewById(R.id.receiptaddress_listview);
        // demo02's address 6 is left out, so the list waits for demo01's two rows.
        Looper.runUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 10000);

        // Row 0 is address 7, the order's current address.
        Touch.tap(ShopCarFragmentTest.drawn(rows, 0).findViewById(R.id.delete_address));
        PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(ask.isShowing());
        // the question stands above its buttons
        View question = ask.getContentView().findViewById(R.id.delete_message);
        // The popup content is laid out first so that its views' vertical positions can be
        // compared.
        ShopCarFragmentTest.layOut(question);
        assertTrue(HomeFragmentTest.y(question) < HomeFragmentTest.y(ask.getContentView().findViewById(R.id.confirm_delete)));
        ask.getContentView().findViewById(R.id.confirm_delete).performClick();
        Looper.runUntil(() -> rows.getAdapter().getCount() == 1, 10000);
        assertEquals(1, count("/mall/address/addressDel", "addressId=7"));
        // Confirming closes the popup as well as sending addressDel.
        assertFalse(ask.isShowing());

        list.onBackPressed();
        // The deleted id matches the addressId extra, so going back reports isDeleteCurrent as
        // true.
        assertTrue(shadowOf(list).getResultIntent().getBooleanExtra("isDeleteCurrent", false));
    }

    @Test
    public void anAddressWithoutNameValidPhoneAreaOrDetailIsNotSaved() {
        AddReceiptActivity form = Robolectric.buildActivity(AddReceiptActivity.class).setup().get();
        // each field stands beside its word
        assertTrue(HomeFragmentTest.level(ShopCouponActivityTest.word(form.getWindow().getDecorView(), "收货人"), form.findViewById(R.id.et_name)));
        // Each press stops at the first failing check, in this order: name, phone, area, then
        // detail.
        form.findViewById(R.id.adress_finish).performClick();
        assertEquals("收货人姓名不能为空", ShadowToast.getTextOfLatestToast());
        // A seven-digit phone number is rejected.
        fill(form, "张三", "1380000", "");
        form.findViewById(R.id.adress_finish).performClick();
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        fill(form, "张三", "13800000001", "");
        form.findViewById(R.id.adress_finish).performClick();
        assertEquals("请选择收货人地址", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.address)).setText("浙江省杭州市上城区");
        form.findViewById(R.id.adress_finish).performClick();
        assertEquals("收货人详细地址不能为空", ShadowToast.getTextOfLatestToast());
        // None of the four presses sent an addressAdd request.
        assertEquals(0, count("/mall/address/addressAdd", "recipient"));
    }
}
