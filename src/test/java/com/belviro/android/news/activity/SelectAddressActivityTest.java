/*
 * Tests the area picker against the servers StandInServers starts, with 浙江省 at layer "bbbbbbbb01"
 * set as the app's area so that the picker lists its two sons. open waits until the list holds
 * exactly those two, and asked scans the request log for a son-list request naming a layer. One
 * test confirms a choice and sees it become both the app area and the mall area. The other passes
 * the "Release" extra and sees the choice only returned.
 */
package com.belviro.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Const;
import com.belviro.android.news.entity.AreaEntity;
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
 * The legacy area picker (news SelectAddressActivity): lists the sons of an area from
 * NEWS_HOST/getSonAreaList.do, descends on a tap and returns the listed level; without the
 * "Release" extra it also becomes the app-wide area.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectAddressActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // seed.json's area tree: 浙江省 has 杭州市 and 宁波市
        AreaEntity province = new AreaEntity();
        province.setLayer("bbbbbbbb01");
        province.setName("浙江省");
        // The picker starts from this area, so its first request names bbbbbbbb01 and its heading
        // shows this name.
        MyApplication.instance.setAreaEntity(province);
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    private static SelectAddressActivity open(Intent intent) throws Exception {
        SelectAddressActivity activity = Robolectric.buildActivity(SelectAddressActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.address_listview);
        // Two is the number of sons the seed gives this province, so this count shows that the
        // first response has been applied.
        Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
        return activity;
    }

    private static boolean asked(String layer) {
        for (String line : StandInServers.http().getRequestLog()) {
            // A GET to the son-list path whose query contains currentLayer equal to the layer.
            if (line.startsWith("GET /news/getSonAreaList.do ") && line.contains("currentLayer=" + layer)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pickingALevelMakesItTheAppsArea() throws Exception {
        SelectAddressActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SelectAddressActivity.class));
        assertTrue(asked("bbbbbbbb01"));
        TextView name = activity.findViewById(R.id.adress_name);
        assertEquals("浙江省", name.getText().toString());
        ListView list = activity.findViewById(R.id.address_listview);
        // populateItems makes the ListView create its rows, so that getChildAt(0) exists.
        shadowOf(list).populateItems();
        assertEquals("杭州市", ((TextView) list.getChildAt(0).findViewById(R.id.item_address_name)).getText().toString());

        // Tapping the first son descends into it: the heading becomes 杭州市 and a request goes out
        // for its layer bbbbbbbb0101.
        shadowOf(list).performItemClick(0);
        Looper.runUntil(() -> "杭州市".equals(name.getText().toString()), 10000);
        assertTrue(asked("bbbbbbbb0101"));
        // After descending, the address_text label changes to 上一级.
        assertEquals("上一级", ((TextView) activity.findViewById(R.id.address_text)).getText().toString());

        // confirm returns the level now listed, 杭州市, rather than one of its sons.
        activity.findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AreaEntity chosen = (AreaEntity) shadowOf(activity).getResultIntent().getSerializableExtra(Const.KEY_SELECT_ADDRESS);
        assertEquals("bbbbbbbb0101", chosen.getLayer());
        // Without the Release extra, the choice also replaces the app area and the mall area.
        assertEquals("bbbbbbbb0101", MyApplication.instance.getAreaEntity().getLayer());
        assertEquals("bbbbbbbb0101", MyApplication.instance.getMallAreaEntity().getLayer());
    }

    @Test
    public void forAReleaseTheChoiceIsOnlyReturned() throws Exception {
        SelectAddressActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SelectAddressActivity.class)
                .putExtra("Release", "Release"));
        TextView name = activity.findViewById(R.id.adress_name);
        ListView list = activity.findViewById(R.id.address_listview);
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        Looper.runUntil(() -> "杭州市".equals(name.getText().toString()), 10000);
        // With Release, tapping the name returns the shown level, while the app area stays at the
        // province.
        name.performClick();
        AreaEntity chosen = (AreaEntity) shadowOf(activity).getResultIntent().getSerializableExtra(Const.KEY_SELECT_ADDRESS);
        assertEquals("bbbbbbbb0101", chosen.getLayer());
        assertEquals("bbbbbbbb01", MyApplication.instance.getAreaEntity().getLayer());
    }
}
