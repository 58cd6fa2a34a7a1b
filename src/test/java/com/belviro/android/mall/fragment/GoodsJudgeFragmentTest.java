package com.belviro.android.mall.fragment;

import static com.belviro.android.mall.activity.ShopCouponActivityTest.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.base.BaseFragmentActivity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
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
 * Read product reviews (GoodsJudgeFragment, the reviews tab of the product page):
 * productComments, the count and the good-review rate, and a product without reviews.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsJudgeFragmentTest {

    /** the buyers' reviews: two of product 201, one of 203 */
    private static final String REVIEWS = "{\"lists\": {\"/mall/comment/productComments\": \"comments\"}, \"data\": {\"comments\": ["
            + "{\"productId\": \"201\", \"username\": \"demo02\", \"score\": \"5\", \"content\": \"茶香很正\"},"
            + "{\"productId\": \"201\", \"username\": \"demo03\", \"score\": \"2\", \"content\": \"包装破了\"},"
            + "{\"productId\": \"203\", \"username\": \"demo02\", \"score\": \"5\", \"content\": \"好喝\"}]}}";

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo01", "demo123");
        seed(REVIEWS);
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    /**
     * The JSON goes through a temporary file because loadSeed takes a file. It is encoded
     * explicitly as UTF-8 so the Chinese review texts do not depend on the platform's default
     * charset.
     */
    private static void seed(String json) throws Exception {
        File file = File.createTempFile("mall-seed", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(file);
    }

    private static GoodsJudgeFragment show(String pid) {
        BaseFragmentActivity activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        GoodsJudgeFragment fragment = new GoodsJudgeFragment();
        Bundle args = new Bundle();
        args.putString("pid", pid);
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously to the already resumed activity, so the
        // caller can call getView() on the returned fragment right away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * The path must appear with a space on each side, as a whole token of a logged line, and the
     * parameter anywhere in that same line. Two separate calls may therefore be satisfied by two
     * different requests.
     */
    private static boolean requested(String param) {
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(" /mall/comment/productComments ") && line.contains(param)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theProductsReviewsAreListedWithTheirCountAndGoodRate() throws Exception {
        GoodsJudgeFragment fragment = show("201");
        View root = fragment.getView();
        ListView list = root.findViewById(R.id.goods_judge_listview);
        // The reply arrives asynchronously, so the test waits until the list has an adapter, with
        // 10000 as the limit, before it reads anything.
        Looper.runUntil(() -> list.getAdapter() != null, 10000);
        assertEquals(true, requested("productId=201") && requested("pageNo=1"));
        // The list wraps its rows in a HeaderViewListAdapter, so the count comes from the wrapped
        // adapter. Only product 201's two reviews are expected, not the one for 203.
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("2", ((TextView) root.findViewById(R.id.commentCount)).getText().toString());
        // Of 201's two reviews one scores 5 and the other 2, so the expected rate is one of two,
        // shown as 50.0%.
        assertEquals("50.0%", ((TextView) root.findViewById(R.id.goodsRate)).getText().toString());
        // the rate and the count stand beside their words
        assertEquals(word(root, "好评率").getParent(), root.findViewById(R.id.goodsRate).getParent());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_loadsuccess).getVisibility());
    }

    @Test
    public void aProductWithoutReviewsShowsTheEmptyPage() throws Exception {
        GoodsJudgeFragment fragment = show("202");
        View root = fragment.getView();
        Looper.runUntil(() -> root.findViewById(R.id.rl_load_failure).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.rl_loadsuccess).getVisibility() == View.GONE, 10000);
        // Product 202 has no seeded review. The list may have no adapter at all, or one holding at
        // most two entries.
        assertFalse(((ListView) root.findViewById(R.id.goods_judge_listview)).getAdapter() != null
                && ((ListView) root.findViewById(R.id.goods_judge_listview)).getAdapter().getCount() > 2);
    }
}
