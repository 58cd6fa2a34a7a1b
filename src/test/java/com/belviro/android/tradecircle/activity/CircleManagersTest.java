package com.belviro.android.tradecircle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.tradecircle.entity.circle.CircleMemberVo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A circle's managers. SettingManagerActivity lists them (getAdmin.do) and removes
 * one (cancelAdmin.do); its footer opens CircleNormalMemAcitivity, which lists plain members
 * (getMember.do) and makes the checked ones managers (setAdmin.do).
 */
@RunWith(RobolectricTestRunner.class)
public class CircleManagersTest {

    /**
     * The prefix under which the server logs and seeds the member paths.
     */
    private static final String EXH = "/exhibition/phone/circleMember/";

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    /** Seeds the list a path answers with: rows of {id, username, role}. */
    private static void seedMembers(String path, int count, String prefix) throws Exception {
        // Ids run from 101, so row i has id 100+i. With 20 rows, the last id is 120, which the
        // load-more test expects as lastId.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            rows.append(i > 1 ? "," : "").append("{\"id\":\"").append(100 + i).append("\",\"username\":\"")
                    .append(prefix).append(i).append("\",\"role\":\"MEMBER\",\"circleid\":\"7\"}");
        }
        File seed = File.createTempFile("tradecircle", ".json");
        // The "lists" map sends the path to the "rows" key of "data", which holds the rows built
        // above.
        Files.write(seed.toPath(), ("{\"lists\":{\"" + path + "\":\"rows\"},\"data\":{\"rows\":[" + rows + "]}}")
                .getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
    }

    private static <T extends Activity> T open(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("circleId", 7);
        // setup() takes the activity through create, start and resume, so its first load begins at
        // once.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Unwraps the header and footer wrapper, so positions and counts cover only member rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static List<String> requests(String path) {
        List<String> found = new ArrayList<>();
        for (String line : StandInServers.http().getRequestLog()) {
            // The trailing space keeps a longer path that shares this prefix from matching.
            if (line.startsWith("POST " + path + " ")) {
                found.add(line);
            }
        }
        return found;
    }

