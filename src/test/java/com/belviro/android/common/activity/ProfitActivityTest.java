package com.belviro.android.common.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belviro.android.hmt.ImApp;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The satellite cloud-box dividends (common-21): the total and the first page of the list. */
@RunWith(RobolectricTestRunner.class)
public class ProfitActivityTest {

    /** The dividends and the total the back office has booked. */
    private static final String DIVIDENDS = "{\"lists\": {\"/sso/getUserDividendFee.do\": \"fee\", \"/sso/getUserDividends.do\": \"dividends\"},"
            + " \"data\": {\"fee\": [{\"userFee\": 12.5}], \"dividends\": ["
            + "{\"id\": 1, \"shareDate\": 1796086800000, \"shareMoney\": 3.2, \"type\": \"1\", \"note\": \"十一月分红\"},"
            + "{\"id\": 2, \"shareDate\": 1793494800000, \"shareMoney\": 9.3, \"type\": \"1\", \"note\": \"十月分红\"}]}}";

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
    public void showsTheTotalAndTheDividends() throws Exception {
        File seed = File.createTempFile("dividends", ".json");
        Files.write(seed.toPath(), DIVIDENDS.getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
        ImApp.logIn("demo01", "demo123");

        ProfitActivity profit = Robolectric.buildActivity(ProfitActivity.class).setup().get();
        TextView total = profit.findViewById(R.id.tv_total_profit);
        RecyclerView list = profit.findViewById(R.id.rv_profit);
        Looper.runUntil(() -> "12.50".equals(total.getText().toString()), 10000);
        Looper.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000);
        assertEquals(View.GONE, profit.findViewById(R.id.rl_emptyview).getVisibility());
        assertEquals(1, requests("currentPage=1"));
        assertEquals(1, requests("pageSize=15"));
    }

    @Test
    public void noDividendsShowTheEmptyView() throws Exception {
        ProfitActivity profit = Robolectric.buildActivity(ProfitActivity.class).setup().get();
        View list = profit.findViewById(R.id.rv_profit);
        Looper.runUntil(() -> list.getVisibility() == View.GONE, 10000);
        assertEquals(View.VISIBLE, profit.findViewById(R.id.rl_emptyview).getVisibility());
    }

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
