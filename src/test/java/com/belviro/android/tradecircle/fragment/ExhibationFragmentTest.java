package com.belviro.android.tradecircle.fragment;

import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.list;
import static com.belviro.android.tradecircle.TradeServer.loadMore;
import static com.belviro.android.tradecircle.TradeServer.requests;
import static com.belviro.android.tradecircle.TradeServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.tradecircle.Screens;
import com.belviro.android.tradecircle.TradeServer;
import com.belviro.android.tradecircle.TradeUsers;
import com.belviro.android.tradecircle.activity.ExhibationDetailActivity;
import com.belviro.android.tradecircle.activity.ExhibitionActivity;
import com.belviro.android.tradecircle.activity.MyExhibitionActivity;
import com.belviro.android.tradecircle.activity.SearchExhibitionActivity;
import com.belviro.android.tradecircle.entity.Exhibation;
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
 * The area's exhibitions on the hub's second page (ExhibationFragment,
 * exhibition/getExhibition.do), following one (addExhibitionFollow.do) and opening one; the header
 * leads to the search and to "my" exhibitions.
 */
@RunWith(RobolectricTestRunner.class)
public class ExhibationFragmentTest {

    /**
     * Static so the helper methods can open screens through it; closeAll in tearDown keeps
     * activities from one test out of the next.
     */
    private static final Screens screens = new Screens();

    private static final String EXHIBITIONS = "/phone/exhibition/getExhibition.do";

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        TradeUsers.inArea();
        // Exhibition 3 starts unfollowed and 4 followed, so tapping each row's follow button
        // exercises both the follow and the unfollow call.
        list(EXHIBITIONS, "{\"id\":\"3\",\"name\":\"茶博会\",\"status\":\"0\",\"boothnum\":\"20\",\"starttime\":\"1900000000000\","
                + "\"endtime\":\"1900500000000\",\"follow\":\"false\"},"
                + "{\"id\":\"4\",\"name\":\"瓷器展\",\"status\":\"1\",\"boothnum\":\"10\",\"starttime\":\"1500000000000\","
                + "\"endtime\":\"1500500000000\",\"follow\":\"true\"}");
    }

    @After
    public void tearDown() {
        screens.closeAll();
        StandInServers.stop();
    }

    private static ExhibitionActivity hub() {
        // pageNum 1 selects the hub's second page, the exhibition list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitionActivity.class).putExtra("pageNum", 1);
        return screens.open(ExhibitionActivity.class, intent);
    }

    private static ListView exhibitions(ExhibitionActivity hub) throws Exception {
        ListView list = hub.findViewById(R.id.listview);
        // Blocks until both served exhibitions are shown, and returns the list only then.
        Looper.runUntil(() -> count(list) == 2, 10000);
        return list;
    }

    @Test
    public void theAreasExhibitionsAreListedFollowedAndOpened() throws Exception {
        TradeUsers.loggedIn(false);
        ExhibitionActivity hub = hub();
        ListView list = exhibitions(hub);
        String asked = last(EXHIBITIONS);
        // A first page asks from lastExId=0, with the area's kqLayer and tradeLayer and 15 per
        // page.
        assertTrue(asked, asked.contains("kqLayer=330106") && asked.contains("tradeLayer=dzha")
                && asked.contains("lastExId=0") && asked.contains("pageSize=15"));

        Exhibation first = (Exhibation) rows(list).getItem(0);
        rows(list).getView(0, null, list).findViewById(R.id.attention).performClick();
        // The row's Exhibation object is polled by method reference, so the follow flag is
        // expected to change on the listed entity itself.
        Looper.runUntil(first::isFollow, 10000);
        assertTrue(last("/phone/exhibition/addExhibitionFollow.do").contains("exId=3"));

        Exhibation second = (Exhibation) rows(list).getItem(1);
        rows(list).getView(1, null, list).findViewById(R.id.attention).performClick();
        // The second exhibition was already followed, so the same button now unfollows it and
        // sends cancelExhibitionFollow.do.
        Looper.runUntil(() -> !second.isFollow(), 10000);
        assertTrue(last("/phone/exhibition/cancelExhibitionFollow.do").contains("exId=4"));
        // a follow is no exhibition of its own
        exhibitions(hub());

        // Position getHeaderViewsCount() is the first data row under the list's header, so
        // exhibition 3 is opened.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(hub).getNextStartedActivity();
        assertEquals(ExhibationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the exhibition id as an int extra, not the string the server
        // sent.
        assertEquals(3, detail.getIntExtra("exId", 0));
    }

    @Test
    public void sixteenExhibitionsShowFifteenThenTheSixteenthOnce() throws Exception {
        TradeUsers.loggedIn(false);
        // Sixteen exhibitions are served so the first page of 15 leaves exactly one for the next.
        list(EXHIBITIONS, TradeServer.exhibitions(16));
        ListView list = hub().findViewById(R.id.listview);
        Looper.runUntil(() -> count(list) == 15, 10000);
        // After 15 rows the next request carries lastExId=15 and adds exactly one row, so the
        // count goes from 15 to 16 with no repeats.
        loadMore(list);
        Looper.runUntil(() -> count(list) > 15, 10000);
        assertTrue(last(EXHIBITIONS), last(EXHIBITIONS).contains("lastExId=15"));
        assertEquals(16, count(list));
        // Position 15 is the sixteenth row, the one the second page brought.
        assertEquals("展会16", ((Exhibation) rows(list).getItem(15)).getName());
    }

    @Test
    public void aGuestIsSentToLogInInsteadOfFollowing() throws Exception {
        TradeUsers.guest();
        ExhibitionActivity hub = hub();
        ListView list = exhibitions(hub);
        // A guest tapping follow must be sent to LoginActivity rather than trigger a request.
        rows(list).getView(0, null, list).findViewById(R.id.attention).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertTrue(requests("/phone/exhibition/addExhibitionFollow.do").isEmpty());
        // The entity's flag stays unset, since no follow call was made.
        assertFalse(((Exhibation) rows(list).getItem(0)).isFollow());
    }

    @Test
    public void theHeaderLeadsToSearchAndToMyExhibitions() throws Exception {
        TradeUsers.loggedIn(false);
        ExhibitionActivity hub = hub();
        exhibitions(hub);
        // ll_search and rl_create are header views, clicked once the rows are loaded.
        hub.findViewById(R.id.ll_search).performClick();
        Intent search = shadowOf(hub).getNextStartedActivity();
        assertEquals(SearchExhibitionActivity.class.getName(), search.getComponent().getClassName());
        hub.findViewById(R.id.rl_create).performClick();
        assertEquals(MyExhibitionActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
