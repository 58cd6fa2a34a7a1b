/*
 * Exercises the user's own topic lists and the like and collect controls on a circle's topic rows.
 * setUp logs demo01 in and posts the topic 春茶 to circle 7 through CreateTopicActivityTest, so each
 * test starts with one topic; posted() reads that topic's id back from the server's records.
 * listed() opens a list screen and waits for its adapter. circlePage() opens circle 7's page and
 * waits for the topic row. collectTapped() toggles collection on the first row of any of these
 * lists and waits for the flag to flip.
 */
package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.tradecircle.Screens;
import com.belviro.android.tradecircle.TradeUsers;
import com.belviro.android.tradecircle.entity.myArea.CircleSubjectVo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * My topics (MyReleaExhibitsActivity, circleSubject/getMy.do), one removed from its row
 * (circleSubject/remove.do), and my favourites (MyFavriteExhibitsActivity, circleSubject/getCollect.do): a
 * topic collected from its circle's page (sujbectCollect/collect.do) opens as the collected topic (subjectId),
 * not the favourite record, until uncollected (cancelCollect.do); a liked (like/like.do) and collected topic reopens
 * liked, collected and counted, and a second like or favourite of it is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTopicsTest {

    private static final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        TradeUsers.inArea();
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        // Every test starts with one topic, 春茶, posted by demo01 in circle 7.
        CreateTopicActivityTest.posted(7, "春茶");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        screens.closeAll();
        // CreateTopicActivityTest keeps its own Screens, which is closed here along with this
        // class's.
        CreateTopicActivityTest.screens.closeAll();
        StandInServers.stop();
    }

    /**
     * Opens the screen through the shared Screens so tearDown closes it. It waits only for an
     * adapter, so a list with no rows still returns.
     */
    private static <T extends Activity> ListView listed(Class<T> type) throws Exception {
        ListView lv = screens.open(type, new Intent(RuntimeEnvironment.getApplication(), type)).findViewById(R.id.listview);
        Looper.runUntil(() -> lv.getAdapter() != null, 10000);
        return lv;
    }

    private static String posted() {
        // Reads the id field of the first record under the circleSubject path, which is the topic
        // posted in setUp.
        return StandInServers.http().getRecords("/exhibition/phone/circleSubject").get(0).get("id");
    }

    @Test
    public void myTopicsAreListedReadAndRemoved() throws Exception {
        String id = posted();
        ListView lv = listed(MyReleaExhibitsActivity.class);
        assertEquals(1, count(lv));
        assertTrue(last("/phone/circleSubject/getMy.do").contains("pageSize=15"));
        // Position getHeaderViewsCount() is the first topic row once the header views are skipped.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Intent read = shadowOf((Activity) lv.getContext()).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), read.getComponent().getClassName());
        // The detail screen is opened with the topic's own id as subjectId.
        assertEquals(Integer.parseInt(id), read.getIntExtra("subjectId", 0));

        // The row's operate icon shows a popup, and the latest popup's tv_delete sends remove.do
        // with the id inside a JSON-style array, e.g. subjectIds=["12"] for id 12.
        rows(lv).getView(0, null, lv).findViewById(R.id.iv_topic_operate).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_delete).performClick();
        Looper.runUntil(() -> count(lv) == 0, 10000);
        assertTrue(last("/phone/circleSubject/remove.do").contains("subjectIds=[\"" + id + "\"]"));
        // A freshly opened list is also empty, so the removal happened on the server and not only
        // in the adapter.
        assertEquals(0, count(listed(MyReleaExhibitsActivity.class)));
    }

    /** Circle 7's page, once it lists the topic. */
    private static ListView circlePage() throws Exception {
        ListView topics = screens.open(CircleDetailActivity.class, CircleDetailActivityTest.page("MEMBER", 7)).findViewById(R.id.lv_topic);
        Looper.runUntil(() -> count(topics) == 1, 10000);
        return topics;
    }

    /** Taps the collect entry of the topic's row, and waits for it to turn. */
    private static void collectTapped(ListView topics) throws Exception {
        // The item is captured before the tap, so the wait reads the flag on the same object the
        // reply updates.
        CircleSubjectVo topic = (CircleSubjectVo) rows(topics).getItem(0);
        boolean was = topic.isCollect();
        rows(topics).getView(0, null, topics).findViewById(R.id.ly_collect).performClick();
        // Comparing against the flag from before the tap lets the same helper serve both
        // collecting and uncollecting.
        Looper.runUntil(() -> topic.isCollect() != was, 10000);
    }

    @Test
    public void aLikedAndCollectedTopicReopensLikedCollectedAndCountedAndIsNotTakenTwice() throws Exception {
        ListView topics = circlePage();
        CircleSubjectVo topic = (CircleSubjectVo) rows(topics).getItem(0);
        rows(topics).getView(0, null, topics).findViewById(R.id.ly_like).performClick();
        // The like is awaited on the topic object before collecting starts.
        Looper.runUntil(topic::isLike, 10000);
        collectTapped(topics);

        // A second circlePage opens a new screen, so seen comes from a fresh load and not from the
        // objects changed above.
        ListView reopened = circlePage();
        CircleSubjectVo seen = (CircleSubjectVo) rows(reopened).getItem(0);
        assertTrue(seen.isLike() && seen.isCollect());
        View row = rows(reopened).getView(0, null, reopened);
        // The one like by demo01 gives a count of 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_like_count)).getText().toString());
        row.findViewById(R.id.ly_like).performClick();
        // A second like of the same topic is refused with the 已赞过 toast.
        Looper.runUntil(() -> "已赞过".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // the row's menu uncollects the collected topic, as the row does, and collects it again
        row.findViewById(R.id.ly_show_pup).performClick();
        ViewGroup menu = row.findViewById(R.id.rl_pup_container);
        // The collect control is taken from the last child of the popup container.
        View collect = menu.getChildAt(menu.getChildCount() - 1).findViewById(R.id.ly_collect);
        collect.performClick();
        Looper.runUntil(() -> !seen.isCollect(), 10000);
        collect.performClick();
        Looper.runUntil(seen::isCollect, 10000);
        // Uncollecting and collecting again leaves the like count at 1.
        assertEquals(1, seen.getLikeCount());
        ListView favourites = listed(MyFavriteExhibitsActivity.class);
        // The favourites list holds the topic once after it was collected, uncollected and
        // collected again.
        assertEquals(1, count(favourites));
        // uncollected from 我收藏的话题 itself, whose row carries the favourite's id
        collectTapped(favourites);
        assertEquals(0, count(listed(MyFavriteExhibitsActivity.class)));
    }

    @Test
    public void anotherUsersFavouriteOpensTheCollectedTopicUntilHeUncollectsIt() throws Exception {
        String id = posted();
        // demo01 collects the topic first, so demo02's collection below is a second favourite of
        // the same topic.
        collectTapped(circlePage());
        ImApp.logOut();
        ImApp.logIn("demo02", "demo123");
        // demo02 posted nothing, so his own topic list is empty.
        assertEquals(0, count(listed(MyReleaExhibitsActivity.class)));
        ListView topics = circlePage();
        collectTapped(topics);

        ListView lv = listed(MyFavriteExhibitsActivity.class);
        assertEquals(1, count(lv));
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        // The favourite opens the topic by subjectId, which equals the posted topic's id and not
        // the favourite record's id.
        assertEquals(Integer.parseInt(id), shadowOf((Activity) lv.getContext()).getNextStartedActivity().getIntExtra("subjectId", 0));

        // his uncollect leaves demo01's favourite
        collectTapped(topics);
        // demo02's favourites are empty after his uncollect.
        assertEquals(0, count(listed(MyFavriteExhibitsActivity.class)));
        ImApp.logOut();
        ImApp.logIn("demo01", "demo123");
        // demo01's own favourite of the topic is still listed.
        assertEquals(1, count(listed(MyFavriteExhibitsActivity.class)));
    }
}
