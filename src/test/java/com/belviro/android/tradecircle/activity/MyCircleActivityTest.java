/*
 * Checks MyCircleActivity's lists of the user's circles for each pageType extra against the
 * StandInServers backend. setUp logs a user in through TradeUsers. The first two tests seed one
 * list path with the two circles in CIRCLES, and open() starts the activity through the shared
 * Screens and waits for both rows. The last test seeds nothing and opens each page itself, waiting
 * only for an adapter. tearDown closes the screens opened through Screens before the servers stop.
 */
package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.list;
import static com.belviro.android.tradecircle.TradeServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.tradecircle.Screens;
import com.belviro.android.tradecircle.TradeUsers;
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

/**
 * My circles (MyCircleActivity): created (circle/getCreate.do), followed
 * (circleFollow/get.do); a circle dissolved elsewhere ("dissolveCircle") leaves the list; each list's 搜索
 * header opens the search of that list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCircleActivityTest {

    /**
     * Shared by all tests; tearDown calls closeAll on it after each one.
     */
    private static final Screens screens = new Screens();
    /**
     * Two circles, ids 7 and 8, each marked followed and joined, joined by a comma so
     * TradeServer.list can take them as one list.
     */
    private static final String CIRCLES = "{\"id\":\"7\",\"name\":\"茶友\",\"visittype\":\"ALL\",\"isFollow\":\"true\",\"ifJoin\":\"true\"},"
            + "{\"id\":\"8\",\"name\":\"茶农\",\"visittype\":\"ALL\",\"isFollow\":\"true\",\"ifJoin\":\"true\"}";

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        TradeUsers.inArea();
        TradeUsers.loggedIn(true);
    }

    @After
    public void tearDown() {
        screens.closeAll();
        StandInServers.stop();
    }

    /**
     * Waits for exactly two rows, so it only suits tests that seeded CIRCLES on the path the given
     * pageType reads.
     */
    private static MyCircleActivity open(int pageType) throws Exception {
        MyCircleActivity activity = screens.open(MyCircleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCircleActivity.class).putExtra("pageType", pageType));
        ListView lv = activity.findViewById(R.id.lv_circles);
        Looper.runUntil(() -> count(lv) == 2, 10000);
        return activity;
    }

    @Test
    public void myCreatedCirclesAreListedAndADissolvedOneLeaves() throws Exception {
        list("/phone/circle/getCreate.do", CIRCLES);
        // pageType 1 reads getCreate.do, asking its first page with pageSize=15, and titles the
        // screen 我创建的.
        MyCircleActivity activity = open(1);
        assertEquals("我创建的", ((TextView) activity.findViewById(R.id.top_tv)).getText().toString());
        assertTrue(last("/phone/circle/getCreate.do").contains("pageSize=15"));

        // The broadcast names circle 7 (茶友) as dissolved; once it is dropped, 茶农 (id 8) is left at
        // index 0.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("dissolveCircle").putExtra("circleId", 7));
        ListView lv = activity.findViewById(R.id.lv_circles);
        Looper.runUntil(() -> count(lv) == 1, 10000);
        assertEquals("茶农", ((CircleVo) rows(lv).getItem(0)).getName());
    }

    @Test
    public void myFollowedCirclesComeFromTheFollowList() throws Exception {
        list("/phone/circleFollow/get.do", CIRCLES);
        // pageType 3 reads circleFollow/get.do and titles the screen 我关注的.
        MyCircleActivity activity = open(3);
        assertEquals("我关注的", ((TextView) activity.findViewById(R.id.top_tv)).getText().toString());
        // a row counts the circle's members: its creator
        ListView lv = activity.findViewById(R.id.lv_circles);
        // getChildAt(getHeaderViewsCount()) skips the header views to reach the first circle row
        // on screen.
        assertEquals("圈子成员：1", ((TextView) lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.tv_mem_count)).getText().toString());
    }

    @Test
    public void eachListsSearchHeaderOpensTheSearchOfThatList() throws Exception {
        // This test logs demo01 in through ImApp itself. The finally block logs out, so even a
        // failed assert leaves no session behind.
        MyApplication.instance.isLogin = false;
        ImApp.logIn("demo01", "demo123");
        try {
            // Each of the three page types is opened in turn; no list is seeded, so the wait is
            // only for an adapter, not for rows.
            for (int pageType : new int[] {MyCircleActivity.MY_CREATE, MyCircleActivity.MY_JOIN, MyCircleActivity.MY_CONCERN}) {
                MyCircleActivity activity = screens.open(MyCircleActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), MyCircleActivity.class).putExtra("pageType", pageType));
                ListView lv = activity.findViewById(R.id.lv_circles);
                Looper.runUntil(() -> lv.getAdapter() != null, 10000);
                // The 搜索 header is found by its text across the whole window and then tapped.
                CircleMemActivityTest.tap(activity.getWindow().getDecorView(), "搜索");
                Intent search = shadowOf(activity).getNextStartedActivity();
                assertEquals(SearchCircleActivity.class.getName(), search.getComponent().getClassName());
                // The search screen receives the page type as searchType, which reads 0 when the
                // extra is missing.
                assertEquals(pageType, search.getIntExtra("searchType", 0));
            }
        } finally {
            ImApp.logOut();
        }
    }
}
