/*
 * Fills in the overtime form against StandInServers and checks what reaches the server. pick()
 * drives the shared day-hour-minute popup for either end. Once both ends are set, the screen asks
 * the server for the length, so the tests wait on the length label instead of reading it at once.
 * The tests cover a full send and its listing, a failed recalculation after the servers stop, and
 * the refusal of both an end before the start and a form without a reason.
 */
package com.belviro.android.oa.activity;

import static com.belviro.android.oa.activity.BankCardActivitiesTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.belviro.android.hmt.ImApp;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Applying for overtime: day, hour and half hour for both ends, the server's length, reason and
 * approver.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOverTimeActivityTest {

    /**
     * Today's local date in the picker's format, taken when each test instance is built and used
     * as the day part of every expected value.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo01", "demo123");
        CompanyStructActivityTest.oaUser();
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    /**
     * Opens the time popup for one end, picks today by its label, then the hour and minute, and
     * confirms.
     */
    private static void pick(WorkOverTimeActivity activity, int item, String hour, String minute) {
        ((OaSelectItem) activity.findViewById(item)).findViewById(R.id.ly_select_value).performClick();
        // The picker just opened is the latest popup the application has shown.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((CusPickerView) pop.findViewById(R.id.cpv_week)).setSelected("今天");
        ((CusPickerView) pop.findViewById(R.id.cpv_hour)).setSelected(hour);
        ((CusPickerView) pop.findViewById(R.id.cpv_minute)).setSelected(minute);
        Touch.tap(pop.findViewById(R.id.tv_ok));
    }

    private static String value(Activity activity, int id) {
        return ((OaSelectItem) activity.findViewById(id)).getValue();
    }

    @Test
    public void anOvertimeOfTodayIsSentWithTheServersLengthAndTheApprover() throws Exception {
        WorkOverTimeActivity activity = Robolectric.buildActivity(WorkOverTimeActivity.class).setup().get();
        pick(activity, R.id.osi_start_time, "18", "00");
        pick(activity, R.id.osi_end_time, "20", "30");
        assertEquals(today + " 18:00", value(activity, R.id.osi_start_time));
        assertEquals(today + " 20:30", value(activity, R.id.osi_end_time));
        // 18:00 to 20:30 is two and a half hours, which the screen shows as "2.5小时" once the
        // server's answer arrives.
        Looper.runUntil(() -> "2.5小时".equals(value(activity, R.id.osi_total_days)), 10000);
        String asked = request("/oa/getOverTimeTimeLength.do");
        // The length request carries both ends in the same format the items display.
        assertTrue(asked, asked.contains("start=" + today + " 18:00") && asked.contains("end=" + today + " 20:30"));

        ((EditText) activity.findViewById(R.id.ed_leave_reason)).setText("版本上线");
        int approver = LeaveActivityTest.chooseApprover(activity, "研发部", "演示用户二").getId();

        activity.findViewById(R.id.bt_commit).performClick();
        Looper.runUntil(activity::isFinishing, 10000);
        List<Map<String, String>> overtimes = StandInServers.http().getRecords("/oa/overtime");
        // Exactly one overtime record shows the commit was sent once.
        assertEquals(1, overtimes.size());
        assertEquals("版本上线", overtimes.get(0).get("cause"));
        assertEquals(today + " 18:00", overtimes.get(0).get("start"));
        assertEquals(today + " 20:30", overtimes.get(0).get("end"));
        // The stored length is the bare number, without the unit shown on screen.
        assertEquals("2.5", overtimes.get(0).get("timeLength"));
        // A single approver is keyed "1".
        assertEquals("{\"1\":" + approver + "}", overtimes.get(0).get("approvers"));

        ExamineActivitiesTest.showsOnly(ExamineActivitiesTest.newestOfMyApplications(1), "演示用户一的加班申请", "开始时间",
                today + " 18:00", "结束时间", today + " 20:30", "加班时长", "2.5小时", "加班事由", "版本上线");
    }

    @Test
    public void aFailedRecalculationClearsTheEarlierLength() throws Exception {
        WorkOverTimeActivity activity = Robolectric.buildActivity(WorkOverTimeActivity.class).setup().get();
        pick(activity, R.id.osi_start_time, "18", "00");
        pick(activity, R.id.osi_end_time, "20", "30");
        Looper.runUntil(() -> "2.5小时".equals(value(activity, R.id.osi_total_days)), 10000);
        // With the servers stopped, the next length request fails.
        StandInServers.stop();
        pick(activity, R.id.osi_end_time, "21", "30");
        // The failed recalculation empties the label instead of leaving 2.5 hours beside the new
        // 21:30 end.
        Looper.runUntil(() -> value(activity, R.id.osi_total_days).isEmpty(), 10000);
    }

    @Test
    public void anEndBeforeTheStartIsRefusedAndAFormWithoutReasonIsNotSent() throws Exception {
        WorkOverTimeActivity activity = Robolectric.buildActivity(WorkOverTimeActivity.class).setup().get();
        pick(activity, R.id.osi_start_time, "18", "00");
        // 17:30 is before the 18:00 start, so the pick is refused with a toast.
        pick(activity, R.id.osi_end_time, "17", "30");
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        // The refused end goes back to its placeholder text.
        assertEquals("请选择", value(activity, R.id.osi_end_time));

        activity.findViewById(R.id.bt_commit).performClick();
        // No reason was entered, so the reason check fires.
        assertEquals("请输入加班事由", ShadowToast.getTextOfLatestToast());
        Looper.advance(300);
        // A send would have been recorded within the 300 ms just advanced, and none was.
        assertNull(request("/oa/saveOvertime.do"));
        // the banner's close takes the banner with it
        View close = activity.findViewById(R.id.rl_delete);
        Touch.tap(close);
        // isShown is false once the view or any of its ancestors is no longer visible.
        assertTrue(!close.isShown());
    }
}
