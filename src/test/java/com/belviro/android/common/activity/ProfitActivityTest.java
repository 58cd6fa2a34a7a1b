package com.belviro.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

/** The satellite cloud-box dividends: my total, the first page of my list and a month's list. */
@RunWith(RobolectricTestRunner.class)
public class ProfitActivityTest {

    /** The dividends the back office has booked: demo01's this month and last month, demo02's this month. */
    private static String dividends() {
        // Calendar.add also rolls the year back in January, so last month's row always falls
        // outside the current month.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        long now = System.currentTimeMillis();
        // The lists entry ties the path /sso/getUserDividends.do to the dividends array under
        // data; demo01's two rows sum to 3.2 + 9.3 = 12.5 and demo02's single row is 5.
        return "{\"lists\": {\"/sso/getUserDividends.do\": \"dividends\"}, \"data\": {\"dividends\": ["
                + "{\"id\": 1, \"userName\": \"demo01\", \"shareDate\": " + now + ", \"shareMoney\": 3.2, \"type\": \"1\", \"note\": \"本月分红\"},"
                + "{\"id\": 2, \"userName\": \"demo01\", \"shareDate\": " + last.getTimeInMillis() + ", \"shareMoney\": 9.3, \"type\": \"1\", \"note\": \"上月分红\"},"
                + "{\"id\": 3, \"userName\": \"demo02\", \"shareDate\": " + now + ", \"shareMoney\": 5, \"type\": \"1\", \"note\": \"本月分红\"}]}}";
    }

    @Before
    public void startServers() throws Exception {
        StandInServers.start();
    }

    @After
    public void stopServers() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    @Test
    public void showsMyTotalAndMyDividendsAndThoseOfTheMonthPicked() throws Exception {
        // The seed is loaded before login and before the activity is built, so the screen's first
        // requests already find these rows.
        seed(dividends());
        ImApp.logIn("demo01", "demo123");

        ProfitActivity profit = Robolectric.buildActivity(ProfitActivity.class).setup().get();
        TextView total = profit.findViewById(R.id.tv_total_profit);
        RecyclerView list = profit.findViewById(R.id.rv_profit);
        // The total is shown with two decimals, 12.5 becoming 12.50; runUntil polls the looper
        // until the condition holds or the 10000 limit passes.
        Looper.runUntil(() -> "12.50".equals(total.getText().toString()), 10000);
        // Only demo01's two rows are listed; demo02's row never counts toward his list.
        Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000);
        assertEquals(View.GONE, profit.findViewById(R.id.rl_emptyview).getVisibility());
        // The first load asks for exactly one page: page 1 with a page size of 15.
        assertEquals(1, requests("currentPage=1"));
        assertEquals(1, requests("pageSize=15"));

        // the month button (a picture) opens the picker on this month: its 确定 leaves last month's dividend out, its 取消 closes it
        ImageButton month = profit.findViewById(R.id.iv_calendar);
        // The month button must show a picture rather than text.
        assertNotNull(month.getDrawable());
        Touch.tap(month);
        // word() fails unless exactly one view in the dialog shows 确定; confirming on this month
        // keeps only rows dated in it.
        word(ShadowDialog.getLatestDialog(), "确定").performClick();
        // Of demo01's rows only the 3.2 of this month remains, so the count drops from 2 to 1.
        Looper.runUntil(() -> list.getAdapter().getItemCount() == 1, 10000);
        profit.findViewById(R.id.iv_calendar).performClick();
        // A new picker is opened so 取消 is checked on its own dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        word(picker, "取消").performClick();
        assertFalse(picker.isShowing());

