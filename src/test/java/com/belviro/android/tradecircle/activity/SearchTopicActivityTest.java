/*
 * Tests SearchTopicActivity against circleSubject/search.do and the like and collect buttons on
 * its rows. topics builds the JSON rows that TradeServer.list serves, searched opens the activity
 * for circle 7 and clicks search, and each test waits for the ListView count before reading rows
 * or recorded requests. Row items are read back from the adapter as CircleSubjectVo objects, and
 * the tests poll their like and collect fields after each click.
 */
package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.Screens.at;
import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.list;
import static com.belviro.android.tradecircle.TradeServer.requests;
import static com.belviro.android.tradecircle.TradeServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belviro.android.hmt.ImApp;
import com.belviro.android.tradecircle.entity.myArea.CircleSubjectVo;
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
 * Searching a circle's topics (SearchTopicActivity, circleSubject/search.do), and
 * acting on a topic of such a list (TopicLvAdapter: like, collect, uncollect).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTopicActivityTest {

    private static final String SEARCH = "/phone/circleSubject/search.do";

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    /**
     * Builds count topics with ids 41, 42 and on and titles 春茶1, 春茶2 and on, each with five likes
     * and only the second marked collected; for example count 15 gives ids 41 to 55. Every value
     * is a JSON string, and append(boolean) writes the collect flag as true or false.
     */
    private static String topics(int count) {
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            rows.append(i > 1 ? "," : "").append("{\"id\":\"").append(40 + i).append("\",\"title\":\"春茶").append(i)
                    .append("\",\"circleid\":\"7\",\"createtime\":\"1500000000000\",\"likeCount\":\"5\",\"collect\":\"").append(i == 2).append("\"}");
        }
        return rows.toString();
    }

    /**
     * Package-visible helper that builds the page with setup(), types the text and clicks search,
     * leaving the wait to the caller.
     */
    static SearchTopicActivity searched(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTopicActivity.class).putExtra("circleId", 7);
        SearchTopicActivity activity = Robolectric.buildActivity(SearchTopicActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.ed_search)).setText(text);
        activity.findViewById(R.id.bt_search).performClick();
        return activity;
    }

    @Test
    public void searchingACirclesTopicsListsTheMatchesAndOpensOne() throws Exception {
        list(SEARCH, topics(2));
        SearchTopicActivity activity = searched("春茶");
        ListView lv = activity.findViewById(R.id.lv_topics);
        Looper.runUntil(() -> count(lv) == 2, 10000);
        // Index 1 of each position is compared, placing the search box above the list.
        assertTrue(at(activity.findViewById(R.id.ed_search))[1] < at(lv)[1]);
        String sent = last(SEARCH);
        assertTrue(sent, sent.contains("searchValue=春茶") && sent.contains("circleId=7") && sent.contains("tradeLayer=dzha"));
        // A first search carries no lastId; only the request for a further page does.
        assertFalse(sent, sent.contains("lastId"));

        // Header count plus 1 is the second topic, id 42, so the started intent must carry
        // subjectId 42.
        lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(42, next.getIntExtra("subjectId", 0));
    }

    @Test
    public void theNextPageStartsAfterTheLastTopicShown() throws Exception {
        list(SEARCH, topics(15));
        SearchTopicActivity activity = searched("春茶");
        ListView lv = activity.findViewById(R.id.lv_topics);
        Looper.runUntil(() -> count(lv) == 15, 10000);
        // onLoadMore is called directly instead of scrolling the list, and it must send a second
        // search request.
        activity.onLoadMore();
        Looper.runUntil(() -> requests(SEARCH).size() == 2, 10000);
        // The next page starts after the fifteenth topic, id 40 + 15 = 55.
        assertTrue(last(SEARCH), last(SEARCH).contains("lastId=55"));
    }

    @Test
    public void anEmptySearchIsNotSent() {
        searched("");
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(requests(SEARCH).isEmpty());
    }

    @Test
    public void aTopicIsLikedCollectedAndUncollectedFromItsRow() throws Exception {
        list(SEARCH, topics(2));
        ImApp.logIn("demo01", "demo123");
        try {
            SearchTopicActivity activity = searched("春茶");
            ListView lv = activity.findViewById(R.id.lv_topics);
            Looper.runUntil(() -> count(lv) == 2, 10000);
            // These are the adapter's own objects, so polling them sees the changes the row clicks
            // make.
            CircleSubjectVo first = (CircleSubjectVo) rows(lv).getItem(0);
            CircleSubjectVo second = (CircleSubjectVo) rows(lv).getItem(1);

            // getView with a null convertView inflates a fresh row bound to item 0, whose buttons
            // act on first.
            View row = rows(lv).getView(0, null, lv);
            row.findViewById(R.id.ly_like).performClick();
            Looper.runUntil(first::isLike, 10000);
            // The like count rises from the served 5 to 6.
            assertEquals(6, first.getLikeCount());
            assertTrue(last("/phone/like/like.do"), last("/phone/like/like.do").contains("markid=41")
                    && last("/phone/like/like.do").contains("liketype=SUBJECT"));

            row.findViewById(R.id.ly_collect).performClick();
            Looper.runUntil(first::isCollect, 10000);
            assertTrue(last("/phone/sujbectCollect/collect.do").contains("subjectid=41"));

            // The second topic was served with collect true, so its collect button cancels instead
            // and calls cancelCollect.do.
            rows(lv).getView(1, null, lv).findViewById(R.id.ly_collect).performClick();
            Looper.runUntil(() -> !second.isCollect(), 10000);
            assertTrue(last("/phone/sujbectCollect/cancelCollect.do").contains("subjectid=42"));
            assertEquals("已取消收藏成功", ShadowToast.getTextOfLatestToast());
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void aLikeWithoutSigningInShowsTheServersRefusalAndCountsNothing() throws Exception {
        list(SEARCH, topics(1));
        SearchTopicActivity activity = searched("春茶");
        ListView lv = activity.findViewById(R.id.lv_topics);
        Looper.runUntil(() -> count(lv) == 1, 10000);
        rows(lv).getView(0, null, lv).findViewById(R.id.ly_like).performClick();

        // With no login the refusal text arrives as a toast from the server's reply, so the test
        // waits for it.
        Looper.runUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()), 10000);
        CircleSubjectVo topic = (CircleSubjectVo) rows(lv).getItem(0);
        assertFalse(topic.isLike());
        // A refused like leaves isLike false and the count at the served 5.
        assertEquals(5, topic.getLikeCount());
    }
}
