/*
 * Walks SelectAddressActivity through area lists served over IM. It starts at area_num bbbbbbbb01
 * with the application's area set to 西湖区, then taps a region, goes back, taps another region and
 * confirms, polling the list's names after each step. names() joins the AreaVo names with single
 * spaces, so each wait compares against an exact, ordered list. Teardown logs out, stops
 * StandInServers and clears the application's area.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Const;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.hmt.vo.AreaVo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The region picker lists the sons of the starting area from IM
 * areaAction.getSonAreaList (AreaProcessor → SelectAddressAdapter); a tapped region lists its own
 * sons, "back" lists the regions beside it (getLateralAreaList) and confirm returns the region
 * whose sons are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectAddressActivityTest {

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.setAreaEntity(null);
    }

    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(((AreaVo) list.getAdapter().getItem(i)).getName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void drillingIntoARegionAndBackThenConfirmingIt() throws Exception {
        ImApp.logIn("demo01", "demo123");
        // The home area is set on MyApplication before setup(), so the activity already sees it
        // when it is created.
        AreaEntity home = new AreaEntity();
        home.setLayer("bbbbbbbb010101");
        home.setName("西湖区");
        MyApplication.instance.setAreaEntity(home);
        SelectAddressActivity picker = Robolectric.buildActivity(SelectAddressActivity.class,
                new Intent().putExtra("area_num", "bbbbbbbb01")).setup().get();
        ListView list = picker.findViewById(R.id.address_listview);
        // The adapter is null until the first answer arrives; checking it first keeps names() from
        // throwing.
        Looper.runUntil(() -> list.getAdapter() != null && "杭州市 宁波市".equals(names(list)), 10000);

        // Position 0 is 杭州市, whose sons should be listed next. A null view is enough for the
        // item-click listener here.
        list.performItemClick(null, 0, 0);
        Looper.runUntil(() -> "西湖区 上城区".equals(names(list)), 10000);

        picker.findViewById(R.id.back_news).performClick();
        Looper.runUntil(() -> "杭州市 宁波市".equals(names(list)), 10000);

        // Position 1 is 宁波市, whose only son in this data is 海曙区.
        list.performItemClick(null, 1, 0);
        Looper.runUntil(() -> "海曙区".equals(names(list)), 10000);
        picker.findViewById(R.id.confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        AreaVo chosen = (AreaVo) shadowOf(picker).getResultIntent().getSerializableExtra(Const.KEY_SELECT_ADDRESS);
        // Confirm returns the region whose sons are shown, 宁波市 with layer bbbbbbbb0102, not the
        // 海曙区 row.
        assertEquals("bbbbbbbb0102", chosen.getLayer());
    }
}
