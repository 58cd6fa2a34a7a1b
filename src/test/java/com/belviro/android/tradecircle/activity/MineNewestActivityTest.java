package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.list;
import static com.belviro.android.tradecircle.TradeServer.reply;
import static com.belviro.android.tradecircle.TradeServer.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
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

/**
 * tradecircle-31 latest activity (MineNewestActivity): the topic feed (newest/get.do type 1), the
 * tab badges from tipsBadge/getMy.do and the read marks (setRead.do) that clear them.
 */
@RunWith(RobolectricTestRunner.class)
public class MineNewestActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        TradeUsers.inArea();
        TradeUsers.loggedIn(false);
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    private static MineNewestActivity open() {
        return Robolectric.buildActivity(MineNewestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineNewestActivity.class)).setup().get();
    }

    @Test
    public void theTopicFeedIsListedAndATopicOpensAndTheBadgesShow() throws Exception {
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        try {
            reply("/phone/newest/get.do", "{\"state\":0,\"resInfo\":{\"listNewestVo\":["
                    + "{\"id\":9,\"circleSubjectVo\":{\"id\":41,\"title\":\"春茶\",\"createtime\":1500000000000}}]}}");
            list("/phone/tipsBadge/getMy.do", "{\"type\":0,\"count\":2},{\"type\":1,\"count\":0},{\"type\":2,\"count\":1}");
            MineNewestActivity activity = open();
            View circles = activity.findViewById(R.id.redpoint2);
            Looper.runUntil(() -> circles.getVisibility() == View.GONE, 10000);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.redpoint1).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.redpoint3).getVisibility());

            ListView feed = activity.findViewById(R.id.mNewsListView);
            Looper.runUntil(() -> count(feed) == 1, 10000);
            String asked = requests("/phone/newest/get.do").stream().filter(l -> l.contains("type=1")).findFirst().get();
            assertTrue(asked, asked.contains("pageSize=15") && !asked.contains("lastId"));
            feed.performItemClick(null, feed.getHeaderViewsCount(), 0);
            Intent read = shadowOf(activity).getNextStartedActivity();
            assertEquals(TopicDetailActivity.class.getName(), read.getComponent().getClassName());
            assertEquals(41, read.getIntExtra("subjectId", 0));
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void openingTheCircleTabMarksItReadAndAsksForTheBadgesAgain() throws Exception {
        MineNewestActivity activity = open();
        Looper.runUntil(() -> !requests("/phone/tipsBadge/getMy.do").isEmpty(), 10000);
        int asked = requests("/phone/tipsBadge/getMy.do").size();
        activity.findViewById(R.id.id_exhibition).performClick();
        // (the scroll away from the topic page also marks the topics read)
        Looper.runUntil(() -> requests("/phone/tipsBadge/setRead.do").stream().anyMatch(l -> l.contains("type=1")), 10000);
        // the read marks answered: the badges are fetched again
        Looper.runUntil(() -> requests("/phone/tipsBadge/getMy.do").size() > asked, 10000);
        assertTrue(requests("/phone/newest/get.do").stream().anyMatch(l -> l.contains("type=3")));
    }
}
