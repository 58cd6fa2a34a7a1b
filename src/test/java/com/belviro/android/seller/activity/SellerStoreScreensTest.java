/*
 * Robolectric tests for three seller screens: the invited cloud members list, the review summary
 * and the store information form. Before each test the StandInServers are started and the
 * application singleton gets a ticket and user for demo01. Each test seeds list data with seed
 * where it needs rows, builds the screen and uses Looper.runUntil to wait for the asynchronous
 * server replies to reach the views. It then checks both the views and the logged requests through
 * request. latestPopup is shared with the other seller tests and reaches confirmation popups and
 * picture menus opened by any activity.
 */
package com.belviro.android.seller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.seller.entity.ShopInfo.ShopInfoData;
import com.belviro.android.seller.view.SellerStockItem;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.belviro.android.mall.activity.ShopCouponActivityTest;
import com.belviro.android.mall.fragment.ShopCarFragmentTest;
import com.belviro.testing.Touch;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reviews, store information and invited cloud members.
 */
@RunWith(RobolectricTestRunner.class)
public class SellerStoreScreensTest {

    @Before
    public void setUp() throws Exception {
        // The servers must be running first, because the ticket and user on the next lines come
        // from StandInServers.users().
        StandInServers.start();
        // Gives the application a ticket and user before any screen is built; tests that call
        // ImApp.logIn afterwards may still change the active user.
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        MyApplication.instance.hmtUser = StandInServers.users().find("demo01");
    }

    @After
    public void tearDown() throws Exception {
        // Undoes setUp in reverse order: the IM session is ended first, then the servers are
        // stopped.
        ImApp.logOut();
        StandInServers.stop();
    }

