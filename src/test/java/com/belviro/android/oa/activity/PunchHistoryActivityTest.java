package com.belviro.android.oa.activity;

import static com.belviro.android.oa.activity.BankCardActivitiesTest.request;
import static com.belviro.android.oa.activity.BankCardActivitiesTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.view.MyTitleBar;
import com.belviro.android.oa.entity.ExamineInfo;
import com.belviro.android.oa.entity.PunchStartInfoEntity;
import com.belviro.android.oa.entity.PunchStartResEntity;
import com.belviro.android.oa.view.MonthDateView;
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

import java.util.Calendar;

/**
 * oa-6 monthly punch history (PunchHistoryActivity) and oa-7 the weekend page that links to it.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchHistoryActivityTest {

    private final Calendar today = Calendar.getInstance();

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    private static PunchStartResEntity rule() {
        PunchStartInfoEntity teamRule = new PunchStartInfoEntity();
        teamRule.setId(5);
        teamRule.setClockStartTime("09:00");
        teamRule.setClockEndTime("18:00");
        PunchStartResEntity start = new PunchStartResEntity();
        start.setTeamRule(teamRule);
        return start;
    }

    private static PunchHistoryActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PunchHistoryActivity.class)
                .putExtra("startInfoEntity", rule());
        return Robolectric.buildActivity(PunchHistoryActivity.class, intent).setup().get();
    }

    private void seedDay(String day, String record) throws Exception {
        seed("{\"replies\": {\"/oa/clock_recorder/get.do\": {\"resInfo\": {\"listRecorder\": [{\"yearMonthDay\": \"" + day + "\", "
                + record + "}]}}}}");
    }

    private String date(Calendar c) {
        return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private static String text(PunchHistoryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theHistoryAsksForThisMonthOfTheRuleAndShowsTodaysLatePunches() throws Exception {
        String day = date(today);
        seedDay(day, "\"firstClockTime\": \"" + day + " 09:30:00\", \"lastClockTime\": \"" + day + " 17:00:00\", "
                + "\"ifUnusual\": true, \"lateMissSeconds\": 1800, \"leaveEarlyMissSeconds\": 3600, "
                + "\"applicationResultVos\": [{\"applicationId\": 31, \"applicationType\": 1}]");
        PunchHistoryActivity activity = open();
        Looper.runUntil(() -> activity.findViewById(R.id.sc_calendar).getVisibility() == View.VISIBLE, 10000);

        String sent = request("/oa/clock_recorder/get.do");
        assertTrue(sent, sent.contains("year=" + today.get(Calendar.YEAR)) && sent.contains("month=" + (today.get(Calendar.MONTH) + 1))
                && sent.contains("teamRuleId=5"));
        assertEquals("09:00", text(activity, R.id.tv_come_time));
        assertEquals("18:00", text(activity, R.id.tv_away_time));
        assertEquals("迟到打卡09:30", text(activity, R.id.tv_come_card));
        assertEquals("早退打卡17:00", text(activity, R.id.tv_away_card));

        // The day's leave row opens the server's application, read-only.
        ExamineActivitiesTest.seedApplications(ExamineActivitiesTest.application(31, 1, "demo01", "demo02", null));
        ListView rows = activity.findViewById(R.id.lv_calendar_show);
        assertEquals(1, rows.getAdapter().getCount());
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_item_application_detail).performClick();
        Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamineDetailActivity.class.getName(), next.getComponent().getClassName());
        ExamineInfo application = (ExamineInfo) next.getSerializableExtra("examineInfo");
        assertEquals(31, application.getId());
        assertEquals("家中有事", application.getCause());
        assertEquals("演示用户二", application.getApproverVos().get(0).getRealName());
        assertEquals(0, next.getIntExtra("type", -1));
        assertEquals(1, next.getIntExtra("classify", -1));
        String asked = request("/oa/getApplication.do");
        assertTrue(asked, asked.contains("applicationId=31") && asked.contains("type=1"));
    }

    @Test
    public void aFilledPunchShowsAsFilledAndAPastDayWithoutPunchesAsMissed() throws Exception {
        String day = date(today);
        seedDay(day, "\"firstClockTime\": \"" + day + " 09:40:00\", \"inFillClockTime\": \"" + day + " 09:00:00\", "
                + "\"ifUnusual\": false, \"lateMissSeconds\": 2400");
        PunchHistoryActivity activity = open();
        Looper.runUntil(() -> activity.findViewById(R.id.sc_calendar).getVisibility() == View.VISIBLE, 10000);
        assertEquals("已补卡09:00", text(activity, R.id.tv_come_card));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_away_card).getVisibility());

        // The previous month: the same day number there is unusual with no punch at all.
        Calendar before = (Calendar) today.clone();
        before.set(Calendar.DAY_OF_MONTH, 1);
        before.add(Calendar.MONTH, -1);
        MonthDateView calendar = activity.findViewById(R.id.monthDateView);
        int selected = calendar.getmSelDay();
        before.set(Calendar.DAY_OF_MONTH, Math.min(selected, before.getActualMaximum(Calendar.DAY_OF_MONTH)));
        seedDay(date(before), "\"ifUnusual\": true");
        calendar.onLeftClick();
        Looper.runUntil(() -> "未打卡".equals(text(activity, R.id.tv_come_card)), 10000);
        assertEquals("未打卡", text(activity, R.id.tv_away_card));
        String sent = request("/oa/clock_recorder/get.do");
        assertTrue(sent, sent.contains("year=" + before.get(Calendar.YEAR)) && sent.contains("month=" + (before.get(Calendar.MONTH) + 1)));
    }

    @Test
    public void theWeekendPageLinksToTheHistoryWithTheRule() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PunchWeekendActivity.class).putExtra("startInfoEntity", rule());
        PunchWeekendActivity activity = Robolectric.buildActivity(PunchWeekendActivity.class, intent).setup().get();
        MyTitleBar bar = activity.findViewById(R.id.myTitleBar);
        assertEquals("打卡", bar.getTitleTextView().getText().toString());
        clickRight(bar);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PunchHistoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, ((PunchStartResEntity) next.getSerializableExtra("startInfoEntity")).getTeamRule().getId());
    }

    private static void clickRight(MyTitleBar bar) {
        bar.findViewById(R.id.ll_title_right).performClick();
    }
}
