/*
 * Covers MyExhibitionActivity, which lists exhibitions from getMyExhibition.do for the type extra
 * and lets each row's attention button either follow or delete. setUp starts the servers, logs
 * demo01 in and seeds three exhibitions, two of them demo01's; tearDown logs out and stops the
 * servers. The tests trace following then deleting, paging past fifteen rows, and the empty-state
 * text of the joined list.
 */
package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.Screens.at;
import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.exhibitions;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.list;
import static com.belviro.android.tradecircle.TradeServer.loadMore;
import static com.belviro.android.tradecircle.TradeServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.hmt.ImApp;
import com.belviro.android.tradecircle.TradeUsers;
import com.belviro.android.tradecircle.entity.Exhibation;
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
 * My created / joined / followed exhibitions (MyExhibitionActivity,
 * exhibition/getMyExhibition.do): an ended one of my own is deleted (exhibition/delete.do), a live
 * one is followed.
 */
@RunWith(RobolectricTestRunner.class)
public class MyExhibitionActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        TradeUsers.inArea();
        ImApp.logIn("demo01", "demo123");
        // seeded exhibitions: two of demo01's, one of demo02's
        list("/phone/exhibition/getMyExhibition.do",
                "{\"id\":3,\"name\":\"旧茶会\",\"username\":\"demo01\",\"status\":2,\"boothnum\":5,\"starttime\":1500000000000,\"endtime\":1500500000000},"
                + "{\"id\":4,\"name\":\"新茶会\",\"username\":\"demo01\",\"status\":1,\"boothnum\":5,\"follow\":false,"
                + "\"starttime\":1500000000000,\"endtime\":1900500000000},"
                + "{\"id\":5,\"name\":\"车展\",\"username\":\"demo02\",\"status\":1,\"boothnum\":5,\"follow\":false}");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    @Test
    public void myEndedExhibitionIsDeletedAndALiveOneFollowed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyExhibitionActivity.class).putExtra("type", "create");
        MyExhibitionActivity activity = Robolectric.buildActivity(MyExhibitionActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // The wait only needs some rows to arrive; the exact count of two is asserted afterwards.
        Looper.runUntil(() -> count(list) > 0, 10000);
        assertEquals(2, count(list));
        String asked = last("/phone/exhibition/getMyExhibition.do");
        // The created list is asked with type=MyCreate, and lastExId=0 marks the first page. The
        // request text is passed as the assert message, so a failure shows it.
        assertTrue(asked, asked.contains("type=MyCreate") && asked.contains("lastExId=0"));
        // the search box heads the list
        assertTrue(at(activity.findViewById(R.id.ll_search))[1] < at(list)[1]);

        // The Exhibation is taken from the adapter itself, so the wait below reads the follow flag
        // on the very object the reply updates.
        Exhibation live = (Exhibation) rows(list).getItem(1);
        TextView follow = rows(list).getView(1, null, list).findViewById(R.id.attention);
        assertEquals("关注", follow.getText().toString());
        // Tapping 关注 on id 4 sends addExhibitionFollow.do with exId=4 and sets isFollow on that
        // same object.
        follow.performClick();
        Looper.runUntil(live::isFollow, 10000);
        assertTrue(last("/phone/exhibition/addExhibitionFollow.do").contains("exId=4"));

        // Row 0 is id 3, whose button reads 删除 instead of 关注. Tapping it sends delete.do with
        // id=3, and the list shrinks to the single 新茶会 row.
        TextView delete = rows(list).getView(0, null, list).findViewById(R.id.attention);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        Looper.runUntil(() -> count(list) == 1, 10000);
        assertTrue(last("/phone/exhibition/delete.do").contains("id=3"));
        assertEquals("新茶会", ((Exhibation) rows(list).getItem(0)).getName());
    }

    @Test
    public void sixteenOfMineShowFifteenThenTheSixteenthOnce() throws Exception {
        // exhibitions(16) supplies sixteen rows for the list path; the one at index 15 is named
        // 展会16.
        list("/phone/exhibition/getMyExhibition.do", exhibitions(16));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyExhibitionActivity.class).putExtra("type", "create");
        ListView list = Robolectric.buildActivity(MyExhibitionActivity.class, intent).setup().get().findViewById(R.id.listview);
        // The first page stops at 15 of the 16 rows.
        Looper.runUntil(() -> count(list) == 15, 10000);
        // Loading more asks for rows after the fifteenth (lastExId=15) and brings only the
        // sixteenth, for 16 in all with 展会16 at index 15.
        loadMore(list);
        Looper.runUntil(() -> count(list) > 15, 10000);
        assertTrue(last("/phone/exhibition/getMyExhibition.do").contains("lastExId=15"));
        assertEquals(16, count(list));
        assertEquals("展会16", ((Exhibation) rows(list).getItem(15)).getName());
    }

    @Test
    public void noJoinedExhibitionSaysSo() throws Exception {
        // With type join, the list is expected to come back empty for demo01.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyExhibitionActivity.class).putExtra("type", "join");
        MyExhibitionActivity activity = Robolectric.buildActivity(MyExhibitionActivity.class, intent).setup().get();
        View empty = activity.findViewById(R.id.ll_no_review);
        // The wait needs both a recorded request to the list path and the empty view shown, so it
        // cannot pass on the view's state before the reply.
        Looper.runUntil(() -> !last("/phone/exhibition/getMyExhibition.do").isEmpty() && empty.getVisibility() == View.VISIBLE, 10000);
        assertEquals("暂无我加入的展会", ((TextView) empty.findViewById(R.id.no_review_tv)).getText().toString());
    }
}
