package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.reply;
import static com.belviro.android.tradecircle.TradeServer.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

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
 * TRADECIRCLE-22: searching the area's exhibitions (type "all", exhibition/getExhibition.do with
 * searchName) or an exhibition's exhibits (type "search_exhibite", exhibit/getExhibitBySearch.do);
 * a result opens its exhibition.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchExhibitionActivityTest {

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

    private static SearchExhibitionActivity searched(Intent intent, String text) {
        SearchExhibitionActivity activity = Robolectric.buildActivity(SearchExhibitionActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText(text);
        activity.findViewById(R.id.search).performClick();
        return activity;
    }

    private static Intent ofType(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), SearchExhibitionActivity.class).putExtra("type", type);
    }

    @Test
    public void theAreasExhibitionsAreSearchedByNameAndOneOpened() throws Exception {
        reply("/phone/exhibition/getExhibition.do", "{\"state\":0,\"resInfo\":{\"lastExId\":3,\"exhibitionVos\":["
                + "{\"id\":3,\"name\":\"茶博会\",\"status\":0,\"boothnum\":5,\"starttime\":1900000000000,\"endtime\":1900500000000}]}}");
        SearchExhibitionActivity activity = searched(ofType("all"), "茶");
        ListView list = activity.findViewById(R.id.listview);
        Looper.runUntil(() -> count(list) == 1, 10000);
        String asked = last("/phone/exhibition/getExhibition.do");
        assertTrue(asked, asked.contains("searchName=茶") && asked.contains("kqLayer=330106") && asked.contains("tradeLayer=dzha"));

        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExhibationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("exId", 0));
    }

    @Test
    public void anExhibitFoundInAnExhibitionOpensThatExhibition() throws Exception {
        reply("/phone/exhibit/getExhibitBySearch.do", "{\"state\":0,\"resInfo\":{\"exhibits\":["
                + "{\"id\":31,\"exId\":3,\"name\":\"龙井茶\",\"status\":1}]}}");
        SearchExhibitionActivity activity = searched(ofType("search_exhibite").putExtra("exId", 3), "龙井");
        ListView list = activity.findViewById(R.id.listview);
        Looper.runUntil(() -> count(list) == 1, 10000);
        String asked = last("/phone/exhibit/getExhibitBySearch.do");
        assertTrue(asked, asked.contains("exId=3") && asked.contains("searchName=龙井"));

        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("exId", 0));
    }

    @Test
    public void anEmptySearchIsNotSent() {
        searched(ofType("create"), "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(requests("/phone/exhibition/searchMyExhibition.do").isEmpty());
    }
}
