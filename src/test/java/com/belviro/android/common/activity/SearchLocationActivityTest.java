package com.belviro.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belviro.android.common.entity.SearchAddressEntity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching an area by text and returning the tapped one. */
@RunWith(RobolectricTestRunner.class)
public class SearchLocationActivityTest {

    @Before
    public void startServers() throws Exception {
        StandInServers.start();
    }

    @After
    public void stopServers() {
        StandInServers.stop();
    }

    @Test
    public void nothingFoundShowsTheEmptyView() throws Exception {
        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("无此地");
        View nothing = search.findViewById(R.id.rl_search_nothing);
        // The empty view turns visible once the reply with no areas is handled.
        Looper.runUntil(() -> nothing.getVisibility() == View.VISIBLE, 10000);
        // it says so, and 搜索 is the title beside 返回
        assertTrue(nothing.getHeight() > 0 && search.findViewById(R.id.adress_name).getTop() < search.findViewById(R.id.back_malls).getBottom());
        // the clear icon empties the box, 返回 leaves
        Touch.tap(search.findViewById(R.id.iv_clear_text));
        // The clear icon leaves an empty string in the box.
        assertEquals("", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        Touch.tap(search.findViewById(R.id.back_malls));
        // Tapping back_malls finishes the screen.
        assertEquals(true, search.isFinishing());
    }

    @Test
    public void eachKeystrokeSearchesAndTheTappedAreaIsReturned() throws Exception {
        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        EditText text = search.findViewById(R.id.et_search);
        // Two edits, 西 and then 西湖, each send a search, hence two requests with page size 15 and
        // one with vague=西湖.
        text.setText("西");
        text.append("湖");
        ListView list = search.findViewById(R.id.lv_search);
        Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
        Looper.runUntil(() -> searches("pageSize=15") == 2, 10000);
        assertEquals(1, searches("vague=西湖"));

        // Tapping row 0 sets RESULT_OK with the area as the Serializable address extra and
        // finishes the screen; the short advance lets any posted work run.
        shadowOf(list).performItemClick(0);
        Looper.advance(200);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        SearchAddressEntity.Address address = (SearchAddressEntity.Address) shadowOf(search).getResultIntent().getSerializableExtra("address");
        assertEquals("bbbbbbbb010101", address.getKqlayer());
        assertEquals("浙江省-杭州市-西湖区", address.getAreaPath());
        assertEquals(true, address.isLast());
        assertEquals(true, search.isFinishing());
    }

    /**
     * Counts logged search requests containing the given parameter, matched by substring.
     */
    private static int searches(String param) {
        int count = 0;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains("/searchArea.do") && line.contains(param)) {
                count++;
            }
        }
        return count;
    }
}
