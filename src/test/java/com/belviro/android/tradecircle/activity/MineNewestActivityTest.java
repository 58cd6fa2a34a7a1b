/*
 * Tests MineNewestActivity against StandInServers, with the user placed in an area and logged in
 * without CHCI before each test. The first test builds real data across two accounts, then returns
 * to demo01 with seeded badge counts and checks the red points and both feeds. The second checks
 * that leaving the topic page posts a read mark for topics and that the badges are then fetched
 * again. The feed helper finds a page's list by polling the attached fragments, since a page's
 * view may not exist yet when the screen opens.
 */
package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.list;
import static com.belviro.android.tradecircle.TradeServer.requests;
import static com.belviro.android.tradecircle.TradeServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.tradecircle.TradeUsers;
import com.belviro.android.tradecircle.entity.myArea.CircleSubjectVo;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;
import com.belviro.android.tradecircle.fragment.MineCircleFragment;
import com.belviro.android.tradecircle.fragment.MineTopicFragment;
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
 * Latest activity (MineNewestActivity): the topic and circle feeds (newest/get.do types 1
 * and 3: my topics and circles that others liked or joined), the tab badges from tipsBadge/getMy.do and
 * the read marks (setRead.do) that clear them.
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
        CreateCircleActivityTest.screens.closeAll();
        StandInServers.stop();
    }

    private static MineNewestActivity open() {
        // The screen is built and resumed directly with Robolectric rather than through a shared
        // Screens holder.
        return Robolectric.buildActivity(MineNewestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MineNewestActivity.class)).setup().get();
    }

    /** The list of a page of the screen, once the page is made. */
    static ListView feed(MineNewestActivity activity, Class<?> page) throws Exception {
        // A one-element array holds the result because the lambda cannot assign a local variable.
        // Each poll rescans all fragments and keeps the last one of the page class that has a
        // view. The list stays null until such a page exists, so the wait goes on.
        ListView[] list = new ListView[1];
        Looper.runUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                list[0] = page.isInstance(f) && f.getView() != null ? f.getView().findViewById(R.id.mNewsListView) : list[0];
            }
            return list[0] != null;
        }, 10000);
        return list[0];
    }

    @Test
    public void myTopicAndCircleThatOthersLikedAndJoinedAreListedAndTheBadgesShow() throws Exception {
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        try {
            // demo01 creates 茶友 and posts 春茶 in it; demo02 likes the topic and joins the circle
            CreateCircleActivityTest.createdTeaFriends();
            // The new circle's id is read from the server's first circle record and passed to
            // CreateTopicActivity as circleId.
            String circle = StandInServers.http().getRecords("/exhibition/phone/circle").get(0).get("id");
            CreateTopicActivity post = CreateCircleActivityTest.screens.open(CreateTopicActivity.class, new Intent(
                    RuntimeEnvironment.getApplication(), CreateTopicActivity.class).putExtra("circleId", Integer.parseInt(circle)));
            View body = post.findViewById(R.id.wb_content);
            // Focusing the body field starts an editor activity. Its result is delivered with a
            // "tree" extra holding the body HTML, as though the editor had returned it.
            body.getOnFocusChangeListener().onFocusChange(body, true);
            shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("tree", "<p>明前</p>"));
            ((EditText) post.findViewById(R.id.ed_topic_title)).setText("春茶");
            post.findViewById(R.id.bt_create_topic).performClick();
            Looper.runUntil(post::isFinishing, 10000);
            ImApp.logOut();
            ImApp.logIn("demo02", "demo123");
            TradeUsers.inArea();
            ExhibitionActivity hub = CreateCircleActivityTest.screens.open(ExhibitionActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ExhibitionActivity.class));
            ListView topics = hub.findViewById(R.id.lv_topic_list);
            Looper.runUntil(() -> count(topics) == 1, 10000);
            // The same CircleSubjectVo object the adapter holds is kept, so its isLike flag can be
            // polled after the tap.
            CircleSubjectVo liked = (CircleSubjectVo) rows(topics).getItem(0);
            rows(topics).getView(0, null, topics).findViewById(R.id.ly_like).performClick();
            Looper.runUntil(liked::isLike, 10000);
            // The join goes through CreateCircleActivityTest's helpers, and the button reading
            // 进入圈子 shows that demo02 is now a member.
            TextView enter = CreateCircleActivityTest.joinPage(CreateCircleActivityTest.circlePage()).findViewById(R.id.bt_join);
            Looper.runUntil(() -> "进入圈子".equals(enter.getText().toString()), 10000);
            ImApp.logOut();
            ImApp.logIn("demo01", "demo123");

            // Badge counts are seeded as type 0 count 2, type 1 count 0 and type 2 count 1. The
            // checks below expect redpoint1 shown, redpoint2 gone and redpoint3 shown, so a zero
            // count hides its point.
            list("/phone/tipsBadge/getMy.do", "{\"type\":0,\"count\":2},{\"type\":1,\"count\":0},{\"type\":2,\"count\":1}");
            MineNewestActivity activity = open();
            View newTopics = activity.findViewById(R.id.redpoint1);
            Looper.runUntil(() -> newTopics.getVisibility() == View.VISIBLE, 10000);
            assertEquals(View.GONE, activity.findViewById(R.id.redpoint2).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.redpoint3).getVisibility());

            ListView feed = feed(activity, MineTopicFragment.class);
            Looper.runUntil(() -> count(feed) == 1, 10000);
            // The first type=1 request is the first page: it carries pageSize=15 and no lastId.
            String asked = requests("/phone/newest/get.do").stream().filter(l -> l.contains("type=1")).findFirst().get();
            assertTrue(asked, asked.contains("pageSize=15") && !asked.contains("lastId"));
            // The item position is offset by the header count. The started intent's subjectId must
            // match the topic demo02 liked.
            feed.performItemClick(null, feed.getHeaderViewsCount(), 0);
            Intent read = shadowOf(activity).getNextStartedActivity();
            assertEquals(TopicDetailActivity.class.getName(), read.getComponent().getClassName());
            assertEquals((int) liked.getId(), read.getIntExtra("subjectId", 0));

            ListView joined = feed(activity, MineCircleFragment.class);
            Looper.runUntil(() -> count(joined) == 1, 10000);
            assertEquals("茶友", ((CircleVo) rows(joined).getItem(0)).getName());
        } finally {
            // The logout runs even on failure, so no user stays logged in for the next test.
            ImApp.logOut();
        }
    }

    @Test
    public void openingTheCircleTabMarksItReadAndAsksForTheBadgesAgain() throws Exception {
        // Nothing is seeded here; only the requests the screen sends are checked.
        MineNewestActivity activity = open();
        Looper.runUntil(() -> !requests("/phone/tipsBadge/getMy.do").isEmpty(), 10000);
        // The number of badge requests so far is the baseline for the refetch check below.
        int asked = requests("/phone/tipsBadge/getMy.do").size();
        // the tab that opens the circles reads 圈子
        assertEquals("圈子", ((TextView) activity.findViewById(R.id.id_exhibition)).getText().toString());
        activity.findViewById(R.id.id_exhibition).performClick();
        // (the scroll away from the topic page also marks the topics read)
        Looper.runUntil(() -> requests("/phone/tipsBadge/setRead.do").stream().anyMatch(l -> l.contains("type=1")), 10000);
        // the read marks answered: the badges are fetched again
        Looper.runUntil(() -> requests("/phone/tipsBadge/getMy.do").size() > asked, 10000);
        // Opening the circle tab also loads the circle feed, newest/get.do with type=3.
        assertTrue(requests("/phone/newest/get.do").stream().anyMatch(l -> l.contains("type=3")));
    }
}