    /**
     * The JSON is written as UTF-8 because the seeds hold Chinese text. In the seeds used here,
     * "lists" maps a request path to a key under "data", and that key holds the rows the server
     * answers with.
     */
    static void seed(String json) throws Exception {
        File file = File.createTempFile("seller-seed", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(file);
    }

    /**
     * Scans the whole request log and keeps the last matching line, so a repeated request reports
     * its newest parameters. Because the path must have a space on each side, "/mall/x" does not
     * match a logged "/mall/x/y". Returns null when the path was never requested, which tests use
     * to show nothing was sent.
     */
    static String request(String path) {
        String found = null;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(" " + path + " ")) {
                found = line;
            }
        }
        return found;
    }

    static PopupWindow latestPopup() {
        // Asked of the application shadow rather than an activity, so popups from any screen are
        // found; only the most recent one is reachable.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void cloudMembersShowTheTotalsAndEachMembersCardTail() throws Exception {
        // demo01's invited members: demo02 with two bank cards, demo03 with one; demo02's: demo01
        ImApp.logIn("demo01", "demo123");
        // Four rows: three with demo01 as inviter (two cards for demo02, one for demo03) and one
        // where demo02 invited demo01.
        seed("{\"lists\": {\"/mall/storeMemCard/pageList\": \"members\"}, \"data\": {\"members\": ["
                + "{\"inviter\": \"demo01\", \"userName\": \"demo02\", \"relationDate\": \"2026-12-01 10:00:00\", \"bankName\": \"招商银行\", \"bankCardNum\": \"6225880112345678\", \"bankType\": \"CMB\", \"cardType\": 1},"
                + "{\"inviter\": \"demo02\", \"userName\": \"demo01\", \"relationDate\": \"2026-12-01 11:00:00\", \"bankName\": \"农业银行\", \"bankCardNum\": \"6228480412343333\", \"bankType\": \"ABC\", \"cardType\": 1},"
                + "{\"inviter\": \"demo01\", \"userName\": \"demo02\", \"relationDate\": \"2026-12-01 10:00:00\", \"bankName\": \"工商银行\", \"bankCardNum\": \"6222020212341111\", \"bankType\": \"ICBC\", \"cardType\": 1},"
                + "{\"inviter\": \"demo01\", \"userName\": \"demo03\", \"relationDate\": \"2026-12-02 09:00:00\", \"bankName\": \"建设银行\", \"bankCardNum\": \"6227000312342222\", \"bankType\": \"CCB\", \"cardType\": 1}]}}");
        CloudListActivity activity = Robolectric.buildActivity(CloudListActivity.class).setup().get();
        TextView invited = activity.findViewById(R.id.invite_number);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits for three things: the invite count to read 2 (two distinct invited users), all
        // four seeded rows to be in the adapter, and the first row to have a view holder. Without
        // the last condition, the row lookup below could return null.
        Looper.runUntil(() -> "2".equals(invited.getText().toString()) && list.getAdapter().getItemCount() == 4
                && list.findViewHolderForAdapterPosition(0) != null, 10000);
        // The card total is 3, the number of rows whose inviter is demo01, even though the list
        // itself holds four rows.
        assertEquals("3", ((TextView) activity.findViewById(R.id.card_number)).getText().toString());
        // The label found by its text and the invite count view are passed to
        // HomeFragmentTest.level, which must return true.
        assertTrue(HomeFragmentTest.level(ShopCouponActivityTest.word(activity.getWindow().getDecorView(), "邀请云会员"), invited));
        String sent = request("/mall/storeMemCard/pageList");
        // The request line is used as the assertion message, so a failure prints what was actually
        // sent: demo01's list, first page, 15 per page.
        assertTrue(sent, sent.contains("userName=demo01") && sent.contains("pageNo=1") && sent.contains("pageSize=15"));

        // Row 0 is the first seeded row.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("demo02", ((TextView) row.findViewById(R.id.cloud_num)).getText().toString());
        // Only the date part of the timestamp is shown; the time is dropped.
        assertEquals("2026-12-01", ((TextView) row.findViewById(R.id.cloud_date)).getText().toString());
        // For this row, whose cardType is 1, the bank name is followed by the full-width "（储蓄卡）"
        // suffix.
        assertEquals("招商银行（储蓄卡）", ((TextView) row.findViewById(R.id.bank_name)).getText().toString());
        // Only the last four digits of the card number are shown: 6225880112345678 gives 5678.
        assertEquals("5678", ((TextView) row.findViewById(R.id.cloud_card_num)).getText().toString());
    }

    @Test
    public void withNoInvitedMembersTheListIsHidden() throws Exception {
        ImApp.logIn("demo01", "demo123");
        CloudListActivity activity = Robolectric.buildActivity(CloudListActivity.class).setup().get();
        // With nothing seeded the server returns no members, so the test waits for the cloud_list
        // container to be hidden, and the recycler view inside it must be hidden as well.
        Looper.runUntil(() -> activity.findViewById(R.id.cloud_list).getVisibility() == View.GONE, 10000);
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void reviewsShowTheSummaryAndAProductOpensItsComments() throws Exception {
        // the buyers' reviews of demo02's 龙井茶叶 (201) and of demo03's 保温杯 (203)
        ImApp.logIn("demo02", "demo123");
        // Five scores for product 201 (5, 5, 4, 3, 1) and one score for product 203, which belongs
        // to another seller.
        seed("{\"lists\": {\"/mall/comment/productComments\": \"comments\"}, \"data\": {\"comments\": ["
                + "{\"productId\": \"201\", \"score\": \"5\"}, {\"productId\": \"201\", \"score\": \"5\"}, {\"productId\": \"201\", \"score\": \"4\"},"
                + " {\"productId\": \"201\", \"score\": \"3\"}, {\"productId\": \"201\", \"score\": \"1\"}, {\"productId\": \"203\", \"score\": \"1\"}]}}");
        JudgeActivity activity = Robolectric.buildActivity(JudgeActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.judge_listview);
        SellerStockItem total = activity.findViewById(R.id.total_judge_count);
        // A total of 5 shows that only product 201's comments are counted for demo02, not all six
        // seeded rows.
        Looper.runUntil(() -> list.getAdapter() != null && "5".equals(total.getTitle_count()), 10000);
        // 60 comes from 3 of the 5 scores being 4 or higher (5, 5, 4); the 3 does not count as
        // good.
        assertTrue(((SellerStockItem) activity.findViewById(R.id.total_good_percent)).getTitle_count().startsWith("60"));
        // Only the score of 1 counts as bad; the 3 is neither good nor bad.
        assertEquals("1", ((SellerStockItem) activity.findViewById(R.id.bad_juge_count)).getTitle_count());
        // The list on this screen is fetched from getCommentStoreList, which is a different path
        // from the seeded productComments.
        assertTrue(request("/mall/comment/getCommentStoreList").contains("pageNo=1"));

        int first = list.getHeaderViewsCount();
        View row = ShopCarFragmentTest.drawn(list, 0);
        // The shown name includes the weight, so it is the full product name rather than the
        // shorter one used in the seed comment.
        assertEquals("龙井茶叶 250克", ((TextView) row.findViewById(R.id.goods_name)).getText().toString());
        Touch.tap(ShopCouponActivityTest.word(row, "评价详情"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SellerJudegeDetailActivity.class.getName(), next.getComponent().getClassName());
        // The product id, seeded as the string "201", reaches the detail screen as the int extra
        // pid.
        assertEquals(201, next.getIntExtra("pid", -1));
    }

    @Test
    public void storeInformationLoadsIntoTheFormAndSavingPostsTheEdits() throws Exception {
        ImApp.logIn("demo02", "demo123");   // store 301's seller
        ShopInfoActivity activity = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.id_info_shop_name);
        // The form is filled from the server's record for store 301, so this waits for the name
        // field before checking the other fields.
        Looper.runUntil(() -> "湖畔茶行".equals(name.getText().toString()), 10000);
        assertEquals("王五", ((EditText) activity.findViewById(R.id.id_info_shopper)).getText().toString());
        assertTrue(HomeFragmentTest.level(ShopCouponActivityTest.word(activity.getWindow().getDecorView(), "店铺名称"), name));

        name.setText("湖畔茶行西湖店");
        // Submitting does not post anything yet; it opens a confirmation popup.
        activity.findViewById(R.id.bt_submit).performClick();
        PopupWindow confirm = latestPopup();
        // A non-null background on the popup's content shows it draws its own page over the form.
        assertNotNull(confirm.getContentView().getBackground());   // the question has its own page over the form
        confirm.getContentView().findViewById(R.id.submit).performClick();
        // The save runs only after the confirm tap; the success toast marks the server's reply.
        Looper.runUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The confirmation popup closes once the save succeeds.
        assertFalse(confirm.isShowing());
        String sent = request("/mall/storeAptitude/changeStoreInfo");
        // The posted form carries the edited name together with the unchanged contact and email
        // fields.
        assertTrue(sent, sent.contains("storeName=湖畔茶行西湖店") && sent.contains("connected=王五") && sent.contains("email=shop@example.com"));
        // the store keeps the new name
        EditText again = Robolectric.buildActivity(ShopInfoActivity.class).setup().get().findViewById(R.id.id_info_shop_name);
        // A freshly built screen loads the new name, which shows the server stored the edit.
        Looper.runUntil(() -> "湖畔茶行西湖店".equals(again.getText().toString()), 10000);

        // the face button opens the picture choice
        TextView face = activity.findViewById(R.id.bt_face_submit);
        assertEquals("更换头像", face.getText().toString());
        face.performClick();
        // Tapping the face button opens a popup that contains the choose_fromcellphone entry.
        assertTrue(latestPopup().getContentView().findViewById(R.id.choose_fromcellphone) != null && latestPopup().isShowing());
        assertNotNull(latestPopup().getContentView().getBackground());
    }

    /** The store information screen, keeping the store info it is answered. */
    public static class ShownShopInfo extends ShopInfoActivity {
        /**
         * Last ShopInfoData the screen received; it stays null until one arrives.
         */
        ShopInfoData shown;

        /**
         * Records store info replies and lets every message, store info or not, go on to the real
         * handler; a reply of another type leaves shown unchanged.
         */
        @Override
        public void onReceiveMsg(Object o, int requestCode) {
            shown = o instanceof ShopInfoData ? (ShopInfoData) o : shown;
            super.onReceiveMsg(o, requestCode);
        }
    }

    @Test
    public void aNewStoreFaceIsTheOneTheStoreInformationShowsNext() throws Exception {
        ImApp.logIn("demo02", "demo123");
        ShopInfoActivity activity = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
        activity.findViewById(R.id.bt_face_submit).performClick();
        // The picture choice is closed without a choice, because picking and cropping are
        // simulated by the result delivered below.
        latestPopup().dismiss();
        // the picture is picked and cropped outside the app
        File cropped = File.createTempFile("crop", ".png");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            // An 8×8 PNG is enough to give the crop result a real image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 10 with the crop_image path is the crop result the screen handles by
        // uploading the file.
        activity.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("crop_image", cropped.getPath()));
        Looper.runUntil(() -> "更换成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The first recorded upload holds the URL the server assigned to the new image.
        String uploaded = StandInServers.http().getRecords("/mall/fileUpload").get(0).get("url");

        ShownShopInfo again = Robolectric.buildActivity(ShownShopInfo.class).setup().get();
        Looper.runUntil(() -> again.shown != null, 10000);
        // The store image in the next store info reply is that uploaded URL, which is not visible
        // in the form itself.
        assertEquals(uploaded, again.shown.getResInfo().getStoreImage());
    }

    @Test
    public void aStoreNameOverTwentyCharactersOrAnEmptyFieldIsNotSent() throws Exception {
        ImApp.logIn("demo02", "demo123");
        ShopInfoActivity activity = Robolectric.buildActivity(ShopInfoActivity.class).setup().get();
        // Waits for the loaded record so that its values don't overwrite the edits made below.
        Looper.runUntil(() -> "湖畔茶行".equals(((EditText) activity.findViewById(R.id.id_info_shop_name)).getText().toString()), 10000);
        ((EditText) activity.findViewById(R.id.id_info_shop_name)).setText("一二三四五六七八九十一二三四五六七八九十一");
        ((EditText) activity.findViewById(R.id.id_info_shopper)).setText("王五");
        ((EditText) activity.findViewById(R.id.id_info_email_edit)).setText("shop@example.com");
        // Validation happens only after the confirm tap inside the popup, not on the submit button
        // itself.
        activity.findViewById(R.id.bt_submit).performClick();
        View submit = latestPopup().getContentView().findViewById(R.id.submit);
        submit.performClick();
        // The name is 21 characters long, one over the limit.
        assertEquals("店铺名称过长，不得超过20个字符", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.id_info_email_edit)).setText("");
        ((EditText) activity.findViewById(R.id.id_info_shop_name)).setText("湖畔茶行");
        // The same popup's confirm view is tapped again: the popup is still showing after a failed
        // check.
        submit.performClick();
        // With the name fixed, the empty email now triggers the empty-fields toast.
        assertEquals("以上信息均不能为空!", ShadowToast.getTextOfLatestToast());
        // Gives any stray request time to reach the log before the test checks that none was sent.
        Looper.advance(500);
        assertEquals(null, request("/mall/storeAptitude/changeStoreInfo"));
        TextView cancel = latestPopup().getContentView().findViewById(R.id.cancel);
        assertEquals("确认提交基本信息？", ((TextView) latestPopup().getContentView().findViewById(R.id.content)).getText().toString());
        assertEquals("取消", cancel.getText().toString());
        // Cancel closes the confirmation popup without sending anything.
        cancel.performClick();
        assertFalse(latestPopup().isShowing());
    }
}
