package com.belviro.android.chci.activity;

import static com.belviro.android.chci.activity.ChciDirectoryTest.request;
import static com.belviro.android.chci.activity.ChciDirectoryTest.requests;
import static com.belviro.android.chci.activity.ChciDirectoryTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.news.entity.AreaEntity;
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

/**
 * Browsing sites on a map by area: the counts the map asks for and the paged site list
 * under it. The map itself (markers, zoom, pan) is drawn by the AMap MapView's native code, which
 * does not run here, so only the requests and the list are checked.
 */
@RunWith(RobolectricTestRunner.class)
public class MapChciActivityTest {

    private static final String LIST = "/chci/jsonListSpace.vhtm";
    private static final String COUNTS = "/chciadmin/phone/getCHCINumByKqLayer.vhtm";

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
    }

    @After
    public void tearDown() {
        StandInServers.stop();
        MyApplication.instance.clearUser();
    }

    private static MapChciActivity map(String layer, String name) {
        MyApplication.instance.setAreaEntity(new AreaEntity(layer, name, true));
        return Robolectric.buildActivity(MapChciActivity.class).setup().get();
    }

    @Test
    public void aDistrictShowsAllItsSitesInOneListUnderTheMap() throws Exception {
        // seed.json's sites of 西湖区: 西湖茶社 and 龙井山庄
        MapChciActivity activity = map("bbbbbbbb010101", "西湖区");
        assertEquals("西湖区", ((TextView) activity.findViewById(R.id.tv_top)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.list_view);
        Looper.runUntil(() -> list.getAdapter().getItemCount() == 3 && list.getVisibility() == View.VISIBLE, 10000);
        // a district is shown as single sites: the whole list at once, and counts asked for its first 12 layer characters
        String sent = request(LIST);
        assertTrue(sent, sent.contains("pageSize=99999") && sent.contains("kqLayer=bbbbbbbb010101") && sent.contains("pageNo=1"));
        Looper.runUntil(() -> request(COUNTS) != null, 10000);
        assertTrue(request(COUNTS), request(COUNTS).contains("kqLayer=bbbbbbbb0101}") || request(COUNTS).contains("kqLayer=bbbbbbbb0101,"));

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("西湖茶社", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.findViewById(R.id.rl_chci_item).performClick();
        Intent cloud = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.belviro.android.hmt.activity.MyCloudActivity", cloud.getComponent().getClassName());
        assertEquals("bbbbbbbb01010101", cloud.getStringExtra("uName"));
        Touch.tap(activity.findViewById(R.id.iv_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCountryIsListedFifteenAtATimeAndAnEmptyOneSaysSo() throws Exception {
        // the back office has listed no site at all
        seed("{\"lists\": {\"" + LIST + "\": \"sites\"}, \"data\": {\"sites\": []}}");
        MapChciActivity activity = map("bbbbbbbb", "中国");
        Looper.runUntil(() -> activity.findViewById(R.id.rl_show_message).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, activity.findViewById(R.id.list_view).getVisibility());
        String sent = request(LIST);
        assertTrue(sent, sent.contains("pageSize=15") && sent.contains("kqLayer=bbbbbbbb"));
        Touch.tap(activity.findViewById(R.id.img_refresh));   // asks for the list again
        Looper.runUntil(() -> requests(LIST) == 2, 10000);
        Touch.tap(activity.findViewById(R.id.iv_back2));
        assertTrue(activity.isFinishing());
    }
}
