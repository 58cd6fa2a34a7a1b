package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.belviro.android.common.tool.AMapLocation;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.hmt.vo.Coordinate;
import com.belviro.hmt.vo.RadarResultVo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Radar (RadarActivity): the app's location goes to IM radarAction/scan; a user scanning near it
 * (demo02) and the app each see the other, one far away (demo03) is not shown, and leaving the screen
 * (cancelScan) or closing the session takes a user off the others' radar.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarActivityTest {

    @Before
    public void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
    }

    @After
    public void logOut() throws Exception {
        ImApp.logOut();
        StandInServers.stop(); // the radar's users go with it
    }

    private static Coordinate at(double latitude, double longitude) {
        Coordinate c = new Coordinate();
        c.setLatitude(latitude);
        c.setLongitude(longitude);
        return c;
    }

    @Test
    public void twoUsersScanningNearEachOtherSeeEachOther() throws Exception {
        ImPeer near = ImApp.peer("demo02", "demo123");
        ImPeer far = ImApp.peer("demo03", "demo123");
        try {
            far.send("radarAction", "scan", new Class[]{Coordinate.class}, at(23.13, 113.32));
            far.await("RadarProcessor", "scanResult");
            ActivityController<RadarActivity> c = Robolectric.buildActivity(RadarActivity.class).setup();
            RadarActivity radar = c.get();
            org.junit.Assert.assertTrue("雷达加好友 stands in the back's row", radar.findViewById(R.id.top_tv).getTop() < radar.findViewById(R.id.ly_back).getBottom());
            TextView hint = radar.findViewById(R.id.tv_radar_hint);
            // the location fix by the West Lake
            AMapLocation.latitude = 30.2590;
            AMapLocation.longitude = 120.1300;
            radar.onLocationSuccess(null);
            Looper.runUntil(() -> "附近暂时没有人，请稍候...".equals(hint.getText().toString()), 10000);

            // demo02 scans 150 m away: it sees the app, and the app sees it
            near.send("radarAction", "scan", new Class[]{Coordinate.class}, at(30.2600, 120.1310));
            List<?> seen = (List<?>) near.await("RadarProcessor", "scanResult").getParams()[0];
            assertEquals(1, seen.size());
            assertEquals("demo01", ((RadarResultVo) seen.get(0)).getUserInfo().getUserid());
            Looper.runUntil(() -> "发现1位附近的人".equals(hint.getText().toString()), 10000);
            GridView grid = radar.findViewById(R.id.gv_radar);
            assertEquals("demo02", ((RadarResultVo) grid.getAdapter().getItem(0)).getUserInfo().getUserid());
            // a long press offers to rename demo02, with 确定 and 取消
            grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
            Dialog rename = ShadowDialog.getLatestDialog();
            assertEquals("确定", ((TextView) rename.findViewById(R.id.tv_dialog_ok)).getText().toString());
            assertEquals("取消", ((TextView) rename.findViewById(R.id.tv_dialog_cancel)).getText().toString());
            rename.findViewById(R.id.tv_dialog_cancel).performClick();

            // demo03 comes near too, then its session closes without cancelScan: it leaves the app's radar
            far.send("radarAction", "scan", new Class[]{Coordinate.class}, at(30.2595, 120.1305));
            Looper.runUntil(() -> "发现2位附近的人".equals(hint.getText().toString()), 10000);
            far.close();
            Looper.runUntil(() -> "发现1位附近的人".equals(hint.getText().toString()), 10000);
            assertEquals("demo03", near.await("RadarProcessor", "remove").getParams()[0]);
            near.received.clear();

            c.pause().stop().destroy();
            assertEquals("demo01", near.await("RadarProcessor", "remove").getParams()[0]);
        } finally {
            near.close();
            far.close();
        }
    }
}
