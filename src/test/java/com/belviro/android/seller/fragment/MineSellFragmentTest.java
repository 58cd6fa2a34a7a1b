/*
 * Drives MineSellFragment inside a bare FragmentActivity against a seeded HTTP server. setUp logs
 * a seller in, writes 153 orders for store 301 to a temporary seed file, loads that file and
 * attaches the fragment synchronously. One test waits for the order badges to fill and then checks
 * their text, the count query the fragment sent, and the page index each order row hands to
 * SellerOrderActivity. The other test taps each menu row and checks which screen starts. tearDown
 * logs out and stops the servers.
 */
package com.belviro.android.seller.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.belviro.android.hmt.ImApp;
import com.belviro.android.seller.activity.CloudListActivity;
import com.belviro.android.seller.activity.JudgeActivity;
import com.belviro.android.seller.activity.ReleaseProductActivity;
import com.belviro.android.seller.activity.SellerCouponActivity;
import com.belviro.android.seller.activity.SellerOrderActivity;
import com.belviro.android.seller.activity.SetUpSortsActivity;
import com.belviro.android.seller.activity.ShopInfoActivity;
import com.belviro.android.mall.fragment.HomeFragmentTest;
import com.belviro.android.mall.activity.ShopCouponActivityTest;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The seller centre. Its host, the market's MainMarketActivity, is a large mall screen; the
 * fragment sits in a plain FragmentActivity here (its "my store" row, which reads the host's store
 * id, is left out).
 */
@RunWith(RobolectricTestRunner.class)
public class MineSellFragmentTest {

    private FragmentActivity host;
    private MineSellFragment centre;

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo02", "demo123");   // store 301's seller
        // store 301's orders: 3 waiting for the seller, 150 shipped, none done
        StringBuilder orders = new StringBuilder();
        // Builds a comma-separated JSON array in which only index 0 gets no leading comma; indices
        // 0 to 2 are WAITCONFIRM and 3 to 152 are DELIVERED, which gives the 3 and 150 of the
        // comment above.
        for (int i = 0; i < 153; i++) {
            orders.append(i == 0 ? "" : ",").append("{\"orderId\": \"").append(i).append("\", \"storeId\": \"301\", \"orderState\": \"")
                    .append(i < 3 ? "WAITCONFIRM" : "DELIVERED").append("\"}");
        }
        File seed = File.createTempFile("seller-centre", ".json");
        // The seed maps the order-list path to the "orders" data set, so that endpoint answers
        // with the 153 orders built above.
        Files.write(seed.toPath(), ("{\"lists\": {\"/mall/orders/getOrdersListByState\": \"orders\"}, \"data\": {\"orders\": [" + orders + "]}}")
                .getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        centre = new MineSellFragment();
        // commitNow attaches the fragment before setUp returns, so its views exist when a test
        // looks them up by id.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    /**
     * Taps the view with the given id and pops the next started-activity intent from the host's
     * shadow; each call consumes one intent, and the result is null if the tap started nothing.
     */
    private Intent tap(int id) {
        Touch.tap(host.findViewById(id));
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void theOrderBadgesShowTheServersCountsAndOpenTheirTabs() throws Exception {
        TextView waiting = host.findViewById(R.id.tv_count1);
        // The badges fill only after the count request answers, so runUntil pumps the looper for
        // up to 10000 ms until the first badge reads 3.
        Looper.runUntil(() -> "3".equals(waiting.getText().toString()), 10000);
        // each count stands on its row, level with the row's word
        assertTrue(HomeFragmentTest.level(ShopCouponActivityTest.word(host.getWindow().getDecorView(), "待发货"), waiting));
        // Backed by 150 delivered orders, the second badge is expected to show 99+ rather than the
        // number.
        assertEquals("99+", ((TextView) host.findViewById(R.id.tv_count2)).getText().toString());
        // With no done orders, the third badge's container is expected to be hidden rather than
        // showing 0.
        assertEquals(View.GONE, host.findViewById(R.id.ly_count3).getVisibility());
        String sent = null;
        // Keeps the last matching log line, so a repeated count request is judged by its latest
        // form.
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains("/mall/orders/getOrdersCount")) {
                sent = line;
            }
        }
        assertTrue(sent, sent.contains("status=2,3,4") && sent.contains("token=1"));

        // The pageNum extra selects the tab SellerOrderActivity opens: 2 for the waiting row and 4
        // for the done row.
        Intent orders = tap(R.id.rl_wait_received);
        assertEquals(SellerOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(2, orders.getIntExtra("pageNum", -1));
        assertEquals(4, tap(R.id.rl_done).getIntExtra("pageNum", -1));
    }

    @Test
    public void theMenuOpensEachSellerScreenAndPublishingFirstFetchesACode() throws Exception {
        // Each tap consumes its own intent, so these checks pass in any order as long as each tap
        // starts exactly one screen.
        assertEquals(SetUpSortsActivity.class.getName(), tap(R.id.mi_classfy_setting).getComponent().getClassName());
        assertEquals(SellerCouponActivity.class.getName(), tap(R.id.mi_coupon).getComponent().getClassName());
        assertEquals(CloudListActivity.class.getName(), tap(R.id.cloudList).getComponent().getClassName());
        assertEquals(JudgeActivity.class.getName(), tap(R.id.mi_evaluation_management).getComponent().getClassName());
        assertEquals(ShopInfoActivity.class.getName(), tap(R.id.mi_store_info).getComponent().getClassName());

        // Publishing starts its screen only after a request answers, so the test waits with
        // peekNextStartedActivity, which looks without consuming, and only then takes the intent.
        Touch.tap(host.findViewById(R.id.mi_release_product));
        Looper.runUntil(() -> shadowOf(host).peekNextStartedActivity() != null, 10000);
        Intent release = shadowOf(host).getNextStartedActivity();
        assertEquals(ReleaseProductActivity.class.getName(), release.getComponent().getClassName());
        // The uniqCode extra must be a non-empty string, fetched before the screen opens.
        String uniqCode = release.getStringExtra("uniqCode");
        assertTrue(uniqCode, uniqCode != null && !uniqCode.isEmpty());
    }
}
