package com.belviro.android.mall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.android.mall.fragment.HomeFragmentTest;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Claim store coupons: the store's coupon list (couponList21, the server's coupons of the
 * store with the buyer's claims) and the claim (coupon), with the claimed / none left / logged out
 * cases.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopCouponActivityTest {

    /** store 301's coupons on the server; none of coupon 12 was given out */
    private static final String COUPONS = "{\"lists\": {\"/mall/businessCoupon/couponList21\": \"coupons\"}, \"data\": {\"coupons\": ["
            + "{\"id\": \"11\", \"storeId\": \"301\", \"useCondition\": \"100\", \"usePrice\": \"10\", \"startDate\": \"2026.12.01\", \"endDate\": \"2026.12.31\"},"
            + "{\"id\": \"12\", \"storeId\": \"301\", \"useCondition\": \"200\", \"usePrice\": \"30\", \"amount\": \"0\"},"
            + "{\"id\": \"13\", \"storeId\": \"301\", \"useCondition\": \"50\", \"usePrice\": \"5\"}]}}";

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        seed(COUPONS);
        // A ticket minted for the account is set directly; isLogin is left to each test, so the
        // logged-out path runs with the same ticket.
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
    }

    @After
    public void tearDown() {
        StandInServers.stop();
        MyApplication.instance.clearUser();
    }

    /**
     * loadSeed takes a File, so the JSON goes through a temp file, written as UTF-8 so the Chinese
     * names survive any platform default charset.
     */
    static void seed(String json) throws Exception {
        File file = File.createTempFile("mall-seed", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(file);
    }

    /**
     * The path must be bounded by spaces, so /mall/businessCoupon/coupon does not also match
     * couponList21 lines; param is a plain substring, so couponId matches any id and pageNo=1
     * would also match pageNo=10.
     */
    static int count(String path, String param) {
        int n = 0;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(" " + path + " ") && line.contains(param)) {
                n++;
            }
        }
        return n;
    }

    /** The one shown view under root whose text is the word, as a user finds it to tap. */
    public static View word(View root, String word) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches case-insensitive substrings, so views that merely contain
        // the word are dropped next, leaving exact matches.
        root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !word.equals(((TextView) v).getText().toString()));
        // The word is the assertion message, so a missing or doubled label names itself in the
        // failure.
        assertEquals(word, 1, found.size());
        return found.get(0);
    }

    /**
     * The list gets an adapter only once couponList21 answers, so a null adapter means no reply
     * yet.
     */
    private ShopCouponActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopCouponActivity.class).putExtra("storeId", "301");
        ShopCouponActivity activity = Robolectric.buildActivity(ShopCouponActivity.class, intent).setup().get();
        final ListView list = activity.findViewById(R.id.id_lv_coupon);
        Looper.runUntil(() -> list.getAdapter() != null, 10000);
        return activity;
    }

    /**
     * getView with no convertView builds a fresh row from the adapter's current data, so the
     * button is read without layout or scrolling.
     */
    private static TextView claimButton(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return (TextView) row.findViewById(R.id.id_receive);
    }

    @Test
    public void aLoggedInUserClaimsAStoreCouponAndTheListIsReloaded() throws Exception {
        MyApplication.instance.isLogin = true;
        ShopCouponActivity activity = open();
        ListView list = activity.findViewById(R.id.id_lv_coupon);
        assertEquals(1, count("/mall/businessCoupon/couponList21", "storeId=301"));
        assertEquals(3, list.getAdapter().getCount());
        // 返回 heads the screen beside its title
        assertTrue(HomeFragmentTest.level(activity.findViewById(R.id.top_tv), activity.findViewById(R.id.ly_back)));
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("满100.0元立减", ((TextView) first.findViewById(R.id.left_up_text)).getText().toString());
        assertEquals("2026.12.01-2026.12.31", ((TextView) first.findViewById(R.id.id_date)).getText().toString());

        TextView claim = claimButton(list, 0);
        assertEquals("领取", claim.getText().toString());
        claim.performClick();
        // A successful claim reloads the list: the wait needs a second couponList21 request and
        // the first row reading 已领取.
        Looper.runUntil(() -> count("/mall/businessCoupon/couponList21", "storeId=301") == 2
                && "已领取".equals(claimButton(list, 0).getText().toString()), 10000);
        assertEquals(1, count("/mall/businessCoupon/coupon", "couponId=11"));
        assertTrue(ShadowToast.showedToast("领取成功"));

        // A claimed coupon only toasts, and the claim count stays at one.
        claimButton(list, 0).performClick();
        assertEquals("已领取过了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("/mall/businessCoupon/coupon", "couponId"));
    }

    @Test
    public void aUsedUpCouponIsNotRequestedAndALoggedOutUserIsAskedToLogIn() throws Exception {
        MyApplication.instance.isLogin = true;
        ShopCouponActivity activity = open();
        ListView list = activity.findViewById(R.id.id_lv_coupon);

        // Coupon 12 has amount 0 in the seed, so its row reads 已领完 and its click only toasts.
        TextView usedUp = claimButton(list, 1);
        assertEquals("已领完", usedUp.getText().toString());
        usedUp.performClick();
        assertEquals("该优惠券已领完", ShadowToast.getTextOfLatestToast());

        // The flag is cleared after the rows are drawn and the click still asks to log in, so
        // login is checked at click time.
        MyApplication.instance.isLogin = false;
        TextView loggedOut = claimButton(list, 2);
        assertEquals("领取", loggedOut.getText().toString());
        loggedOut.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Neither click reaches the claim endpoint.
        assertEquals(0, count("/mall/businessCoupon/coupon", "couponId"));
    }

    @Test
    public void aFailedClaimSaysSoAndAnEmptyListShowsTheEmptyView() throws Exception {
        // The claim endpoint's reply is set to fail, while setUp's coupon list still serves the
        // rows.
        seed("{\"replies\": {\"/mall/businessCoupon/coupon\": {\"stateInfo\": \"failed\"}}}");
        MyApplication.instance.isLogin = true;
        ShopCouponActivity activity = open();
        ListView list = activity.findViewById(R.id.id_lv_coupon);
        // The old adapter is kept so that the reload shows as a new adapter object.
        Object before = list.getAdapter();
        claimButton(list, 0).performClick();
        // the reloaded list still offers the coupon
        Looper.runUntil(() -> list.getAdapter() != before, 10000);
        assertTrue(ShadowToast.showedToast("领取失败"));
        assertEquals("领取", claimButton(list, 0).getText().toString());

        // store 302 has no coupons
        ShopCouponActivity empty = Robolectric.buildActivity(ShopCouponActivity.class,
                new Intent().putExtra("storeId", "302")).setup().get();
        // buildActivity fills in the bare Intent's component; store 302 has no seeded coupons, so
        // the wait is for the empty view shown and the progress bar gone, with the list not
        // visible.
        Looper.runUntil(() -> empty.findViewById(R.id.ly_no_order).getVisibility() == View.VISIBLE
                && empty.findViewById(R.id.pb_loading).getVisibility() == View.GONE, 10000);
        assertFalse(empty.findViewById(R.id.id_lv_coupon).getVisibility() == View.VISIBLE);
    }
}