        // Switching to demo02 in the same test shows the screen follows whoever is logged in: his
        // single 5 becomes the total 5.00.
        ImApp.logOut();
        ImApp.logIn("demo02", "demo123");
        ProfitActivity other = Robolectric.buildActivity(ProfitActivity.class).setup().get();
        TextView hisTotal = other.findViewById(R.id.tv_total_profit);
        RecyclerView his = other.findViewById(R.id.rv_profit);
        Looper.runUntil(() -> "5.00".equals(hisTotal.getText().toString()), 10000);
        Looper.runUntil(() -> his.getAdapter() != null && his.getAdapter().getItemCount() == 1, 10000);
    }

    @Test
    public void seventeenDividendsShowFifteenThenTheLastTwoOnce() throws Exception {
        // Seventeen rows of 1 each for demo01, all dated now, make one full page of 15 and a short
        // page of 2.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 17; i++) {
            rows.append(i == 1 ? "" : ",").append("{\"id\": ").append(i).append(", \"userName\": \"demo01\", \"shareDate\": ")
                    .append(System.currentTimeMillis()).append(", \"shareMoney\": 1, \"type\": \"1\", \"note\": \"分红").append(i).append("\"}");
        }
        seed("{\"lists\": {\"/sso/getUserDividends.do\": \"dividends\"}, \"data\": {\"dividends\": [" + rows + "]}}");
        ImApp.logIn("demo01", "demo123");
        ProfitActivity profit = Robolectric.buildActivity(ProfitActivity.class).setup().get();
        RecyclerView list = profit.findViewById(R.id.rv_profit);
        Looper.runUntil(() -> list.getAdapter() != null, 10000);
        // Before any scroll only the first page is loaded.
        assertEquals(15, list.getAdapter().getItemCount());
        // the page is full, so scrolling to its end asks for page 2: the last two, a short page that ends the paging
        scrollToTheEnd(list);
        Looper.runUntil(() -> list.getAdapter().getItemCount() > 15, 10000);
        assertEquals(17, list.getAdapter().getItemCount());
        scrollToTheEnd(list);
        // After the short page a further scroll to the end must send no request for page 3; the
        // 500 advance gives such a request time to reach the log.
        Looper.advance(500);
        assertEquals(0, requests("currentPage=3"));
    }

    /**
     * Lays the list out with a 20000 pixel height so its last row is placed, then reports an idle
     * scroll state through RecyclerView's non-public dispatchOnScrollStateChanged, so any scroll
     * listener on the list hears it come to rest at the end.
     */
    private static void scrollToTheEnd(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 20000);
        ReflectionHelpers.callInstanceMethod(list, "dispatchOnScrollStateChanged",
                ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
    }

    private static void seed(String json) throws Exception {
        // loadSeed takes a File, hence the temp file; UTF-8 keeps the Chinese notes intact.
        File seed = File.createTempFile("dividends", ".json");
        Files.write(seed.toPath(), json.getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
    }

    @Test
    public void noDividendsShowTheEmptyView() throws Exception {
        // Nothing is seeded and no one is logged in, so the screen must end with the list hidden
        // and the empty view shown.
        ProfitActivity profit = Robolectric.buildActivity(ProfitActivity.class).setup().get();
        View list = profit.findViewById(R.id.rv_profit);
        Looper.runUntil(() -> list.getVisibility() == View.GONE, 10000);
        assertEquals(View.VISIBLE, profit.findViewById(R.id.rl_emptyview).getVisibility());
        // the back heads the screen, above the total
        int[] back = new int[2];
        int[] total = new int[2];
        profit.findViewById(R.id.iv_back).getLocationInWindow(back);
        profit.findViewById(R.id.tv_total_profit).getLocationInWindow(total);
        // A smaller y in the window means higher on the screen.
        assertTrue(back[1] < total[1]);
        Touch.tap(profit.findViewById(R.id.iv_back));
        assertTrue(profit.isFinishing());
    }

    /** The view of a dialog that shows a word. */
    private static View word(Dialog dialog, String word) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the word, ignoring case.
        dialog.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        // The word doubles as the failure message; no match or several matches fail the test.
        assertEquals(word, 1, found.size());
        return found.get(0);
    }

    /**
     * Counts logged lines for the dividends endpoint that also contain the given text; matching is
     * by substring over the whole line.
     */
    private static int requests(String param) {
        int count = 0;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains("/getUserDividends.do") && line.contains(param)) {
                count++;
            }
        }
        return count;
    }
}