    @Test
    public void removingAManagerPostsHisNameAndDropsHisRow() throws Exception {
        seedMembers(EXH + "getAdmin.do", 2, "admin");
        SettingManagerActivity activity = open(SettingManagerActivity.class);
        ListView list = activity.findViewById(R.id.lv_mems);
        Looper.runUntil(() -> rows(list).getCount() == 2, 10000);
        assertTrue(requests(EXH + "getAdmin.do").get(0).contains("circleId=7"));

        TextView edit = activity.findViewById(R.id.top_iv_right3);
        // The first click enters edit mode, and its label then reads 完成.
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        // the delete icon of the second row, then its confirm label, where the list draws them
        Touch.tap(list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.iv_delete_manager));
        Touch.tap(list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.tv_delete_manager));

        Looper.runUntil(() -> rows(list).getCount() == 1, 10000);
        String sent = requests(EXH + "cancelAdmin.do").get(0);
        assertTrue(sent, sent.contains("circleId=7"));
        // Names are sent as a JSON array; here it holds admin2, the second seeded row.
        assertTrue(sent, sent.contains("userNames=[\"admin2\"]"));
        assertEquals("admin1", ((CircleMemberVo) rows(list).getItem(0)).getUsername());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFooterOpensTheMemberPickerAndTheCheckedMembersBecomeManagers() throws Exception {
        seedMembers(EXH + "getMember.do", 3, "mem");
        SettingManagerActivity managers = open(SettingManagerActivity.class);
        managers.findViewById(R.id.ly_add_manager).performClick();
        Intent next = shadowOf(managers).getNextStartedActivity();
        assertEquals(CircleNormalMemAcitivity.class.getName(), next.getComponent().getClassName());
        // The footer passes circle 7 on to the picker.
        assertEquals(7, next.getIntExtra("circleId", 0));

        CircleNormalMemAcitivity picker = Robolectric.buildActivity(CircleNormalMemAcitivity.class, next).setup().get();
        ListView list = picker.findViewById(R.id.lv_normal_member);
        Looper.runUntil(() -> list.getAdapter() != null && rows(list).getCount() == 3, 10000);
        TextView add = picker.findViewById(R.id.top_iv_right3);
        add.performClick();
        assertEquals("完成", add.getText().toString());
        ((CircleMemberVo) rows(list).getItem(0)).setChecked(true);
        ((CircleMemberVo) rows(list).getItem(2)).setChecked(true);
        add.performClick();

        // After setAdmin.do the picker finishes with RESULT_OK.
        Looper.runUntil(picker::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String sent = requests(EXH + "setAdmin.do").get(0);
        assertTrue(sent, sent.contains("userNames=[\"mem1\",\"mem3\"]"));
        assertTrue(sent, sent.contains("circleId=7"));
    }

    @Test
    public void managersAddedInThePickerReloadTheListFromItsFirstRow() throws Exception {
        seedMembers(EXH + "getAdmin.do", 2, "admin");
        SettingManagerActivity managers = open(SettingManagerActivity.class);
        ListView list = managers.findViewById(R.id.lv_mems);
        Looper.runUntil(() -> rows(list).getCount() == 2, 10000);
        // Keeps the current adapter, so the wait below can tell that a new one was set.
        ListAdapter first = rows(list);
        managers.findViewById(R.id.ly_add_manager).performClick();
        // The picker's result is delivered by hand, as if it had returned RESULT_OK.
        shadowOf(managers).receiveResult(shadowOf(managers).getNextStartedActivity(), Activity.RESULT_OK, new Intent());

        Looper.runUntil(() -> rows(list) != first, 10000);
        // The reload asks from the first row, with no lastId.
        assertFalse(requests(EXH + "getAdmin.do").get(1).contains("lastId"));
        assertEquals(2, rows(list).getCount());
    }

    @Test
    public void addingWithNoMemberCheckedOnlyWarns() throws Exception {
        seedMembers(EXH + "getMember.do", 2, "mem");
        CircleNormalMemAcitivity picker = open(CircleNormalMemAcitivity.class);
        ListView list = picker.findViewById(R.id.lv_normal_member);
        Looper.runUntil(() -> list.getAdapter() != null && rows(list).getCount() == 2, 10000);
        TextView add = picker.findViewById(R.id.top_iv_right3);
        add.performClick();
        // The first click enters choose mode, and the second submits with nothing checked.
        add.performClick();

        assertEquals("请选择至少一个要删除的对象", ShadowToast.getTextOfLatestToast());
        // After the warning the label returns to 添加, and the picker stays open without sending.
        assertEquals("添加", add.getText().toString());
        assertFalse(picker.isFinishing());
        assertTrue(requests(EXH + "setAdmin.do").isEmpty());
    }

    @Test
    public void addingBeforeTheMembersArriveOnlyWarns() throws Exception {
        seedMembers(EXH + "getMember.do", 2, "mem");
        CircleNormalMemAcitivity picker;
        // The two clicks run while this thread holds the server object's lock, and the test relies
        // on that to keep the member list from arriving first.
        synchronized (StandInServers.http()) {
            picker = open(CircleNormalMemAcitivity.class);
            TextView add = picker.findViewById(R.id.top_iv_right3);
            add.performClick();
            add.performClick();
        }
        assertEquals("请选择至少一个要删除的对象", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void loadingMoreManagersAsksForThePageAfterTheLastRow() throws Exception {
        seedMembers(EXH + "getAdmin.do", 20, "admin");
        SettingManagerActivity activity = open(SettingManagerActivity.class);
        ListView list = activity.findViewById(R.id.lv_mems);
        Looper.runUntil(() -> rows(list).getCount() == 20, 10000);
        assertFalse(requests(EXH + "getAdmin.do").get(0).contains("lastId"));

        // Calls the load-more step directly, with no scroll.
        activity.onLoadMore();
        Looper.runUntil(() -> requests(EXH + "getAdmin.do").size() == 2, 10000);
        String second = requests(EXH + "getAdmin.do").get(1);
        // 120 is the id of the 20th seeded row, the last one shown.
        assertTrue(second, second.contains("lastId=120"));
    }
}
