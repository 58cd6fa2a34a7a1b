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
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.tradecircle.Screens;
import com.belviro.android.tradecircle.TradeUsers;
import com.belviro.android.tradecircle.entity.circle.CircleJoinAuthority;
import com.belviro.android.tradecircle.entity.myArea.CircleVo;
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
 * All circles of the area (AllCirclesActivity, circle/get.do) and its header
 * shortcuts; searching circles (SearchCircleActivity, circle/search.do, matches in
 * red, by the typed name, among my created ones when searched from there); following
 * and unfollowing from a row (CircleLvAdapter, circleFollow/follow.do and cancelFollow.do), which the
 * list shows when read again; the row's "加入" entry.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleListsTest {

    /**
     * Static and shared by every test, so tearDown must call closeAll on it or screens from one
     * test would outlive it.
     */
    private static final Screens screens = new Screens();

    /**
     * Two JSON objects with no enclosing brackets. Circle 7 is neither followed nor joined, and
     * circle 8 is both, so the tests can follow the first row and unfollow the second, and can
     * expect "已加入" only on row 1.
     */
    private static final String CIRCLES = "{\"id\":\"7\",\"name\":\"西湖茶友\",\"introduce\":\"喝茶\",\"visittype\":\"ALL\","
            + "\"isFollow\":\"false\",\"ifJoin\":\"false\",\"memberCount\":\"3\"},"
            + "{\"id\":\"8\",\"name\":\"龙井茶农\",\"introduce\":\"种茶\",\"visittype\":\"ALL\","
            + "\"isFollow\":\"true\",\"ifJoin\":\"true\",\"memberCount\":\"5\"}";

    @Before
    public void setUp() throws Exception {
        // Servers start before TradeUsers sets the user, and they stop only after the screens
        // close.
        StandInServers.start();
        TradeUsers.inArea();
        TradeUsers.guest();
    }

    @After
    public void tearDown() {
        screens.closeAll();
        StandInServers.stop();
    }

    /**
     * Seeds get.do before the screen opens, so its first load reads both CIRCLES rows, and it
     * returns only once the list holds those 2 rows.
     */
    private static AllCirclesActivity all() throws Exception {
        list("/phone/circle/get.do", CIRCLES);
        AllCirclesActivity activity = screens.open(AllCirclesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllCirclesActivity.class));
        ListView lv = activity.findViewById(R.id.lv_circles);
        Looper.runUntil(() -> count(lv) == 2, 10000);
        return activity;
    }

    @Test
    public void theAreasCirclesAreListedAndOneIsOpened() throws Exception {
        AllCirclesActivity activity = all();
        String asked = last("/phone/circle/get.do");
        // The request is the assertion message, so a failure prints what was actually sent; the
        // first page carries no lastId.
        assertTrue(asked, asked.contains("kqLayer=330106") && asked.contains("tradeLayer=dzha") && !asked.contains("lastId"));
        ListView lv = activity.findViewById(R.id.lv_circles);
        // Position 1 is circle 8, whose ifJoin is "true".
        assertEquals("已加入", ((TextView) rows(lv).getView(1, null, lv).findViewById(R.id.tv_join)).getText().toString());
        // a row's 加入 stands on its name's line, above the summary
        Looper.advance(100);
        // Child positions count header views first, so the header count is the first drawn circle
        // row.
        View drawn = lv.getChildAt(lv.getHeaderViewsCount());
        assertTrue(at(drawn.findViewById(R.id.ly_join_circle))[1] < at(drawn.findViewById(R.id.tv_summary))[1]);

        // The item position includes headers, so this clicks circle 7, which the getSingle.do
        // check then expects.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        // The detail screen may start only after a further step, so the test waits for it instead
        // of reading it at once.
        Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        assertEquals(CircleDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(last("/phone/circle/getSingle.do").contains("circleId=7"));
    }

    @Test
    public void loadingMoreAddsTheCirclesAfterTheLastOneShown() throws Exception {
        StringBuilder sixteen = new StringBuilder();
        // Builds ids 1 to 16 and puts a comma only before the second and later items.
        for (int i = 1; i <= 16; i++) {
            sixteen.append(i == 1 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"name\":\"茶圈").append(i)
                    .append("\",\"visittype\":\"ALL\",\"isFollow\":\"false\",\"ifJoin\":\"false\"}");
        }
        list("/phone/circle/get.do", sixteen.toString());
        AllCirclesActivity activity = screens.open(AllCirclesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllCirclesActivity.class));
        ListView lv = activity.findViewById(R.id.lv_circles);
        Looper.runUntil(() -> count(lv) > 0, 10000);
        // Only 15 of the 16 seeded circles show on the first page.
        assertEquals(15, count(lv));

        // The adapter's last position is the load-more footer, not a circle, and clicking it asks
        // for the next page.
        lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
        Looper.runUntil(() -> count(lv) == 16, 10000);
        // lastId is the id of the last circle shown, 15, so the next page starts at circle 16.
        assertTrue(last("/phone/circle/get.do").contains("lastId=15"));
        assertEquals("茶圈16", ((CircleVo) rows(lv).getItem(15)).getName());
        // With all 16 loaded, the footer no longer answers clicks.
        assertFalse(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).hasOnClickListeners());
    }

    @Test
    public void theHeaderShortcutsNeedALoginExceptSearch() throws Exception {
        AllCirclesActivity activity = all();
        // Index 1 of at() is the vertical position, so both shortcuts sit on one line.
        assertEquals(at(activity.findViewById(R.id.ly_care))[1], at(activity.findViewById(R.id.ly_join))[1]);
        // As a guest, 关注 goes to login, while search opens directly.
        activity.findViewById(R.id.ly_care).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ly_search).performClick();
        assertEquals(SearchCircleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Signed in with loggedIn(false), the join shortcut opens MyCircleActivity with pageType
        // 2, and creating a circle is refused with a toast.
        TradeUsers.loggedIn(false);
        activity.findViewById(R.id.ly_join).performClick();
        Intent mine = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCircleActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals(2, mine.getIntExtra("pageType", 0));
        activity.findViewById(R.id.iv_share).performClick();
        assertEquals("非CHCI用户不能创建圈子！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowFollowsAndUnfollowsItsCircle() throws Exception {
        TradeUsers.loggedIn(false);
        AllCirclesActivity activity = all();
        ListView lv = activity.findViewById(R.id.lv_circles);
        // The adapter's own CircleVo objects are kept, so the polls below see the flags the row
        // flips.
        CircleVo first = (CircleVo) rows(lv).getItem(0);
        CircleVo second = (CircleVo) rows(lv).getItem(1);

        rows(lv).getView(0, null, lv).findViewById(R.id.ly_concern).performClick();
        // Circle 7 starts unfollowed, so its 关注 calls follow.do.
        Looper.runUntil(first::getIsFollow, 10000);
        assertTrue(last("/phone/circleFollow/follow.do").contains("circleId=7"));
        assertEquals("已关注该圈子", ShadowToast.getTextOfLatestToast());

        // Circle 8 starts followed, so the same control calls cancelFollow.do.
        rows(lv).getView(1, null, lv).findViewById(R.id.ly_concern).performClick();
        Looper.runUntil(() -> !second.getIsFollow(), 10000);
        assertTrue(last("/phone/circleFollow/cancelFollow.do").contains("circleId=8"));

        // the list read again shows both changes
        AllCirclesActivity again = screens.open(AllCirclesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllCirclesActivity.class));
        // get.do is not seeded again, so the two rows come from the server's second answer, which
        // must carry both changed flags.
        ListView relisted = again.findViewById(R.id.lv_circles);
        Looper.runUntil(() -> count(relisted) == 2, 10000);
        assertTrue(((CircleVo) rows(relisted).getItem(0)).getIsFollow());
        assertFalse(((CircleVo) rows(relisted).getItem(1)).getIsFollow());
    }

    @Test
    public void aRowsJoinAsksForTheJoinRuleOrForALogin() throws Exception {
        // demo01 creates a circle whose master validates who joins
        ImApp.logIn("demo01", "demo123");
        // bt_join3 picks the join rule that this circle keeps. The list is not seeded here, so it
        // shows only this one created circle.
        CreateCircleActivityTest.createdTeaFriends(R.id.bt_join3);
        ImApp.logOut();
        TradeUsers.guest();
        AllCirclesActivity activity = screens.open(AllCirclesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllCirclesActivity.class));
        ListView lv = activity.findViewById(R.id.lv_circles);
        Looper.runUntil(() -> count(lv) == 1, 10000);
        // A guest's tap is stopped with a toast before any getJoinAuthority.do request is sent.
        rows(lv).getView(0, null, lv).findViewById(R.id.ly_join_circle).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("/phone/circle/getJoinAuthority.do").isEmpty());

        ImApp.logIn("demo02", "demo123");
        // The finally block logs demo02 out even when an assertion fails, so a later test is not
        // left signed in.
        try {
            // Clears the starts left over from earlier, so the peek below sees only the start
            // caused by this tap.
            shadowOf(activity).clearNextStartedActivities();
            rows(lv).getView(0, null, lv).findViewById(R.id.ly_join_circle).performClick();
            Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
            Intent join = shadowOf(activity).getNextStartedActivity();
            assertEquals(RequestAddCircleActivity.class.getName(), join.getComponent().getClassName());
            assertEquals("NEEDVALIDATE", ((CircleJoinAuthority) join.getSerializableExtra("joinAuthority")).getType());
            // The circle's id is read from the server's stored records, and its first record is
            // the circle created above.
            String id = StandInServers.http().getRecords("/exhibition/phone/circle").get(0).get("id");
            assertTrue(last("/phone/circle/getJoinAuthority.do").contains("circleId=" + id));
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void aCircleSearchShowsTheMatchesInRed() throws Exception {
        list("/phone/circle/search.do", CIRCLES);
        SearchCircleActivity activity = screens.open(SearchCircleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchCircleActivity.class));
        ((EditText) activity.findViewById(R.id.ed_search)).setText("茶");
        activity.findViewById(R.id.bt_search).performClick();
        ListView lv = activity.findViewById(R.id.lv_circles);
        // The search field lies above the result list.
        assertTrue(at(activity.findViewById(R.id.ed_search))[1] < at(lv)[1]);
        Looper.runUntil(() -> count(lv) == 2, 10000);
        String asked = last("/phone/circle/search.do");
        // With no searchType extra, the search sends searchType=0 and a page size of 12.
        assertTrue(asked, asked.contains("searchValue=茶") && asked.contains("kqLayer=330106") && asked.contains("pageSize=12")
                && asked.contains("searchType=0") && asked.contains("tradeLayer=dzha"));

        CharSequence name = ((TextView) rows(lv).getView(0, null, lv).findViewById(R.id.tv_circle_name)).getText();
        ForegroundColorSpan[] red = ((Spanned) name).getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, red.length);
        // "西湖茶友" holds one 茶, at index 2, so exactly one red span starts there.
        assertEquals(2, ((Spanned) name).getSpanStart(red[0]));
    }

    @Test
    public void anEmptyCircleSearchIsNotSentAndNoMatchSaysSo() throws Exception {
        // demo01's 茶友 is kept: 咖啡 matches no circle, and 茶 none of demo02's created circles
        ImApp.logIn("demo01", "demo123");
        CreateCircleActivityTest.createdTeaFriends();
        ImApp.logOut();
        TradeUsers.guest();
        SearchCircleActivity activity = screens.open(SearchCircleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchCircleActivity.class));
        // An empty field gives a toast, and nothing reaches search.do.
        activity.findViewById(R.id.bt_search).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("/phone/circle/search.do").isEmpty());

        ((EditText) activity.findViewById(R.id.ed_search)).setText("咖啡");
        activity.findViewById(R.id.bt_search).performClick();
        // 咖啡 is sent but matches nothing, which the screen reports with a toast.
        Looper.runUntil(() -> "未搜到相关内容".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(requests("/phone/circle/search.do").isEmpty());

        ImApp.logIn("demo02", "demo123");
        try {
            // searchType 1 searches only demo02's created circles, and demo02 has created none.
            SearchCircleActivity created = screens.open(SearchCircleActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SearchCircleActivity.class).putExtra("searchType", 1));
            ((EditText) created.findViewById(R.id.ed_search)).setText("茶");
            created.findViewById(R.id.bt_search).performClick();
            ListView lv = created.findViewById(R.id.lv_circles);
            // With zero rows there is no count change to wait on, so the test waits for the
            // adapter to be set.
            Looper.runUntil(() -> lv.getAdapter() != null, 10000);
            assertEquals(0, count(lv));
        } finally {
            ImApp.logOut();
        }
    }
}
