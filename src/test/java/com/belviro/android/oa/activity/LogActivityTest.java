package com.belviro.android.oa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.oa.fragment.ReceivedLogFragment;
import com.belviro.android.oa.fragment.SentLogFragment;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * The work log hub: the way in to writing a daily report, logs received and logs sent,
 * each row leading to the log's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {

    /**
     * demo02's log id as text; it is parsed to compare with the detail intent's int extra.
     */
    private String received;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // one report to me, one from me (who stays signed in)
        received = WriteDailyActivityTest.writeLog("demo02", "完成了首页改版");
        WriteDailyActivityTest.writeLog("demo01", "接口联调");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    private static boolean asked(String... parts) {
        for (String line : StandInServers.http().getRequestLog()) {
            // The path must stand between spaces in a log line; every part must then appear in
            // that same line.
            boolean all = line.contains(" /oa/recorder/listRecorder.do ");
            for (String part : parts) {
                // Once one part is missing, &= keeps the line false. With no parts, any
                // listRecorder.do line matches.
                all &= line.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static RecyclerView shownRows(LogActivity activity, Class<? extends Fragment> page, int list) throws Exception {
        // A one-element array lets the lambda hand back the list, since captured locals must be
        // effectively final.
        final RecyclerView[] rows = new RecyclerView[1];
        Looper.runUntil(() -> {
            Fragment look = activity.getSupportFragmentManager().findFragmentByTag("looklog");
            // The looklog fragment or its view is absent until the tab has been shown, so polling
            // goes on.
            if (look == null || look.getView() == null) {
                return false;
            }
            for (Fragment f : look.getChildFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) {
                    RecyclerView found = f.getView().findViewById(list);
                    // Measure and layout create the rows; without them
                    // findViewHolderForAdapterPosition gives null.
                    found.measure(0, 0);
                    found.layout(0, 0, 480, 800);
                    // Each list holds exactly one log from setUp, so a single bound row means it
                    // is loaded.
                    if (found.getAdapter().getItemCount() == 1 && found.findViewHolderForAdapterPosition(0) != null) {
                        rows[0] = found;
                    }
                }
            }
            return rows[0] != null;
        }, 10000);
        return rows[0];
    }

    @Test
    public void writingStartsFromTheDailyOrWeeklyTile() {
        LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        assertEquals("日志", ((TextView) activity.findViewById(R.id.top_tv)).getText().toString());
        // the title stands in the back's row
        assertTrue(activity.findViewById(R.id.top_tv).getTop() < activity.findViewById(R.id.ly_back).getBottom());
        // The daily tile starts WriteDailyActivity with type "daily".
        activity.findViewById(R.id.rl_daily).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WriteDailyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("daily", next.getStringExtra("type"));
    }

    @Test
    public void theReceivedLogsAreListedAndARowOpensItsDetail() throws Exception {
        LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        activity.findViewById(R.id.rb_looklog).performClick();
        RecyclerView rows = shownRows(activity, ReceivedLogFragment.class, R.id.rv_receivedlog);
        // Received logs are asked for with userType=1, the signed-in OA id and page 1; sent ones
        // use userType=0.
        assertTrue(asked("userType=1", "oaId=" + MyApplication.instance.getOaUser().getId(), "currentPage=1"));
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("演示用户二", ((TextView) row.findViewById(R.id.tv_log_name)).getText().toString());
        assertEquals("周报", ((TextView) row.findViewById(R.id.tv_log_type)).getText().toString());

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DailyDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail gets the log's id and Type_THEIRLOG; a sent row passes Type_MYLOG instead.
        assertEquals(Integer.parseInt(received), next.getIntExtra(DailyDetailActivity.ID, -1));
        assertEquals("Type_THEIRLOG", next.getStringExtra(DailyDetailActivity.TYPE));
    }

    @Test
    public void theSentLogsAreAskedForAsMine() throws Exception {
        LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        activity.findViewById(R.id.rb_looklog).performClick();
        Looper.runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("looklog") != null
                && activity.getSupportFragmentManager().findFragmentByTag("looklog").getView() != null, 5000);
        ((ViewPager) activity.getSupportFragmentManager().findFragmentByTag("looklog").getView().findViewById(R.id.vp_looklog)).setCurrentItem(1);
        RecyclerView rows = shownRows(activity, SentLogFragment.class, R.id.rv_sentlog);
        assertTrue(asked("userType=0", "oaId=" + MyApplication.instance.getOaUser().getId(), "currentPage=1"));
        assertEquals("接口联调", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_log_content)).getText().toString());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Type_MYLOG", shadowOf(activity).getNextStartedActivity().getStringExtra(DailyDetailActivity.TYPE));
    }

    /** Filters the received logs by type (the 日报 or 周报 row) and day, as start and end, and waits for {@code rows} logs. */
    private static void filter(LogActivity activity, RecyclerView list, int type, Calendar day, int rows) throws Exception {
        // rl_template opens a popup whose rows pick the type; the row's label is checked before it
        // is clicked.
        activity.findViewById(R.id.rl_template).performClick();
        TextView template = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(type);
        assertEquals(type == R.id.tv_daily ? "日报" : "周报", template.getText().toString());
        template.performClick();
        // The same day is set as start and end, so the range covers that one day.
        for (int id : new int[] { R.id.rl_starttime, R.id.rl_endtime }) {
            activity.findViewById(id).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Calendar and DatePickerDialog both count months from zero, so the month passes
            // unchanged.
            picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Tasks already posted on the looper run before the next dialog is opened.
            Looper.advance(0);
        }
        activity.findViewById(R.id.tv_ok).performClick();
        // Waits up to 10 s for the list to reach the count, which may be 0.
        Looper.runUntil(() -> list.getAdapter().getItemCount() == rows, 10000);
    }

    @Test
    public void theReceivedLogsAreFilteredByTypeAndDay() throws Exception {
        LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        activity.findViewById(R.id.rb_looklog).performClick();
        RecyclerView rows = shownRows(activity, ReceivedLogFragment.class, R.id.rv_receivedlog);
        // the weekly report to me was written today
        Calendar day = Calendar.getInstance();
        // The only received log is a weekly one from today, so daily gives 0 rows, weekly 1, and
        // weekly for yesterday 0.
        filter(activity, rows, R.id.tv_daily, day, 0);
        filter(activity, rows, R.id.tv_weekly, day, 1);
        day.add(Calendar.DAY_OF_MONTH, -1);
        filter(activity, rows, R.id.tv_weekly, day, 0);
    }
}
