package com.belviro.android.seller.activity;

import static com.belviro.android.seller.activity.SellerStoreScreensTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.seller.fragment.JudgeFragment;
import com.belviro.android.mall.fragment.HomeFragmentTest;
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

/**
 * The second half of the reviews: one product's reviews, its summary and the "all" tab's list.
 */
@RunWith(RobolectricTestRunner.class)
public class SellerJudegeDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo02", "demo123");
        // a buyer's review of demo02's 龙井茶叶 (201)
        seed("{\"lists\": {\"/mall/comment/productComments\": \"comments\"}, \"data\": {\"comments\": ["
                + "{\"id\": \"1\", \"productId\": \"201\", \"username\": \"demo01\", \"score\": \"5\", \"content\": \"茶很香\", \"sourcesName\": \"手机\"}]}}");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearAll();
    }

    /**
     * Returns true as soon as one logged line contains the path wrapped in spaces and every given
     * part. With no parts, the path alone is enough. For example,
     * asked("/mall/comment/getCommentList", "productId=201", "listState=1", "pageNo=1") needs all
     * three on that same line.
     */
    private static boolean asked(String path, String... parts) {
        for (String line : StandInServers.http().getRequestLog()) {
            boolean all = line.contains(" " + path + " ");
            for (String part : parts) {
                all &= line.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aProductsReviewsShowItsSummaryAndTheAllTabListsTheComments() throws Exception {
        // The product id is sent as an int extra under "pid".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellerJudegeDetailActivity.class).putExtra("pid", 201);
        SellerJudegeDetailActivity activity;
        // The first tab's comments are asked for before the pager has made that tab (see
        // SellerOrderActivityTest): the stand-in is held until the screen is shown.
        synchronized (StandInServers.http()) {
            activity = Robolectric.buildActivity(SellerJudegeDetailActivity.class, intent).setup().get();
        }
        // The title view is looked up by the support library's title id and is filled once the
        // product summary arrives.
        TextView title = activity.findViewById(android.support.v4.R.id.title);
        Looper.runUntil(() -> "龙井茶叶 250克".equals(title.getText().toString()), 10000);
        // The summary is fetched from getCommentDto for productId=201.
        assertTrue(asked("/mall/product/getCommentDto", "productId=201"));

        final ListView[] list = new ListView[1];
        Looper.runUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof JudgeFragment && f.getView() != null) {
                    ListView found = f.getView().findViewById(R.id.judge_listview);
                    // A list counts as loaded only when it has data rows beyond its header and
                    // footer views.
                    if (found.getAdapter() != null && found.getAdapter().getCount() > found.getHeaderViewsCount() + found.getFooterViewsCount()) {
                        list[0] = found;
                    }
                }
            }
            return list[0] != null;
        }, 10000);
        // The "all" tab's first page is requested with listState=1 and pageNo=1.
        assertTrue(asked("/mall/comment/getCommentList", "productId=201", "listState=1", "pageNo=1"));
        // the good reviews' tab shows their count beside its word
        View good = ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(1).getCustomView();
        assertTrue(HomeFragmentTest.level(good.findViewById(R.id.count), good.findViewById(R.id.title)));
        View row = list[0].getAdapter().getView(list[0].getHeaderViewsCount(), null, list[0]);
        assertEquals("茶很香", ((TextView) row.findViewById(R.id.judge_content)).getText().toString());
        // The review's sourcesName "手机" is shown with the prefix 来自.
        assertEquals("来自手机", ((TextView) row.findViewById(R.id.from)).getText().toString());
    }
}
