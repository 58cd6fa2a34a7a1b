package com.belviro.android.tradecircle.activity;

import static com.belviro.android.tradecircle.Screens.at;
import static com.belviro.android.tradecircle.TradeServer.count;
import static com.belviro.android.tradecircle.TradeServer.last;
import static com.belviro.android.tradecircle.TradeServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.hmt.ImApp;
import com.belviro.android.tradecircle.entity.circle.CircleJoinAuthority;
import com.belviro.android.tradecircle.entity.circle.CircleMemberVo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A circle's members (CircleMemActivity, circleMember/get.do): the master removes
 * a checked member (circleMember/remove.do, userNames as a JSON array) and opens the managers
 * screen (getAdmin.do), where he makes the plain members (getMember.do) managers (setAdmin.do) and takes it back
 * from one (cancelAdmin.do) with the 删除管理员 that only that row shows; no row of the plain list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleMemActivityTest {

    private CircleMemActivity activity;
    private ListView list;

    private int circleId;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // demo01 creates an open circle, which demo02 and demo03 join
        ImApp.logIn("demo01", "demo123");
        CreateCircleActivityTest.createdTeaFriends();
        ImApp.logOut();
        circleId = Integer.parseInt(StandInServers.http().getRecords("/exhibition/phone/circle").get(0).get("id"));
        for (String user : new String[] {"demo02", "demo03"}) {
            ImApp.logIn(user, "demo123");
            CircleJoinAuthority rule = new CircleJoinAuthority();
            rule.setType("ALLIN");
            RequestAddCircleActivity join = Robolectric.buildActivity(RequestAddCircleActivity.class, new Intent(RuntimeEnvironment
                    .getApplication(), RequestAddCircleActivity.class).putExtra("joinAuthority", rule).putExtra("circleId", circleId)).setup().get();
            Looper.runUntil(() -> join.findViewById(R.id.ly_join_complete).getVisibility() == View.VISIBLE, 10000);
            ImApp.logOut();
        }
        ImApp.logIn("demo01", "demo123");
        activity = members();
        list = activity.findViewById(R.id.lv_mems);
        Looper.runUntil(() -> count(list) == 3, 10000);
    }

    private CircleMemActivity members() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleMemActivity.class)
                .putExtra("circleId", circleId).putExtra("circleRole", "MASTER");
        return Robolectric.buildActivity(CircleMemActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    private View popupItem(int id) {
        Touch.tap(activity.findViewById(R.id.iv_more));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void theMasterRemovesACheckedMember() throws Exception {
        // 更多 stands in the title bar, above the members
        assertTrue(at(activity.findViewById(R.id.iv_more))[1] < at(list)[1]);
        String asked = last("/phone/circleMember/get.do");
        assertTrue(asked, asked.contains("circleId=" + circleId) && asked.contains("pageSize=20"));
        popupItem(R.id.localGallery).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_iv_right3).getVisibility());
        // the back row reads 取消 in delete mode and leaves it
        TextView back = activity.findViewById(R.id.tv_back);
        assertEquals("取消", back.getText().toString());
        Touch.tap(back);
        assertEquals(View.GONE, activity.findViewById(R.id.top_iv_right3).getVisibility());
        popupItem(R.id.localGallery).performClick();

        View row = rows(list).getView(2, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.iv_delete_manager).getVisibility());
        ((CheckBox) row.findViewById(R.id.cb_check_mem)).setChecked(true);
        activity.findViewById(R.id.top_iv_right3).performClick();
        Looper.runUntil(() -> count(list) == 2, 10000);
        String sent = last("/phone/circleMember/remove.do");
        assertTrue(sent, sent.contains("circleId=" + circleId) && sent.contains("userNames=[\"demo03\"]"));
        // read again, the list has lost him
        ListView again = members().findViewById(R.id.lv_mems);
        Looper.runUntil(() -> count(again) > 0, 10000);
        assertEquals(2, count(again));
    }

    @Test
    public void aRowDrawnAgainForAnotherMemberShowsThatMembersCheck() throws Exception {
        popupItem(R.id.localGallery).performClick();
        View row = rows(list).getView(1, null, list);
        ((CheckBox) row.findViewById(R.id.cb_check_mem)).setChecked(true);
        // scrolled, the list draws the same row for the unchecked member, then for the checked one again
        assertFalse(((CheckBox) rows(list).getView(2, row, list).findViewById(R.id.cb_check_mem)).isChecked());
        assertFalse(((CircleMemberVo) rows(list).getItem(2)).isChecked());
        assertTrue(((CheckBox) rows(list).getView(1, row, list).findViewById(R.id.cb_check_mem)).isChecked());
    }

    /** The counts over a members list. */
    private static String counts(ListView list) {
        String counts = null;
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View header = list.getAdapter().getView(i, null, list);
            if (header instanceof TextView) {
                counts = ((TextView) header).getText().toString();
            }
        }
        return counts;
    }

    /** The counts of the members screen opened again. */
    private String countsAgain() throws Exception {
        ListView again = members().findViewById(R.id.lv_mems);
        Looper.runUntil(() -> count(again) == 3, 10000);
        return counts(again);
    }

    @Test
    public void theMasterMakesMembersManagersAndTakesOneBack() throws Exception {
        assertEquals("圈主、管理员（1） 圈成员（2）", counts(list));
        assertTrue(shown(list, "删除管理员").isEmpty());
        popupItem(R.id.setting_manager).performClick();
        Intent managers = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingManagerActivity.class.getName(), managers.getComponent().getClassName());
        assertEquals(circleId, managers.getIntExtra("circleId", 0));

        // the footer's picker lists the plain members; both, checked, become managers
        SettingManagerActivity settings = Robolectric.buildActivity(SettingManagerActivity.class, managers).setup().get();
        ListView admins = settings.findViewById(R.id.lv_mems);
        settings.findViewById(R.id.ly_add_manager).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        CircleNormalMemAcitivity picker = Robolectric.buildActivity(CircleNormalMemAcitivity.class, pick).setup().get();
        ListView plain = picker.findViewById(R.id.lv_normal_member);
        Looper.runUntil(() -> plain.getAdapter() != null && count(plain) == 2, 10000);
        picker.findViewById(R.id.top_iv_right3).performClick();
        // choosing managers: a row shows its checkbox, no delete icon
        View choice = rows(plain).getView(0, null, plain);
        assertEquals(View.VISIBLE, choice.findViewById(R.id.cb_check_mem).getVisibility());
        assertEquals(View.GONE, choice.findViewById(R.id.iv_delete_manager).getVisibility());
        ((CircleMemberVo) rows(plain).getItem(0)).setChecked(true);
        ((CircleMemberVo) rows(plain).getItem(1)).setChecked(true);
        picker.findViewById(R.id.top_iv_right3).performClick();
        Looper.runUntil(picker::isFinishing, 10000);
        shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Looper.runUntil(() -> count(admins) == 2, 10000);
        assertEquals("圈主、管理员（3） 圈成员（0）", countsAgain());

        // 删除管理员 shows only in 编辑, on the row whose icon was tapped, and is gone after 完成
        assertTrue(shown(admins, "删除管理员").isEmpty());
        tap(settings.getWindow().getDecorView(), "编辑");
        // removing managers: a row shows its delete icon, no checkbox
        View removal = rows(admins).getView(0, null, admins);
        assertEquals(View.VISIBLE, removal.findViewById(R.id.iv_delete_manager).getVisibility());
        assertEquals(View.GONE, removal.findViewById(R.id.cb_check_mem).getVisibility());
        // the icon is touched on the row the list draws for demo03
        View demo03 = null;
        for (int i = 0; i < admins.getChildCount(); i++) {
            TextView name = admins.getChildAt(i).findViewById(R.id.tv_mem_name);
            demo03 = name != null && "demo03".equals(name.getText().toString()) ? admins.getChildAt(i) : demo03;
        }
        Touch.tap(demo03.findViewById(R.id.iv_delete_manager));
        List<View> label = shown(admins, "删除管理员");
        assertEquals(1, label.size());
        assertEquals("demo03", ((TextView) ((View) label.get(0).getParent()).findViewById(R.id.tv_mem_name)).getText().toString());
        tap(settings.getWindow().getDecorView(), "完成");
        assertTrue(shown(admins, "删除管理员").isEmpty());

        // removed as manager, he is a plain member again
        tap(settings.getWindow().getDecorView(), "编辑");
        shown(admins, "删除管理员").get(0).performClick();
        Looper.runUntil(() -> count(admins) == 1, 10000);
        assertEquals("demo02", ((CircleMemberVo) rows(admins).getItem(0)).getUsername());
        assertEquals("圈主、管理员（2） 圈成员（1）", countsAgain());
    }

    /** The views of a screen's part, laid out as the screen shows it, that show a word. */
    static List<View> shown(View part, String word) {
        part.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        part.layout(0, 0, 480, 800);
        ArrayList<View> found = new ArrayList<>();
        part.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // laid out on its own frame above; a touch after this lays the screen out as drawn again
        part.requestLayout();
        return found;
    }

    /** Taps the one view that shows a word where a finger on it lands: on it or the nearest clickable view around it. */
    static void tap(View screen, String word) {
        List<View> found = shown(screen, word);
        assertEquals(word, 1, found.size());
        View view = found.get(0);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
