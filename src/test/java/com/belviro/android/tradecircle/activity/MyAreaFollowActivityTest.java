/*
 * Exercises the follow lists of demo01 under Robolectric: setUp starts the StandInServers servers,
 * seeds four follow records and logs demo01 in, and tearDown logs out before stopping the servers.
 * The single test opens the following list and unfollows one user from his row. It then waits for
 * the list to reload and opens that same row's home. Last, it opens the activity again with type 1
 * to read the followers list. Each wait goes through Looper.runUntil with a limit of 10000, so
 * replies that arrive later still land before the asserts.
 */
package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.Screens.at;
import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.requests;
import static com.belviro.android.tradecircle.TradeServer.rows;
import static com.belviro.android.tradecircle.TradeServer.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.tradecircle.TradeUsers;
import com.belviro.android.tradecircle.fragment.FollowedFragment;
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

/**
 * People I follow (MyAreaFollowActivity, FollowingFragment,
 * followPeple/getfollow.do): one is unfollowed from his row (FollowAdapter,
 * followPeple/cancelFollow.do) and the list reloads; a row opens his home. People following me
 * (FollowedFragment, getBefollow.do) show whether I follow them back.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAreaFollowActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        TradeUsers.inArea();
        // demo01 follows demo02 and demo03, demo02 follows demo01, demo03 follows demo02
        seed("{\"lists\":{\"/exhibition/phone/followPeple/follow.do\":\"follows\"},\"data\":{\"follows\":["
                + "{\"userName\":\"demo01\",\"befollowName\":\"demo02\"},{\"userName\":\"demo01\",\"befollowName\":\"demo03\"},"
                + "{\"userName\":\"demo02\",\"befollowName\":\"demo01\"},{\"userName\":\"demo03\",\"befollowName\":\"demo02\"}]}}");
        // The login flag is cleared before ImApp.logIn is called for demo01.
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    @Test
    public void aFollowedUserIsUnfollowedFromHisRowAndOpenedFromIt() throws Exception {
        MyAreaFollowActivity activity = Robolectric.buildActivity(MyAreaFollowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAreaFollowActivity.class)).setup().get();
        ListView lv = activity.findViewById(R.id.listview);
        // The seed has demo01 following demo02 and demo03, so the following list should settle at
        // two rows.
        Looper.runUntil(() -> count(lv) == 2, 10000);
        assertTrue(last("/phone/followPeple/getfollow.do").contains("pageSize=15"));
        // the tab 我关注的 stands under the title bar, above the list it opens
        TextView tab = activity.findViewById(R.id.name_shop);
        assertEquals("我关注的", tab.getText().toString());
        assertTrue(at(tab)[1] < at(lv)[1]);

        // Position 1 is demo03's row, built straight from the adapter rather than read off the
        // screen.
        View row = rows(lv).getView(1, null, lv);
        assertEquals("演示用户三", ((TextView) row.findViewById(R.id.tv1)).getText().toString());
        Button following = row.findViewById(R.id.bt_agree);
        assertEquals("已关注", following.getText().toString());
        // Tapping 已关注 sends cancelFollow.do for demo03. Once 取消关注成功 is toasted, the list asks
        // getfollow.do again, which makes two requests in all counting the first load.
        following.performClick();
        Looper.runUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(last("/phone/followPeple/cancelFollow.do").contains("befollowName=demo03"));
        Looper.runUntil(() -> requests("/phone/followPeple/getfollow.do").size() == 2, 10000);

        // The row view was built before the reload, yet tapping it still starts OthersHomeActivity
        // for demo03.
        row.performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(OthersHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("demo03", home.getStringExtra("userName"));

        // Extra type 1 opens the followers list, which is reached through the static
        // FollowedFragment.mFragment rather than through the activity.
        Robolectric.buildActivity(MyAreaFollowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAreaFollowActivity.class).putExtra("type", 1)).setup();
        ListView fans = FollowedFragment.mFragment.getView().findViewById(R.id.listview);
        // In the seed only demo02 follows demo01 (demo03 follows demo02), so one row is expected.
        Looper.runUntil(() -> count(fans) == 1, 10000);
        View fan = rows(fans).getView(0, null, fans);
        assertEquals("演示用户二", ((TextView) fan.findViewById(R.id.tv1)).getText().toString());
        // demo01 also follows demo02, so the button reads 互相关注 rather than a plain follow label.
        assertEquals("互相关注", ((Button) fan.findViewById(R.id.bt_agree)).getText().toString());
    }
}
