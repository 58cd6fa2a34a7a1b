/*
 * Fills in the daily and weekly report form, picks its receivers through the company chart and its
 * attached team logs through the log picker, then checks the record StandInServers keeps for each
 * send. The screens are chained by hand: the test reads the intent the form started, builds that
 * screen from the intent and feeds the screen's result intent back with receiveResult. signIn and
 * writeLog are package-visible, so other tests can sign in as any demo user or leave behind a
 * report that has already been sent.
 */
package com.belviro.android.oa.activity;

import static com.belviro.android.oa.activity.BankCardActivitiesTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * Writing a daily or weekly report: the texts, a link, the receivers picked in the company
 * chart, then send; also the team members' logs chosen to go with it.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteDailyActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts signed in as the same user; the third test switches users through
        // signIn.
        signIn("demo01");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    /** Signs in as userid (after whoever was signed in) and gets his OA user. */
    static void signIn(String userid) throws Exception {
        // Logging out only when someone is signed in lets the first call in a test run with no
        // prior sign-in.
        if (MyApplication.instance.hmtUser != null) {
            ImApp.logOut();
        }
        ImApp.logIn(userid, "demo123");
        CompanyStructActivityTest.oaUser();
    }

    /**
     * Signs in as userid and sends a weekly report of that text to his colleagues in 研发部 (seed.json: demo01 and
     * demo02); answers the report's id at the stand-in.
     */
    static String writeLog(String userid, String finished) throws Exception {
        signIn(userid);
        // A weekly report is used because only that kind shows the help field filled in below.
        WriteDailyActivity activity = open("weekly");
        ((EditText) activity.findViewById(R.id.et_today_complete)).setText(finished);
        ((EditText) activity.findViewById(R.id.et_need_help)).setText("需要测试");
        chooseReceivers(activity);
        activity.findViewById(R.id.btn_submit).performClick();
        Looper.runUntil(activity::isFinishing, 10000);
        List<Map<String, String>> logs = StandInServers.http().getRecords("/oa/recorder");
        // Takes the last record in the list as the report just sent. Its id is what the team-work
        // field of a later report refers to.
        return logs.get(logs.size() - 1).get("id");
    }

    private static WriteDailyActivity open(String type) {
        // The type extra picks the report kind. Per the assertions, "weekly" is stored as workType
        // 1 and "daily" as 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteDailyActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(WriteDailyActivity.class, intent).setup().get();
    }

    /** Chooses 研发部 in the company chart: its people but the writer. */
    private static void chooseReceivers(WriteDailyActivity activity) throws Exception {
        RecyclerView people = activity.findViewById(R.id.rv_addperson);
        // The list is measured and laid out by hand at 480 by 100 so that its view holders exist
        // and can be found by adapter position.
        people.measure(0, 0);
        people.layout(0, 0, 480, 100);
        // The last position in the person list is the add tile that opens the chart.
        people.findViewHolderForAdapterPosition(people.getAdapter().getItemCount() - 1).itemView.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompanyStructActivity.class.getName(), picker.getComponent().getClassName());
        // Type 2 is the mode the form asks the chart to open in; the test checks the value without
        // interpreting it.
        assertEquals(2, picker.getIntExtra("type", -1));
        CompanyStructActivityTest.emptyChart();
        // The chart is built from the very intent the form started, so it sees the same extras.
        CompanyStructActivity chart = Robolectric.buildActivity(CompanyStructActivity.class, picker).setup().get();
        CompanyStructActivityTest.row(chart, "研发部").findViewById(R.id.iv_layer_item_select).performClick();
        chart.findViewById(R.id.ll_bottom_right_submit).performClick();
        // Feeding the chart's result back as RESULT_OK for that intent runs the form's
        // onActivityResult as if the chart had returned.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, shadowOf(chart).getResultIntent());
    }

    @Test
    public void aWeeklyReportIsSentWithItsTextsLinkAndReceivers() throws Exception {
        WriteDailyActivity activity = open("weekly");
        ((EditText) activity.findViewById(R.id.et_today_complete)).setText("完成了首页改版");
        ((EditText) activity.findViewById(R.id.et_today_unfinished)).setText("无");
        ((EditText) activity.findViewById(R.id.et_next_plan)).setText("上线");
        ((EditText) activity.findViewById(R.id.et_need_help)).setText("需要测试协助");

        // The link button opens a dialog, which is read here as the latest dialog shown.
        Touch.tap(activity.findViewById(R.id.iv_addurl));
        Dialog link = ShadowDialog.getLatestDialog();
        ((EditText) link.findViewById(R.id.et_url_name)).setText("设计稿");
        ((EditText) link.findViewById(R.id.et_url)).setText("http://example.com/d");
        // The workAttached check below shows the link is stored as name::url with a semicolon
        // after it.
        link.findViewById(R.id.tv_url_ok).performClick();

        chooseReceivers(activity);
        activity.findViewById(R.id.btn_submit).performClick();

        Looper.runUntil(activity::isFinishing, 10000);
        // The success toast is still the latest toast once the form has finished.
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> logs = StandInServers.http().getRecords("/oa/recorder");
        assertEquals(1, logs.size());
        Map<String, String> log = logs.get(0);
        assertEquals("完成了首页改版", log.get("workFinished"));
        assertEquals("上线", log.get("workGoal"));
        assertEquals("需要测试协助", log.get("workCoordinate"));
        assertEquals("1", log.get("workType"));
        assertEquals("设计稿::http://example.com/d;", log.get("workAttached"));
        // Only the colleague's id is sent, wrapped in colons, because the writer is left out of
        // the department's people.
        assertEquals(":" + StandInServers.users().find("demo02").getId() + ":", log.get("receivers"));
    }

    @Test
    public void aDailyReportHasNoHelpFieldAndNeedsAReceiver() throws Exception {
        WriteDailyActivity activity = open("daily");
        // A daily report hides the whole help row, so its field is not shown either.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.ll_help).getVisibility());
        assertFalse(activity.findViewById(R.id.et_need_help).isShown());
        activity.findViewById(R.id.btn_submit).performClick();
        // With no receiver chosen, the send is refused before any request is made.
        assertEquals("请选择发送人", ShadowToast.getTextOfLatestToast());
        Looper.advance(300);
        // addRecorder is the send path, and null means no such request was recorded.
        assertNull(request("/oa/recorder/addRecorder.do"));
        assertFalse(activity.isFinishing());
        // the back arrow and 返回 leave it
        Touch.tap(activity.findViewById(R.id.ly_back));
        // Tapping the back row alone finishes the form.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void teamMembersLogsChosenInTheLogPickerGoWithTheReport() throws Exception {
        // a colleague's report to me, which I attach to mine
        String colleagues = writeLog("demo02", "接口联调");
        // The colleague's report went to 研发部, which includes the first user. Signing back in as
        // that user lets the report appear in the log picker.
        signIn("demo01");
        WriteDailyActivity activity = open("daily");
        RecyclerView logs = activity.findViewById(R.id.rv_addlog);
        logs.measure(0, 0);
        logs.layout(0, 0, 480, 100);
        // The last position in the log list is the add tile that opens the log picker.
        logs.findViewHolderForAdapterPosition(logs.getAdapter().getItemCount() - 1).itemView.performClick();
        Intent pickerIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectLogActivity.class.getName(), pickerIntent.getComponent().getClassName());

        SelectLogActivity picker = Robolectric.buildActivity(SelectLogActivity.class, pickerIntent).setup().get();
        RecyclerView received = picker.findViewById(R.id.rv_selectlog);
        // The picker fills its list asynchronously, so each poll lays the list out again until
        // exactly one log, the colleague's, has a view holder.
        Looper.runUntil(() -> {
            received.measure(0, 0);
            received.layout(0, 0, 480, 800);
            return received.getAdapter().getItemCount() == 1 && received.findViewHolderForAdapterPosition(0) != null;
        }, 10000);
        // Clicking the row selects that log, and confirm returns it with RESULT_OK.
        received.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(activity).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        ((EditText) activity.findViewById(R.id.et_today_complete)).setText("联调完成");
        chooseReceivers(activity);
        activity.findViewById(R.id.btn_submit).performClick();
        Looper.runUntil(activity::isFinishing, 10000);
        // Index 1 is this report; index 0 is the colleague's weekly report sent earlier.
        Map<String, String> log = StandInServers.http().getRecords("/oa/recorder").get(1);
        // The team-work field lists the chosen log ids, each followed by a semicolon.
        assertEquals(colleagues + ";", log.get("teamWork"));
        // workType 0 marks the daily report.
        assertEquals("0", log.get("workType"));
    }
}
