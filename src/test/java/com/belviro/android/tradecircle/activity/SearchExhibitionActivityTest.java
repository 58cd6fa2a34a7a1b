/*
 * Tests SearchExhibitionActivity in the modes chosen by its type extra: all searches the area's
 * exhibitions, search_exhibite searches one exhibition's exhibits, and create is used only for the
 * empty-search check. Each test seeds an endpoint with TradeServer.list, opens the activity
 * through searched, which types the text and clicks search, and then waits for the ListView to
 * fill. The servers, the area and a login are set up before every test; tearDown logs out and then
 * stops the servers.
 */
package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.Screens.at;
import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.exhibitions;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.list;
import static com.belviro.android.tradecircle.TradeServer.loadMore;
import static com.belviro.android.tradecircle.TradeServer.requests;
import static com.belviro.android.tradecircle.TradeServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Searching the area's exhibitions (type "all", exhibition/getExhibition.do with
 * searchName) or an exhibition's exhibits (type "search_exhibite", exhibit/getExhibitBySearch.do);
 * a result opens its exhibition.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchExhibitionActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        TradeUsers.inArea();
        ImApp.logIn("demo01", "demo123");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    /**
     * Builds the activity with setup() and then types and clicks search; the click sends the
     * request, and the caller waits for the rows.
     */
    private static SearchExhibitionActivity searched(Intent intent, String text) {
        SearchExhibitionActivity activity = Robolectric.buildActivity(SearchExhibitionActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText(text);
        activity.findViewById(R.id.search).performClick();
        return activity;
    }

    /**
     * Only the type extra is set; callers add others, such as exId for an exhibit search.
     */
    private static Intent ofType(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), SearchExhibitionActivity.class).putExtra("type", type);
    }

    @Test
    public void theAreasExhibitionsAreSearchedByNameAndOneOpened() throws Exception {
        // Two exhibitions are served but only 茶博会 contains 茶, so exactly one row is expected.
        list("/phone/exhibition/getExhibition.do", "{\"id\":3,\"name\":\"茶博会\",\"status\":0,\"boothnum\":5,"
                + "\"starttime\":1900000000000,\"endtime\":1900500000000},{\"id\":4,\"name\":\"车展\",\"status\":0}");
        SearchExhibitionActivity activity = searched(ofType("all"), "茶");
        ListView list = activity.findViewById(R.id.listview);
        Looper.runUntil(() -> count(list) > 0, 10000);
        assertEquals(1, count(list));
        // the hint stands in the search box itself
        View box = activity.findViewById(R.id.et_search);
        // Index 1 of the hint's position is compared with the box's top plus its height, placing
        // the hint above the box's bottom edge.
        assertTrue(at(activity.findViewById(R.id.search_hint))[1] < at(box)[1] + box.getHeight());
        String asked = last("/phone/exhibition/getExhibition.do");
        // Besides the search text, the request must carry the kqLayer and tradeLayer values.
        assertTrue(asked, asked.contains("searchName=茶") && asked.contains("kqLayer=330106") && asked.contains("tradeLayer=dzha"));

        // Position getHeaderViewsCount() is the first data row, so header views do not shift which
        // exhibition is clicked; its id 3 travels as exId.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExhibationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("exId", 0));
    }

    @Test
    public void sixteenFoundShowFifteenThenTheSixteenthOnce() throws Exception {
        // Sixteen rows are served but the first page stops at 15, so 15 rows show before loadMore
        // asks for more.
        list("/phone/exhibition/getExhibition.do", exhibitions(16));
        ListView list = searched(ofType("all"), "展会").findViewById(R.id.listview);
        Looper.runUntil(() -> count(list) == 15, 10000);
        loadMore(list);
        Looper.runUntil(() -> count(list) > 15, 10000);
        String asked = last("/phone/exhibition/getExhibition.do");
        // The second request continues after the last shown exhibition with lastExId=15 and keeps
        // the same searchName.
        assertTrue(asked, asked.contains("lastExId=15") && asked.contains("searchName=展会"));
        assertEquals(16, count(list));
        // Zero-based row 15 is the sixteenth, and the total of exactly 16 shows it was added once
        // and the first page was not appended again.
        assertEquals("展会16", ((Exhibation) rows(list).getItem(15)).getName());
    }

    @Test
    public void anExhibitFoundInAnExhibitionOpensThatExhibition() throws Exception {
        // Three exhibits are served; 碧螺春 lacks 龙井 and 龙井虾仁 belongs to exhibition 4, so only 龙井茶
        // should be listed for exId 3.
        list("/phone/exhibit/getExhibitBySearch.do", "{\"id\":31,\"exId\":3,\"name\":\"龙井茶\",\"status\":1},"
                + "{\"id\":32,\"exId\":3,\"name\":\"碧螺春\",\"status\":1},{\"id\":41,\"exId\":4,\"name\":\"龙井虾仁\",\"status\":1}");
        SearchExhibitionActivity activity = searched(ofType("search_exhibite").putExtra("exId", 3), "龙井");
        ListView list = activity.findViewById(R.id.listview);
        Looper.runUntil(() -> count(list) > 0, 10000);
        assertEquals(1, count(list));
        String asked = last("/phone/exhibit/getExhibitBySearch.do");
        assertTrue(asked, asked.contains("exId=3") && asked.contains("searchName=龙井"));

        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // Clicking an exhibit opens its exhibition, so the extra is the exhibit's exId 3, not its
        // own id 31.
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("exId", 0));
    }

    @Test
    public void aSearchFindingNothingSaysSo() throws Exception {
        list("/phone/exhibition/getExhibition.do", "{\"id\":4,\"name\":\"车展\",\"status\":0}");
        SearchExhibitionActivity activity = Robolectric.buildActivity(SearchExhibitionActivity.class, ofType("all")).setup().get();
        View empty = activity.findViewById(R.id.ll_no_review);
        // The empty panel starts GONE, so the VISIBLE wait below shows the search itself revealed
        // it.
        assertEquals(View.GONE, empty.getVisibility());
        ((EditText) activity.findViewById(R.id.et_search)).setText("茶");
        activity.findViewById(R.id.search).performClick();
        Looper.runUntil(() -> empty.getVisibility() == View.VISIBLE, 10000);
        assertEquals("暂无搜索结果", ((TextView) empty.findViewById(R.id.no_review_tv)).getText().toString());
    }

    @Test
    public void anEmptySearchIsNotSent() {
        // An empty search in create mode is refused before any request, which is checked against
        // searchMyExhibition.do.
        searched(ofType("create"), "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("/phone/exhibition/searchMyExhibition.do").isEmpty());
    }
}
