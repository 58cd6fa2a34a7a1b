package com.belviro.android.oa.activity;

import static com.belviro.android.oa.activity.BankCardActivitiesTest.request;
import static com.belviro.android.oa.activity.BankCardActivitiesTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.belviro.android.hmt.ImApp;
import com.belviro.android.oa.entity.OaUserEntity;
import com.belviro.android.oa.view.CusPickerView;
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

import java.util.List;
import java.util.Map;

/**
 * Applying for leave: type, start and end (the server gives the length), reason, approver (the company
 * chart's picker answers with the chosen colleague), then submit.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveActivityTest {

    /** The clock rule the back office set for demo01's company (seed.json's teamName). */
    static final String CLOCK_RULE = "{\"lists\": {\"/oa/team_rule/get.do\": \"rules\"}, \"data\": {\"rules\": "
            + "[{\"teamName\": \"湖畔科技\", \"clockStartTime\": \"09:00\", \"clockEndTime\": \"18:00\"}]}}";

    @Before
    public void setUp() throws Exception {
        // Signing in comes first; the OA user set up next belongs to this session.
        ImApp.logIn("demo01", "demo123");
        CompanyStructActivityTest.oaUser();
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    /**
     * Each tap on an item opens a new popup window, so the latest one is the one just opened.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The click goes to the value row inside the OaSelectItem; pickTime relies on this opening the
     * popup it then reads.
     */
    private static void tapItem(Activity activity, int id) {
        ((OaSelectItem) activity.findViewById(id)).findViewById(R.id.ly_select_value).performClick();
    }

    private static void pickTime(Activity activity, int id, int year, int month, int day, int hour, int minute) {
        tapItem(activity, id);
        View pop = popup().getContentView();
        ((DatePicker) pop.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
        TimePicker time = pop.findViewById(R.id.time_picker);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        // Confirming with tv_submit is what writes the chosen time into the item.
        Touch.tap(pop.findViewById(R.id.tv_submit));
    }

    private static String value(Activity activity, int id) {
        return ((OaSelectItem) activity.findViewById(id)).getValue();
    }

    /** Picks the approver of the form in the company chart, along the rows named {@code path}; returns him. */
    static OaUserEntity chooseApprover(Activity activity, String... path) throws Exception {
        RecyclerView people = activity.findViewById(R.id.rc_people);
        // Idling the main looper brings the strip's adapter and holders up to date before its last
        // position is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the + tile, beside the approvers picked before
        RecyclerView.ViewHolder add = people.findViewHolderForAdapterPosition(people.getAdapter().getItemCount() - 1);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out; the
        // assertion fails with a readable message instead of a NullPointerException.
        assertTrue("the + tile is in the strip", add != null);
        Touch.tap(add.itemView);
        // Robolectric does not launch the picker, so the intent is taken here and used to build
        // the chart activity below.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyStructActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("type", -1));
        CompanyStructActivityTest.emptyChart();
        CompanyStructActivity chart = Robolectric.buildActivity(CompanyStructActivity.class, picker).setup().get();
        CompanyStructActivityTest.tap(chart, path);
        // The chart's result is delivered as RESULT_OK, as onActivityResult would get it; the same
        // intent's selectUser extra is returned.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, shadowOf(chart).getResultIntent());
        return (OaUserEntity) shadowOf(chart).getResultIntent().getSerializableExtra("selectUser");
    }

    @Test
    public void aCompleteLeaveFormIsSentWithTheServersLengthAndTheApprover() throws Exception {
        // The rule must be seeded before the activity is built and asks for the length.
        seed(CLOCK_RULE);
        LeaveActivity activity = Robolectric.buildActivity(LeaveActivity.class).setup().get();

        tapItem(activity, R.id.osi_leave_type);
        View types = popup().getContentView();
        ((CusPickerView) types.findViewById(R.id.picker)).setValue(1);
        Touch.tap(types.findViewById(R.id.tv_submit));
        assertEquals("事假", value(activity, R.id.osi_leave_type));

        // The picks are 09:10 and 11:40, yet the request carries 09:00 and 11:30, so the minutes
        // go out as 00 or 30.
        pickTime(activity, R.id.osi_start_time, 2026, 12, 21, 9, 10);
        pickTime(activity, R.id.osi_end_time, 2026, 12, 22, 11, 40);
        // Waits up to 10 s for the server's answer to reach the total item. Under the 09:00–18:00
        // rule, 9 h on the 21st and 2.5 h on the 22nd make 11.5 h, shown as 1 day and 2.5 h.
        Looper.runUntil(() -> "1天2.5小时".equals(value(activity, R.id.osi_total_days)), 10000);
        String asked = request("/oa/getTimeLength.do");
        assertTrue(asked, asked.contains("startTime=2026-12-21 09:00") && asked.contains("endTime=2026-12-22 11:30"));

        ((EditText) activity.findViewById(R.id.ed_leave_reason)).setText("家中有事");
        // The id is read up front so the approvers field can be compared; it maps "1" to demo02's
        // id.
        int approver = StandInServers.users().find("demo02").getId();
        chooseApprover(activity, "研发部", "演示用户二");
        activity.findViewById(R.id.bt_commit).performClick();

        // The activity finishing marks the submit as done; exactly one leave record must follow.
        Looper.runUntil(activity::isFinishing, 10000);
        List<Map<String, String>> leaves = StandInServers.http().getRecords("/oa/leave");
        assertEquals(1, leaves.size());
        Map<String, String> leave = leaves.get(0);
        assertEquals("2", leave.get("leaveType"));
        assertEquals("2026-12-21 09:00", leave.get("start"));
        assertEquals("2026-12-22 11:30", leave.get("end"));
        assertEquals("11.5", leave.get("timeLength"));
        assertEquals("1天2.5小时", leave.get("timeLengthString"));
        assertEquals("家中有事", leave.get("cause"));
        assertEquals("{\"1\":" + approver + "}", leave.get("approvers"));

        // It is listed among my applications with its type and times, and its detail shows a leave's fields only,
        // my department and the approver whose turn it is.
        ExamineDetailActivity detail = ExamineActivitiesTest.newestOfMyApplications(1);
        RecyclerView chain = detail.findViewById(R.id.rc_examine_people);
        // Measuring and laying out the chain creates its rows as views, so their texts can be
        // read.
        chain.measure(0, 0);
        chain.layout(0, 0, 480, 800);
        ExamineActivitiesTest.showsOnly(detail, "演示用户一的事假申请", "研发部", "请假类型", "事假", "开始时间", "2026-12-21 09:00",
                "结束时间", "2026-12-22 11:30", "请假时长", "1天2.5小时", "请假事由", "家中有事", "附件", "演示用户二", "审批中");
    }

    @Test
    public void anEndBeforeTheStartIsRefusedAndAnIncompleteFormIsNotSent() throws Exception {
        LeaveActivity activity = Robolectric.buildActivity(LeaveActivity.class).setup().get();
        // On an empty form the leave type is the first thing checked.
        activity.findViewById(R.id.bt_commit).performClick();
        assertEquals("请选择请假类型", ShadowToast.getTextOfLatestToast());

        pickTime(activity, R.id.osi_start_time, 2026, 12, 21, 9, 0);
        // An end a day before the start is refused with a toast, and the end item goes back to
        // 请选择.
        pickTime(activity, R.id.osi_end_time, 2026, 12, 20, 9, 0);
        assertEquals("结束时间不能低于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("请选择", value(activity, R.id.osi_end_time));
        // Moving the looper 300 ms on lets anything posted with a delay run before checking that
        // no save request was made.
        Looper.advance(300);
        assertNull(request("/oa/saveLeave.do"));
        assertFalse(activity.isFinishing());
        // 返回 leaves the form
        Touch.tap(activity.findViewById(R.id.rl_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAClockRuleTheLeaveCannotBeSent() throws Exception {
        LeaveActivity activity = Robolectric.buildActivity(LeaveActivity.class).setup().get();
        tapItem(activity, R.id.osi_leave_type);
        // Confirming without moving the picker takes its initial value as the type.
        popup().getContentView().findViewById(R.id.tv_submit).performClick();
        pickTime(activity, R.id.osi_start_time, 2026, 12, 21, 9, 0);
        pickTime(activity, R.id.osi_end_time, 2026, 12, 21, 18, 0);
        // With no rule seeded, the length request answers with the 没有打卡规则 toast.
        Looper.runUntil(() -> "没有打卡规则".equals(ShadowToast.getTextOfLatestToast()), 10000);
        ((EditText) activity.findViewById(R.id.ed_leave_reason)).setText("家中有事");
        chooseApprover(activity, "研发部", "演示用户二");
        activity.findViewById(R.id.bt_commit).performClick();
        // Even with every field filled, the submit is refused while there is no clock rule.
        assertEquals("没有打卡规则，无法提交", ShadowToast.getTextOfLatestToast());
        Looper.advance(300);
        assertNull(request("/oa/saveLeave.do"));
    }
}
