package com.belviro.android.common.util;

import static org.junit.Assert.assertEquals;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Earning explore points (common-27): only with a ticket, at most once per item every 15 s
 * (the 15 s run on the wall clock, so only the hold-back is tested). */
@RunWith(RobolectricTestRunner.class)
public class TreasureExploreUtilsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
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
