/*
 * Drives ReportAdsActivity under Robolectric against the servers StandInServers starts, opening it
 * with the ad ids "71,72" and an app-wide area, and checks what the report request recorded under
 * "/ad/adRemote" carries and how the screen reacts. setUp must start the servers and set the area
 * before any activity is opened, because the tests read the area's layer back from the recorded
 * request. Each test picks a reason radio button, may fill the text field, taps the submit button,
 * and then waits on the looper until the screen finishes, a request is recorded or a toast
 * appears.
 */
package com.belviro.android.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.news.entity.AreaEntity;
import static com.belviro.android.news.Taps.tap;

import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The "…" of an ad row opens ReportAdsActivity, the user picks one of four
 * reasons, may add text and the report is posted to ADVERTISING/adRemote/report.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportAdsActivityTest {

    @Before
    public void setUp() throws Exception {
        // Started before any activity is opened so the report has a server to reach; the last test
        // stops it itself to reach the failure path.
        StandInServers.start();
        AreaEntity area = new AreaEntity();
        area.setLayer("330106");
        area.setName("西湖区");
        // The report's areaLayer is taken from this app-wide area, which is why the first test
        // expects "330106" in the recorded request.
        MyApplication.instance.setAreaEntity(area);
    }

    @After
    public void tearDown() {
        // Runs even when a test fails midway, so no server is left running into the next test.
        StandInServers.stop();
    }

    private static ReportAdsActivity open() {
        // The "adsId" extra reaches the server unchanged as displayIds, so both ids travel as one
        // comma-separated string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportAdsActivity.class).putExtra("adsId", "71,72");
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before the test clicks.
        return Robolectric.buildActivity(ReportAdsActivity.class, intent).setup().get();
    }

    @Test
    public void reportingAnAdPostsReasonTextAreaAndIds() throws Exception {
        ReportAdsActivity activity = open();
        // The submit button starts disabled, and choosing a reason is what enables it.
        assertFalse(activity.findViewById(R.id.btn_ads).isEnabled());
        activity.findViewById(R.id.rb_three).performClick();
        assertTrue(activity.findViewById(R.id.btn_ads).isEnabled());
        ((EditText) activity.findViewById(R.id.et_ads)).setText("内容与实际不符");
        tap(activity.findViewById(R.id.btn_ads));

        // The screen finishes only after the report is accepted, so waiting on isFinishing (up to
        // 10000 ms) means waiting for the response.
        Looper.runUntil(activity::isFinishing, 10000);
        List<Map<String, String>> reports = StandInServers.http().getRecords("/ad/adRemote");
        assertEquals(1, reports.size());
        assertEquals("330106", reports.get(0).get("areaLayer"));
        assertEquals("71,72", reports.get(0).get("displayIds"));
        // rb_three sends type "3"; the next test checks that the other three buttons send 1, 2 and
        // 4.
        assertEquals("3", reports.get(0).get("type"));
        assertEquals("内容与实际不符", reports.get(0).get("advice"));
    }

    @Test
    public void eachReasonSendsItsOwnCodeAndTheTextIsCutAt300() throws Exception {
        ReportAdsActivity activity = open();
        EditText text = activity.findViewById(R.id.et_ads);
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 320; i++) {
            longText.append('字');
        }
        text.setText(longText);
        // 320 characters go in but only 300 stay, so the field itself caps the text at 300.
        assertEquals(300, text.getText().length());

        int[] buttons = {R.id.rb_one, R.id.rb_two, R.id.rb_four};
        String[] codes = {"1", "2", "4"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            tap(activity.findViewById(R.id.btn_ads));
            final int sent = i + 1;
            // sent is the number of records expected after i + 1 taps, so each pass waits for
            // exactly one new record before reading record i; for example, the third pass (i = 2)
            // waits for 3 records and expects "4".
            Looper.runUntil(() -> StandInServers.http().getRecords("/ad/adRemote").size() == sent, 10000);
            assertEquals(codes[i], StandInServers.http().getRecords("/ad/adRemote").get(i).get("type"));
        }
    }

    @Test
    public void aSecondReportOfTheSameAdIsRefusedWithTheServersTextAndKeepsTheScreen() throws Exception {
        // Both reports are sent under this login, and the finally block logs out so that later
        // tests start signed out.
        ImApp.logIn("demo01", "demo123");
        try {
            ReportAdsActivity first = open();
            first.findViewById(R.id.rb_one).performClick();
            tap(first.findViewById(R.id.btn_ads));
            Looper.runUntil(first::isFinishing, 10000);

            ReportAdsActivity activity = open();
            activity.findViewById(R.id.rb_two).performClick();
            tap(activity.findViewById(R.id.btn_ads));
            // The refusal shows the server's own text as a toast, while the screen stays open and
            // no second record is stored.
            Looper.runUntil(() -> "已举报过".equals(ShadowToast.getTextOfLatestToast()), 10000);
            assertFalse(activity.isFinishing());
            assertEquals(1, StandInServers.http().getRecords("/ad/adRemote").size());
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void withoutTheServerTheReportFailsWithANetworkHint() throws Exception {
        // Stops the servers before the screen opens, so the request cannot connect; the wait of
        // 20000 ms leaves room for the connection attempt to fail.
        StandInServers.stop();
        ReportAdsActivity activity = open();
        activity.findViewById(R.id.rb_two).performClick();
        tap(activity.findViewById(R.id.btn_ads));

        Looper.runUntil(() -> "连接服务器失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertFalse(activity.isFinishing());
    }
}
