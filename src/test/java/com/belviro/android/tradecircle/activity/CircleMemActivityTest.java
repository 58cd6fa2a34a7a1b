package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.reply;
import static com.belviro.android.tradecircle.TradeServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * TRADECIRCLE-13: a circle's members (CircleMemActivity, circleMember/get.do): the master removes
 * a checked member (circleMember/remove.do, userNames as a JSON array) and opens the managers
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleMemActivityTest {

    private CircleMemActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        TradeUsers.loggedIn(true);
        reply("/phone/circleMember/get.do", "{\"state\":0,\"resInfo\":{\"circleMemberReturnVo\":{\"memberCount\":2,\"adminCount\":1,"
                + "\"members\":[{\"id\":1,\"username\":\"wang\",\"role\":\"MASTER\"},{\"id\":2,\"username\":\"li\",\"role\":\"MEMBER\"},"
                + "{\"id\":3,\"username\":\"zhao\",\"role\":\"MEMBER\"}]}}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleMemActivity.class)
                .putExtra("circleId", 7).putExtra("circleRole", "MASTER");
        activity = Robolectric.buildActivity(CircleMemActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.lv_mems);
        Looper.runUntil(() -> count(list) == 3, 10000);
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    private View popupItem(int id) {
        activity.findViewById(R.id.iv_more).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void theMasterRemovesACheckedMember() throws Exception {
        String asked = last("/phone/circleMember/get.do");
        assertTrue(asked, asked.contains("circleId=7") && asked.contains("pageSize=20"));
        popupItem(R.id.localGallery).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_iv_right3).getVisibility());

        View row = rows(list).getView(2, null, list);
        ((CheckBox) row.findViewById(R.id.cb_check_mem)).setChecked(true);
        activity.findViewById(R.id.top_iv_right3).performClick();
        Looper.runUntil(() -> count(list) == 2, 10000);
        String sent = last("/phone/circleMember/remove.do");
        assertTrue(sent, sent.contains("circleId=7") && sent.contains("userNames=[\"zhao\"]"));
    }

    @Test
    public void theMasterOpensTheManagersScreen() {
        String counts = null;
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View header = list.getAdapter().getView(i, null, list);
            if (header instanceof TextView) {
                counts = ((TextView) header).getText().toString();
            }
        }
        assertEquals("圈主、管理员（1） 圈成员（2）", counts);
        popupItem(R.id.setting_manager).performClick();
        Intent managers = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingManagerActivity.class.getName(), managers.getComponent().getClassName());
        assertEquals(7, managers.getIntExtra("circleId", 0));
    }
}
