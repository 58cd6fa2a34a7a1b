/*
 * Checks the alarm message screens against the servers, which start fresh before each test with a
 * fixed access token set on the open SDK. The request helper scans the server's request log for
 * the alarm list call, so tests can check the parameters the screen sent. Other cases load
 * MessageListActivity, wait on the looper for its adapter to fill, and read rows and their click
 * intents. pullToRefresh calls the screen's refresh listener directly, as a pull would, so refresh
 * success and network failure can be tested.
 */
package com.belviro.android.ezsdk.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.belviro.android.common.activity.NewApplication;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * Reading alarm messages: the request for the last days' alarms, the list of the account's
 * alarms (seed.json) under date headers and the detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmMessagesTest {

    /**
     * Matched with a space on each side in the log line, so a longer path that starts with this
     * one does not count.
     */
    private static final String ALARMS = "/ezopen/api/lapp/alarm/list";

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // The screen must send this token as accessToken=tok-alarm.
        NewApplication.getOpenSDK().setAccessToken("tok-alarm");
    }

    @After
    public void tearDown() {
        StandInServers.stop();
    }

    /**
     * Returns the last matching log line, so after a refresh the newest request wins; returns null
     * if none was sent.
     */
    private static String request() {
        String found = null;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(" " + ALARMS + " ")) {
                found = line;
            }
        }
        return found;
    }

    /** What a pull on the list does: the screen's refresh listener is called. */
    private static void pullToRefresh(MessageListActivity activity) throws Exception {
        // Reads SwipeRefreshLayout's private mListener by reflection to get the listener the
        // screen registered, then calls onRefresh as the widget would after a pull.
        java.lang.reflect.Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(activity.srlMsglist)).onRefresh();
    }

    @Test
    public void theScreenAsksForTheAlarmsFromThreeDaysBeforeTodayUntilTonight() throws Exception {
        Robolectric.buildActivity(MessageListActivity.class).setup();
        Looper.runUntil(() -> request() != null, 10000);
        Calendar midnight = Calendar.getInstance();
        // Today at 00:00:00; the milliseconds are zeroed next so start and end are whole seconds.
        midnight.set(midnight.get(Calendar.YEAR), midnight.get(Calendar.MONTH), midnight.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // For example, midnight minus 3 × 86 400 000 ms gives the start, and midnight plus 86 399
        // s gives 23:59:59 today as the end.
        long start = midnight.getTimeInMillis() - 3L * 24 * 3600 * 1000;
        long end = midnight.getTimeInMillis() + (24L * 3600 - 1) * 1000;
        String sent = request();
        // Besides the token, the request must ask for all alarm types (-1), status 2, and the
        // first page of 10.
        assertTrue(sent, sent.contains("accessToken=tok-alarm") && sent.contains("alarmType=-1") && sent.contains("status=2")
                && sent.contains("pageStart=0") && sent.contains("pageSize=10"));
        // the screen's Calendar keeps the current milliseconds, so compare to the second
        assertTrue(sent, sent.matches(".*startTime=" + start / 1000 + "\\d{3}.*") && sent.matches(".*endTime=" + end / 1000 + "\\d{3}.*"));
    }

    @Test
    public void theAccountsAlarmsAreListedUnderTheirDayAndOpenTheirDetail() throws Exception {
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        MessageListAdapter adapter = (MessageListAdapter) activity.rvMsglist.getAdapter();
        // a header for the newest day, its two alarms, a header for the older day, its alarm (none of another's device)
        Looper.runUntil(() -> adapter.getItemCount() > 0, 10000);
        // 5 rows: two day headers and three alarms.
        assertEquals(5, adapter.getItemCount());
        // View type 0 is a header: one at position 0 for the newest day, one at 3 for the older
        // day.
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(3));

        // RecyclerView only creates view holders after measure and layout; without them the lookup
        // below finds no holder. Position 2 is the newest day's second alarm.
        activity.rvMsglist.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        activity.rvMsglist.layout(0, 0, 1080, 5000);
        View row = activity.rvMsglist.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("门磁报警", ((TextView) row.findViewById(R.id.message_type)).getText().toString());
        row.performClick();
        // The click starts the detail screen; that same intent builds it below, so the detail
        // reads the extras the list sent.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MsgListInfoActivity.class.getName(), detail.getComponent().getClassName());

        MsgListInfoActivity info = Robolectric.buildActivity(MsgListInfoActivity.class, detail).setup().get();
        assertEquals("门磁报警", ((TextView) info.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("来自前门", ((TextView) info.findViewById(R.id.tv_from)).getText().toString());

        // a pull to refresh asks for the first page again and shows it in place of the rows
        pullToRefresh(activity);
        Looper.runUntil(() -> !activity.srlMsglist.isRefreshing(), 10000);
        // Still 5 rows after the refresh, so the first page replaced the rows instead of being
        // added to them.
        assertEquals(5, adapter.getItemCount());
    }

    @Test
    public void aRefreshWithoutNetworkStopsTheSpinnerAndSaysSo() throws Exception {
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        Looper.runUntil(() -> activity.rvMsglist.getAdapter().getItemCount() > 0, 10000);

        // Stopping the servers makes the refresh request fail.
        StandInServers.stop();
        pullToRefresh(activity);
        Looper.runUntil(() -> !activity.srlMsglist.isRefreshing(), 10000);
        // Besides the spinner stopping, a failed refresh must show this toast text.
        assertTrue(ShadowToast.showedToast("加载失败,请检查网络..."));
    }
}
