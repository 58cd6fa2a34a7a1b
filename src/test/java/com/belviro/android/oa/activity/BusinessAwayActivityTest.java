package com.belviro.android.oa.activity;

import static com.belviro.android.oa.activity.BankCardActivitiesTest.request;
import static com.belviro.android.oa.activity.BankCardActivitiesTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.belviro.android.hmt.ImApp;
import com.belviro.android.oa.view.OaSelectItem;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Applying for an outing: like the leave form, with the place it goes to.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessAwayActivityTest {

    /**
     * The login has to come before oaUser, which waits for the signed-in user's OA user to appear.
     * The clock rule is seeded from the leave test's constant only after that.
     */
    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo01", "demo123");
        CompanyStructActivityTest.oaUser();
        seed(LeaveActivityTest.CLOCK_RULE);
    }

    @After
    public void tearDown() throws Exception {
        // Logging out and stopping the servers after every test keeps one test's session and
        // seeded data out of the next.
        ImApp.logOut();
        StandInServers.stop();
    }

    /**
     * Opens the selector's popup by clicking its value area, then sets the popup's date and time
     * pickers and taps submit. The popup is taken as the application's latest popup window, so
     * only one selector may be picked at a time. DatePicker counts months from zero, so 11 is the
     * twelfth month, which is why the request later carries month 12. Minutes are always set to
     * zero, so each time falls on the full hour.
     */
    private static void pickTime(Activity activity, int id, int day, int hour) {
        ((OaSelectItem) activity.findViewById(id)).findViewById(R.id.ly_select_value).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((DatePicker) pop.findViewById(R.id.date_picker)).updateDate(2026, 11, day);
        TimePicker time = pop.findViewById(R.id.time_picker);
        time.setCurrentHour(hour);
        time.setCurrentMinute(0);
        Touch.tap(pop.findViewById(R.id.tv_submit));
    }

    @Test
    public void anOutingIsSentWithItsPlaceTimesAndApprover() throws Exception {
        BusinessAwayActivity activity = Robolectric.buildActivity(BusinessAwayActivity.class).setup().get();
        pickTime(activity, R.id.osi_start_time, 21, 14);
        pickTime(activity, R.id.osi_end_time, 21, 17);
        // From 14 to 17 o'clock on the same day is three hours, shown as "3.0小时". Waiting on this
        // field also proves both picks were applied before the rest of the form is filled.
        Looper.runUntil(() -> "3.0小时".equals(((OaSelectItem) activity.findViewById(R.id.osi_total_days)).getValue()), 10000);
        ((EditText) activity.findViewById(R.id.ed_leave_reason)).setText("拜访客户");
        ((EditText) activity.findViewById(R.id.ed_address)).setText("湖滨路8号");

        // chooseApprover returns the chosen user, and the approvers map sent below must carry that
        // user's id.
        int approver = LeaveActivityTest.chooseApprover(activity, "研发部", "演示用户二").getId();
        // a third colleague in 研发部
        seed("{\"users\": [{\"userid\": \"demo04\", \"password\": \"demo123\", \"nickname\": \"演示用户四\", "
                + "\"deptRealName\": \"研发部\", \"teamName\": \"湖畔科技\"}]}");
        // Seeding another 研发部 colleague before the second pick gives the chart a further person to
        // choose.
        int second = LeaveActivityTest.chooseApprover(activity, "研发部", "演示用户四").getId();
        // both approvers show beside the + tile, within the strip
        RecyclerView people = activity.findViewById(R.id.rc_people);
        // Idling the main looper lets the strip lay out its rows before they are counted. Two
        // approvers plus the add tile make three children, and each must lie within the strip's
        // width.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, people.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(people.getChildAt(i).getLeft() >= 0 && people.getChildAt(i).getRight() <= people.getWidth());
        }
        activity.findViewById(R.id.bt_commit).performClick();

        // The activity finishing marks the save as done, and only then is the logged saveOut.do
        // request read. Approvers go out as a JSON map from order ("1", "2") to user id, in the
        // order they were chosen.
        Looper.runUntil(activity::isFinishing, 10000);
        String sent = request("/oa/saveOut.do");
        assertTrue(sent, sent.contains("start=2026-12-21 14:00") && sent.contains("end=2026-12-21 17:00")
                && sent.contains("cause=拜访客户") && sent.contains("outArea=湖滨路8号") && sent.contains("approvers={\"1\":" + approver + ",\"2\":" + second + "}"));

        // With exactly one application listed, the newest is this outing. showsOnly also fails if
        // a leave or overtime caption appears.
        ExamineActivitiesTest.showsOnly(ExamineActivitiesTest.newestOfMyApplications(1), "演示用户一的外出申请", "开始时间",
                "2026-12-21 14:00", "结束时间", "2026-12-21 17:00", "外出时长", "外出地点", "湖滨路8号", "外出事由", "拜访客户", "附件");
    }

    @Test
    public void anOutingWithoutAPlaceIsNotSent() throws Exception {
        BusinessAwayActivity activity = Robolectric.buildActivity(BusinessAwayActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_leave_reason)).setText("拜访客户");
        // Here the reason is set before the times, and no place is entered at all.
        pickTime(activity, R.id.osi_start_time, 21, 14);
        pickTime(activity, R.id.osi_end_time, 21, 17);
        Looper.runUntil(() -> "3.0小时".equals(((OaSelectItem) activity.findViewById(R.id.osi_total_days)).getValue()), 10000);
        activity.findViewById(R.id.bt_commit).performClick();
        assertEquals("请输入外出地点", ShadowToast.getTextOfLatestToast());
        // Advancing the clock by 300 ms gives any delayed send a chance to run before the test
        // asserts that no request reached saveOut.do.
        Looper.advance(300);
        assertNull(request("/oa/saveOut.do"));
    }
}
