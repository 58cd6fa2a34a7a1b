package com.belviro.android.common.util;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.news.activity.ThreeRuralActivity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Earning explore points: only with a ticket, at most once per item every 15 s
 * (the 15 s run on the wall clock, so only the hold-back is tested), and the points earned pop up. */
@RunWith(RobolectricTestRunner.class)
public class TreasureExploreUtilsTest {

    @Before
    public void startServers() throws Exception {
        StandInServers.start();
    }

    @After
    public void stopServers() {
        StandInServers.stop();
    }

    // Item ids 1105/1106 are not used by any screen, so other tests' reports do not hold them back.
    @Test
    public void anItemIsReportedOncePerFifteenSecondsAndOnlyWithATicket() throws Exception {
        MyApplication.instance.setTicketKey(null);
        TreasureExploreUtils.INSTANCE.explore(1105);
        Looper.advance(100);

        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        TreasureExploreUtils.INSTANCE.explore(1105);
        Looper.runUntil(() -> reports("itemUnique=1105") == 1, 10000);

        // A repeat within 15 s is dropped; another item is not held back by it.
        TreasureExploreUtils.INSTANCE.explore(1105);
        TreasureExploreUtils.INSTANCE.explore(1106);
        Looper.runUntil(() -> reports("itemUnique=1106") == 1, 10000);
        assertEquals(1, reports("itemUnique=1105"));
    }

    // Item 1119 is reported only by the three-rural screen's entries.
    @Test
    public void anActionOnAScreenShowsThePointsItEarned() throws Exception {
        ImApp.logIn("demo01", "demo123");
        try {
            ThreeRuralActivity screen = Robolectric.buildActivity(ThreeRuralActivity.class).setup().get();
            screen.findViewById(R.id.ll_1).performClick();
            // the points pop up half a second after the reply
            Looper.runUntil(() -> {
                Looper.advance(100);
                return points() != null;
            }, 10000);
            assertEquals("+5积分   ", points());
        } finally {
            ImApp.logOut();
        }
    }

    private static String points() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(R.id.tv_icon_count);
        return text == null ? null : text.getText().toString();
    }

    private static int reports(String item) {
        int count = 0;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains("/treasure/explore.do") && line.contains(item)) {
                count++;
            }
        }
        return count;
    }
}
