package com.belviro.android.oa.activity;

import static com.belviro.android.oa.activity.BankCardActivitiesTest.request;
import static com.belviro.android.oa.activity.BankCardActivitiesTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.belviro.android.common.view.MyTitleBar;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.oa.entity.ExamineInfo;
import com.belviro.android.oa.entity.PunchInfoEntity;
import com.belviro.android.oa.entity.PunchStartInfoEntity;
import com.belviro.android.oa.entity.PunchStartResEntity;
import com.belviro.android.oa.view.MonthDateView;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Punching (PunchActivity, with the result it opens), the monthly punch history (PunchHistoryActivity)
 * and the weekend page that links to it.
 */
@RunWith(RobolectricTestRunner.class)
// Text measures as on a device, so a day's rows fit the height the history gives its list (the adapter's estimate in dp).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PunchHistoryActivityTest {

    private final Calendar today = Calendar.getInstance();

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
     * The clock rule (id 5) the back office set for demo01's company (seed.json's 湖畔科技): its hours, its working
     * days of the week (1 Monday to 7 Sunday) and a 300 m circle round 120.15, 30.28 to punch in.
     */
    static void seedRule(String start, String end, String workDays) throws Exception {
        seed("{\"lists\": {\"/oa/team_rule/get.do\": \"rules\"}, \"data\": {\"rules\": [{\"id\": 5, \"teamName\": \"湖畔科技\", "
                + "\"clockStartTime\": \"" + start + "\", \"clockEndTime\": \"" + end + "\", \"workDays\": \"" + workDays + "\", "
                + "\"clockLongitude\": 120.15, \"clockLatitude\": 30.28, \"clockRange\": 300}]}}");
    }

    /** The punch screen once the AMap client's fix at the rule's place has brought the server's rule. */
    private static PunchActivity punchScreen() throws Exception {
        PunchActivity activity = Robolectric.buildActivity(PunchActivity.class).setup().get();
        // without the location permission it is asked for
        shadowOf(activity).clearNextStartedActivities();
        fixAt(activity, 120.15, 30.28);
        Looper.runUntil(() -> text(activity, R.id.tv_hint_bottom).length() > 0, 10000);
        return activity;
    }

    /** Taps the punch button (and goes on past the early clock-off warning); answers the punch the result screen shows. */
    private static PunchInfoEntity punch(PunchActivity activity) throws Exception {
        return (PunchInfoEntity) punched(activity).getSerializableExtra("entity");
    }

    /** Taps the punch button as punch() does; answers the result screen's intent. */
    private static Intent punched(PunchActivity activity) throws Exception {
        tapOnPunchScreen(activity, R.id.rl_punch_punching);
        PopupWindow[] early = new PopupWindow[1];
        Looper.runUntil(() -> {
            early[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shadowOf(activity).peekNextStartedActivity() != null
                    || early[0] != null && early[0].isShowing() && early[0].getContentView().findViewById(R.id.tv_pop_submit) != null;
        }, 10000);
        if (shadowOf(activity).peekNextStartedActivity() == null) {
            Touch.tap(early[0].getContentView().findViewById(R.id.tv_pop_submit));
            Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        }
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(PunchResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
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

    private String date(Calendar c) {
        return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void punchesGetTheRulesVerdictsAndTheHistoryOfTheRuleShowsThemWithTodaysLeave() throws Exception {
        // a working day from 00:00 to 24:00: a punch now comes late, a second one leaves early
        seedRule("00:00", "24:00", "1,2,3,4,5,6,7");
        String day = date(today);
        ExamineActivitiesTest.seedApplications(ExamineActivitiesTest.application(30, 1, "demo01", "demo02", null,
                "\"start\": \"" + day + " 00:00\"", "\"end\": \"" + day + " 08:00\""),
                ExamineActivitiesTest.application(31, 1, "demo01", "demo02", null,
                "\"start\": \"" + day + " 00:00\"", "\"end\": \"" + day + " 23:00\""));
        PunchActivity punching = punchScreen();
        // the punch button holds its word (上班打卡...) beside the time
        assertSame(punching.findViewById(R.id.tv_punch_time).getParent(), punching.findViewById(R.id.tv_punch_hint).getParent());
        PunchInfoEntity in = punch(punching);
        assertEquals(1, in.getStatus());
        assertEquals(1, in.getClockType());
        PunchInfoEntity out = punch(punching);
        assertEquals(2, out.getStatus());
        assertEquals(2, out.getClockType());

        clickRight(punching.findViewById(R.id.myTitleBar));
        PunchHistoryActivity activity = Robolectric.buildActivity(PunchHistoryActivity.class, shadowOf(punching).getNextStartedActivity()).setup().get();
        Looper.runUntil(() -> activity.findViewById(R.id.sc_calendar).getVisibility() == View.VISIBLE, 10000);

        String sent = request("/oa/clock_recorder/get.do");
        assertTrue(sent, sent.contains("year=" + today.get(Calendar.YEAR)) && sent.contains("month=" + (today.get(Calendar.MONTH) + 1))
                && sent.contains("teamRuleId=5"));
        assertEquals("00:00", text(activity, R.id.tv_come_time));
        // the clock-in time stands on the line of its word
        View come = activity.findViewById(R.id.tv_come), comeTime = activity.findViewById(R.id.tv_come_time);
        assertTrue("上班".equals(text(activity, R.id.tv_come)) && come.getTop() < comeTime.getBottom() && comeTime.getTop() < come.getBottom());
        assertEquals("24:00", text(activity, R.id.tv_away_time));
        SimpleDateFormat minute = new SimpleDateFormat("HH:mm");
        assertEquals("迟到打卡" + minute.format(in.getClockTime()), text(activity, R.id.tv_come_card));
        assertEquals("早退打卡" + minute.format(out.getClockTime()), text(activity, R.id.tv_away_card));

        // The day's second leave row (below the 640dp screen until the day's panel scrolls) opens the server's application, read-only.
        ListView rows = activity.findViewById(R.id.lv_calendar_show);
        assertEquals(2, rows.getAdapter().getCount());
        // the day's panel has been told to scroll to its top (smoothScrollTo); a frame ends that before a touch
        Looper.advance(300);
        activity.findViewById(R.id.sc_calendar).computeScroll();
        Touch.tap(rows.getChildAt(1).findViewById(R.id.tv_item_application_detail));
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

    /** A fix handed to the punch screen's location listener, as the AMap client hands it. */
    private static void fixAt(PunchActivity activity, double longitude, double latitude) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        activity.mLocationListener.onLocationChanged(fix);
    }

    private static void tapOnPunchScreen(PunchActivity activity, int id) throws Exception {
        java.lang.reflect.Field last = PunchActivity.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        activity.findViewById(id).performClick();
    }

    @Test
    public void aPunchTheServerRefusedIsNotSentByALaterRefresh() throws Exception {
        seedRule("00:00", "24:00", "1,2,3,4,5,6,7");
        PunchActivity punching = punchScreen();
        // out of the rule's range the punch asks first; meanwhile demo01 is taken out of the clock rule
        fixAt(punching, 120.20, 30.28);
        tapOnPunchScreen(punching, R.id.rl_punch_punching);
        Looper.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 10000);
        View ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        seed("{\"lists\": {\"/oa/team_rule/get.do\": \"rules\"}, \"data\": {\"rules\": []}}");
        Touch.tap(ask.findViewById(R.id.tv_pop_submit));
        Looper.runUntil(() -> "您不在考勤组内".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // back in the rule and in its range, a refresh only shows where he is
        seedRule("00:00", "24:00", "1,2,3,4,5,6,7");
        fixAt(punching, 120.15, 30.28);
        tapOnPunchScreen(punching, R.id.iv_punch_refresh);
        Looper.runUntil(() -> "已进入考勤范围".equals(text(punching, R.id.tv_punch_range)), 10000);
        long settled = System.currentTimeMillis() + 1000;
        Looper.runUntil(() -> System.currentTimeMillis() > settled || shadowOf(punching).peekNextStartedActivity() != null, 5000);
        assertNull(shadowOf(punching).getNextStartedActivity());
        assertTrue(StandInServers.http().getRecords("/oa/clock_recorder").isEmpty());
    }

    @Test
    public void aClockInUnderAnAgreedOutingReadsOnTime() throws Exception {
        // the clock-in at 00:00 lies in my outing, agreed by demo02, so a punch now is not late
        seedRule("00:00", "24:00", "1,2,3,4,5,6,7");
        ExamineActivitiesTest.seedApplications(ExamineActivitiesTest.application(61, 2, "demo01", "demo02", "1",
                "\"start\": \"" + date(today) + " 00:00\"", "\"end\": \"" + date(today) + " 23:00\""));
        Intent result = punched(punchScreen());
        assertEquals("打卡成功", text(Robolectric.buildActivity(PunchResultActivity.class, result).setup().get(), R.id.tv_punch_result));
    }

    @Test
    public void anAgreedFillInShowsAsFilledAndAPastWorkingDayWithoutPunchesAsMissed() throws Exception {
        seedRule("09:00", "18:00", "1,2,3,4,5,6,7");
        // my fill-in for today's clock-on, agreed by demo02
        ExamineActivitiesTest.seedApplications(ExamineActivitiesTest.application(41, 4, "demo01", "demo02", "1",
                "\"fillClockType\": 1", "\"fillClockDate\": \"" + date(today) + " 09:00\""));
        PunchHistoryActivity activity = open();
        Looper.runUntil(() -> activity.findViewById(R.id.sc_calendar).getVisibility() == View.VISIBLE, 10000);
        assertEquals("已补卡09:00", text(activity, R.id.tv_come_card));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_away_card).getVisibility());

        // The previous month: the same day number there is a working day without a punch.
        Calendar before = (Calendar) today.clone();
        before.set(Calendar.DAY_OF_MONTH, 1);
        before.add(Calendar.MONTH, -1);
        MonthDateView calendar = activity.findViewById(R.id.monthDateView);
        int selected = calendar.getmSelDay();
        before.set(Calendar.DAY_OF_MONTH, Math.min(selected, before.getActualMaximum(Calendar.DAY_OF_MONTH)));
        calendar.onLeftClick();
        Looper.runUntil(() -> "未打卡".equals(text(activity, R.id.tv_come_card)), 10000);
        assertEquals("未打卡", text(activity, R.id.tv_away_card));
        String sent = request("/oa/clock_recorder/get.do");
        assertTrue(sent, sent.contains("year=" + before.get(Calendar.YEAR)) && sent.contains("month=" + (before.get(Calendar.MONTH) + 1)));

        // A touch on the calendar's middle (a Wednesday of the month's middle weeks) picks that day, another working day without a punch.
        // The screen shows the month before it is touched: it is drawn, as a device draws it after the change.
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        Touch.tap(calendar);
        before.set(Calendar.DAY_OF_MONTH, calendar.getmSelDay());
        assertEquals(Calendar.WEDNESDAY, before.get(Calendar.DAY_OF_WEEK));
        assertEquals("未打卡", text(activity, R.id.tv_come_card));
    }

    @Test
    public void aMonthTheServerRefusesShowsNoneOfTheShownMonthsPunches() throws Exception {
        seedRule("10:00", "24:00", "1,2,3,4,5,6,7");
        seed("{\"lists\": {\"/oa/clock_recorder/clock.do\": \"punches\"}, \"data\": {\"punches\": ["
                + "{\"userName\": \"demo01\", \"createTime\": \"" + date(today) + " 10:00:00\"}]}}");
        PunchHistoryActivity activity = open();
        Looper.runUntil(() -> "上班打卡10:00".equals(text(activity, R.id.tv_come_card)), 10000);

        // demo01 is taken out of the clock rule; the previous month is refused
        seed("{\"lists\": {\"/oa/team_rule/get.do\": \"rules\"}, \"data\": {\"rules\": []}}");
        MonthDateView calendar = activity.findViewById(R.id.monthDateView);
        calendar.onLeftClick();
        Looper.runUntil(() -> "您不在考勤组内".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_come_card).getVisibility());
        java.lang.reflect.Field dots = MonthDateView.class.getDeclaredField("daysHasThingList");
        dots.setAccessible(true);
        assertTrue(((java.util.List<?>) dots.get(calendar)).isEmpty());
    }

    /** The previous month's day with today's number (its last day when it has fewer), the day selected there. */
    private Calendar sameDayLastMonth() {
        Calendar before = (Calendar) today.clone();
        before.set(Calendar.DAY_OF_MONTH, 1);
        before.add(Calendar.MONTH, -1);
        before.set(Calendar.DAY_OF_MONTH, Math.min(today.get(Calendar.DAY_OF_MONTH), before.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return before;
    }

    @Test
    public void todaysClockOffIsNotMissedBeforeItsTimeButAPastDaysIs() throws Exception {
        // clock-off at 24:00: today's has not come yet whenever the test runs
        seedRule("10:00", "24:00", "1,2,3,4,5,6,7");
        Calendar before = sameDayLastMonth();
        // a clock-in at 10:00 today and one on the previous month's day with today's number, neither with its clock-off
        seed("{\"lists\": {\"/oa/clock_recorder/clock.do\": \"punches\"}, \"data\": {\"punches\": ["
                + "{\"userName\": \"demo01\", \"createTime\": \"" + date(today) + " 10:00:00\"}, "
                + "{\"userName\": \"demo01\", \"createTime\": \"" + date(before) + " 10:00:00\"}]}}");
        PunchHistoryActivity activity = open();
        Looper.runUntil(() -> activity.findViewById(R.id.sc_calendar).getVisibility() == View.VISIBLE, 10000);
        MonthDateView calendar = activity.findViewById(R.id.monthDateView);
        java.lang.reflect.Field dots = MonthDateView.class.getDeclaredField("daysHasThingList");
        dots.setAccessible(true);
        assertTrue(dots.get(calendar).toString(), !((java.util.List<?>) dots.get(calendar)).contains(today.get(Calendar.DAY_OF_MONTH)));
        assertEquals("上班打卡10:00", text(activity, R.id.tv_come_card));

        calendar.onLeftClick();
        Looper.runUntil(() -> "未打卡".equals(text(activity, R.id.tv_away_card)), 10000);
        assertTrue(((java.util.List<?>) dots.get(calendar)).contains(before.get(Calendar.DAY_OF_MONTH)));
    }

    @Test
    public void aPastWorkingDayOnAnAgreedLeaveIsNotMissedButTheOthersAre() throws Exception {
        seedRule("09:00", "18:00", "1,2,3,4,5,6,7");
        // the previous month, the day with today's number (the one selected there): my full-day leave, agreed by demo02
        Calendar before = sameDayLastMonth();
        ExamineActivitiesTest.seedApplications(ExamineActivitiesTest.application(51, 1, "demo01", "demo02", "1",
                "\"start\": \"" + date(before) + " 09:00\"", "\"end\": \"" + date(before) + " 18:00\""));
        PunchHistoryActivity activity = open();
        Looper.runUntil(() -> activity.findViewById(R.id.sc_calendar).getVisibility() == View.VISIBLE, 10000);
        MonthDateView calendar = activity.findViewById(R.id.monthDateView);
        calendar.onLeftClick();
        ListView rows = activity.findViewById(R.id.lv_calendar_show);
        Looper.runUntil(() -> rows.getAdapter().getCount() == 1, 10000);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_come_card).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_away_card).getVisibility());
        java.lang.reflect.Field dots = MonthDateView.class.getDeclaredField("daysHasThingList");
        dots.setAccessible(true);
        java.util.List<?> red = (java.util.List<?>) dots.get(calendar);
        assertEquals(before.getActualMaximum(Calendar.DAY_OF_MONTH) - 1, red.size());
        assertTrue(red.toString(), !red.contains(before.get(Calendar.DAY_OF_MONTH)));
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
        Touch.tap(bar.findViewById(R.id.ll_title_right));
    }
}
