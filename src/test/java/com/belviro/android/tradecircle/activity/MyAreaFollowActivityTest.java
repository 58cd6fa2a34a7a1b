package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.list;
import static com.belviro.android.tradecircle.TradeServer.requests;
import static com.belviro.android.tradecircle.TradeServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.tradecircle.TradeUsers;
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
 * TRADECIRCLE-34: people I follow (MyAreaFollowActivity, FollowingFragment,
 * followPeple/getfollow.do): one is unfollowed from his row (FollowAdapter,
 * followPeple/cancelFollow.do) and the list reloads; a row opens his home.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAreaFollowActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        TradeUsers.inArea();
        TradeUsers.loggedIn(false);
        list("/phone/followPeple/getfollow.do",
                "{\"id\":\"5\",\"befollowname\":\"wang\",\"nickName\":\"老王\"},{\"id\":\"6\",\"befollowname\":\"li\",\"nickName\":\"老李\"}");
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    @Test
    public void aFollowedUserIsUnfollowedFromHisRowAndOpenedFromIt() throws Exception {
        MyAreaFollowActivity activity = Robolectric.buildActivity(MyAreaFollowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAreaFollowActivity.class)).setup().get();
        ListView lv = activity.findViewById(R.id.listview);
        Looper.runUntil(() -> count(lv) == 2, 10000);
        assertTrue(last("/phone/followPeple/getfollow.do").contains("pageSize=15"));

        View row = rows(lv).getView(1, null, lv);
        assertEquals("老李", ((TextView) row.findViewById(R.id.tv1)).getText().toString());
        Button following = row.findViewById(R.id.bt_agree);
        assertEquals("已关注", following.getText().toString());
        following.performClick();
        Looper.runUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(last("/phone/followPeple/cancelFollow.do").contains("befollowName=li"));
        Looper.runUntil(() -> requests("/phone/followPeple/getfollow.do").size() == 2, 10000);

        row.performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(OthersHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("li", home.getStringExtra("userName"));
    }
}
