package com.belviro.android.seller.activity;

import static com.belviro.android.seller.activity.SellerStoreScreensTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.seller.fragment.JudgeFragment;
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
 * The second half of seller-19: one product's reviews, its summary and the "all" tab's list.
 */
@RunWith(RobolectricTestRunner.class)
public class SellerJudegeDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        seed("{\"replies\": {\"/mall/product/getCommentDto\": {\"resInfo\": {\"product\": {\"id\": 201, \"name\": \"龙井茶叶 250克\"},"
                + " \"commentStatistics\": {\"goodCount\": 8, \"mediumCount\": 1, \"poorCount\": 1, \"goodRate\": 0.8, \"mediumRate\": 0.1, \"poorRate\": 0.1}}},"
                + " \"/mall/comment/getCommentList\": {\"resInfo\": {\"pageNo\": 1, \"isLastPage\": -1, \"list\": ["
                + "{\"id\": 1, \"sourcesName\": \"手机\", \"comment\": {\"username\": \"demo02\", \"content\": \"茶很香\", \"score\": 5}}]}}}}");
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SellerJudegeDetailActivity.class).putExtra("pid", 201);
        SellerJudegeDetailActivity activity;
        // The first tab's comments are asked for before the pager has made that tab (see
        // SellerOrderActivityTest): the stand-in is held until the screen is shown.
        synchronized (StandInServers.http()) {
            activity = Robolectric.buildActivity(SellerJudegeDetailActivity.class, intent).setup().get();
        }
        TextView title = activity.findViewById(android.support.v4.R.id.title);
        Looper.runUntil(() -> "龙井茶叶 250克".equals(title.getText().toString()), 10000);
        assertTrue(asked("/mall/product/getCommentDto", "productId=201"));

        final ListView[] list = new ListView[1];
        Looper.runUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof JudgeFragment && f.getView() != null) {
                    ListView found = f.getView().findViewById(R.id.judge_listview);
                    if (found.getAdapter() != null && found.getAdapter().getCount() > found.getHeaderViewsCount() + found.getFooterViewsCount()) {
                        list[0] = found;
                    }
                }
            }
            return list[0] != null;
        }, 10000);
        assertTrue(asked("/mall/comment/getCommentList", "productId=201", "listState=1", "pageNo=1"));
        View row = list[0].getAdapter().getView(list[0].getHeaderViewsCount(), null, list[0]);
        assertEquals("茶很香", ((TextView) row.findViewById(R.id.judge_content)).getText().toString());
        assertEquals("来自手机", ((TextView) row.findViewById(R.id.from)).getText().toString());
    }
}
