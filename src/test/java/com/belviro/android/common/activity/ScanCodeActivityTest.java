package com.belviro.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Confirming a PC login by QR code. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeActivityTest {

    /**
     * Every request the tests count must carry k=key42 taken from this URL.
     */
    private static final String URL = "http://127.0.0.1/sso/mobile/scanQRCode.do?k=key42";

    @Before
    public void startServers() throws Exception {
        StandInServers.start();
    }

    @After
    public void stopServers() {
        StandInServers.stop();
    }

    /** Waits until the status reply is handled: it shows nothing for a valid code, only sets isResult. */
    private static void answered(ScanCodeActivity scan) throws Exception {
        // isResult is private, so it is read through reflection; setAccessible lets getBoolean
        // read it on the given activity.
        java.lang.reflect.Field result = ScanCodeActivity.class.getDeclaredField("isResult");
        result.setAccessible(true);
        // Both must hold: exactly one status request logged for the key and the flag set.
        Looper.runUntil(() -> requests("/mobile/scanQRCodeSuccess.do", "k=key42") == 1 && result.getBoolean(scan), 10000);
    }

    @Test
    public void confirmingAuthorisesTheKeyAndTellsTheApp() throws Exception {
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, new Intent().putExtra("url", URL)).setup().get();
        answered(scan);

        scan.findViewById(R.id.confirm).performClick();
        // The test waits for the screen to finish, then finds one authorize request and a last
        // broadcast whose action is codeLoginSuccess.
        Looper.runUntil(scan::isFinishing, 10000);
        assertEquals(1, requests("/mobile/qrCodeAuthorize.do", "k=key42"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("codeLoginSuccess", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void cancellingTellsTheServer() throws Exception {
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, new Intent().putExtra("url", URL)).setup().get();
        answered(scan);

        // Cancel finishes the screen at once, while the fail notice to the server is only waited
        // for afterwards.
        scan.findViewById(R.id.cancle).performClick();
        assertTrue(scan.isFinishing());
        Looper.runUntil(() -> requests("/mobile/qrCodeloginFail.do", "k=key42") == 1, 10000);
    }

    @Test
    public void theBackAreaLeavesTheScreen() throws Exception {
        ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, new Intent().putExtra("url", URL)).setup().get();
        answered(scan);
        Touch.tap(scan.findViewById(R.id.ly_back));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aCodeAlreadyAuthorisedIsShownExpiredAndConfirmOnlyCloses() throws Exception {
        // Logged in here and logged out in finally, so the other tests in this class still run
        // logged out.
        ImApp.logIn("demo01", "demo123");
        try {
            ScanCodeActivity first = Robolectric.buildActivity(ScanCodeActivity.class, new Intent().putExtra("url", URL)).setup().get();
            answered(first);
            first.findViewById(R.id.confirm).performClick();
            Looper.runUntil(first::isFinishing, 10000);

            // A second screen on the same, already authorized key must end up titled 二维码已失效.
            ScanCodeActivity scan = Robolectric.buildActivity(ScanCodeActivity.class, new Intent().putExtra("url", URL)).setup().get();
            TextView title = scan.findViewById(R.id.confirm_login);
            Looper.runUntil(() -> "二维码已失效".equals(title.getText().toString()), 10000);

            // Confirm now only closes: after a short advance the authorize count is still the 1
            // from the first screen.
            scan.findViewById(R.id.confirm).performClick();
            assertTrue(scan.isFinishing());
            Looper.advance(200);
            assertEquals(1, requests("/mobile/qrCodeAuthorize.do", "k=key42"));
        } finally {
            ImApp.logOut();
        }
    }

    /**
     * Counts logged lines containing both the path and the parameter, matched by substring.
     */
    private static int requests(String path, String param) {
        int count = 0;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(path) && line.contains(param)) {
                count++;
            }
        }
        return count;
    }
}
