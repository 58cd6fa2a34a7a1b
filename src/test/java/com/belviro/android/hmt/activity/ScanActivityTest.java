/*
 * Drives ScanActivity with the serial SN passed as the "data" extra against the HTTP side of
 * StandInServers. Each test seeds at most one device record and checks the buttons, dialogs and
 * request-log lines that follow. device writes the seed, scan opens the screen and waits for its
 * action button, dialog waits for a showing dialog with the given text, and request finds the last
 * logged request for a path. setUp starts the servers, and tearDown stops them, logs out and
 * clears the stored user, so every test begins logged out.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.mall.activity.QcDecodeFailActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A scanned serial is looked up with getBySnCode and its
 * rows listed by device state (ScanListAdapter); the seller of a sold device applies for repair (applyRepair, note
 * required), of an unsold one sells it (sell); logged out the button leads to login; an unknown
 * serial opens the decode-failure screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /**
     * Time limit in milliseconds for every runUntil in this class.
     */
    private static final long WAIT = 10000;
    /**
     * The same serial goes into the seed and into the intent, so the lookup finds the seeded
     * device.
     */
    private static final String SN = "SN20261217";

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearUser();
    }

    /** SN in the maker's stock, demo01 its seller, in this state */
    private static void device(String state, int saleState) throws Exception {
        File seed = File.createTempFile("hmt-scan", ".json");
        // The seed lists one device under /scan/getBySnCode with demo01 as seller; only state and
        // saleState vary between tests.
        Files.write(seed.toPath(), ("{\"lists\": {\"/scan/getBySnCode\": \"phones\"}, \"data\": {\"phones\": [{\"snCode\": \"" + SN
                + "\", \"seller\": \"demo01\", \"state\": \"" + state + "\", \"activeState\": 0, \"saleState\": " + saleState
                + ", \"faultState\": 0, \"version\": \"V2\", \"storeDate\": \"2026-01-01\", \"sellDate\": \"2026-02-01\"}]}}")
                .getBytes(StandardCharsets.UTF_8));
        // The seed file must be fully written before it is loaded, which the call order here
        // ensures.
        StandInServers.http().loadSeed(seed);
    }

    private static String request(String path) {
        String found = null;
        for (String line : StandInServers.http().getRequestLog()) {
            // Assumes the path is the second space-separated field of a log line; later matches
            // overwrite earlier ones, so the last request wins, and null means the path was never
            // called.
            if (line.split(" ")[1].equals(path)) {
                found = line;
            }
        }
        return found;
    }

    private static ScanActivity scan() throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, new Intent().putExtra("data", SN)).setup().get();
        // upDate exists only once the lookup reply has built the screen, so this wait means the
        // device has loaded.
        Looper.runUntil(() -> scan.findViewById(R.id.upDate) != null, WAIT);
        return scan;
    }

    private static Dialog dialog(String content) throws Exception {
        Looper.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && content.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString()), WAIT);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theSellerOfASoldDeviceAppliesForRepairWithANote() throws Exception {
        ImApp.logIn("demo01", "demo123");
        device("SOLD", 3);
        ScanActivity scan = scan();
        assertTrue(request("/scan/getBySnCode").contains("snCode=" + SN));
        RecyclerView rows = scan.findViewById(R.id.recyclerViewContent);
        // The seeded device is shown as five rows.
        assertEquals(5, rows.getAdapter().getItemCount());
        assertTrue(rows.getChildCount() > 0 && rows.getChildAt(0).getGlobalVisibleRect(new android.graphics.Rect())); // the device's rows show
        TextView action = scan.findViewById(R.id.upDate);
        assertEquals("申请维修", action.getText().toString());

        action.performClick();
        // Cancelling the mail question is what later sends post=0 with the repair request.
        dialog("是否需要邮寄？").findViewById(R.id.dialog_cancle).performClick();
        assertEquals("提交", action.getText().toString());
        action.performClick();
        // An empty note is refused with a toast and the form stays open.
        assertEquals("请填写故障说明", ShadowToast.getTextOfLatestToast());

        ((EditText) scan.findViewById(R.id.etContent)).setText("屏幕不亮");
        action.performClick();
        dialog("维修申请已提交").findViewById(R.id.dialog_confirm).performClick();
        assertTrue(scan.isFinishing());
        String apply = request("/scan/applyRepair");
        assertTrue(apply, apply.contains("note=屏幕不亮") && apply.contains("post=0") && apply.contains("snCode=" + SN));
    }

    @Test
    public void anUnsoldDeviceIsSoldAndLoggedOutTheButtonLogsIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
        device("NO_SELL", 1);
        ScanActivity scan = scan();
        TextView action = scan.findViewById(R.id.upDate);
        assertEquals("出售", action.getText().toString());
        action.performClick();
        dialog("确定出售该手机？").findViewById(R.id.dialog_confirm).performClick();
        dialog("出售成功").findViewById(R.id.dialog_confirm).performClick();
        assertTrue(scan.isFinishing());
        assertTrue(request("/scan/sell").contains("snCode=" + SN));
        // Reopening the same serial after the sale now shows the repair action, because the server
        // changed the device's state.
        assertEquals("申请维修", ((TextView) scan().findViewById(R.id.upDate)).getText().toString());

        // Clearing the stored user alone, without an IM logout, is enough to turn the action into
        // a login button.
        MyApplication.instance.clearUser();
        ScanActivity loggedOut = scan();
        TextView login = loggedOut.findViewById(R.id.upDate);
        assertEquals("登录", login.getText().toString());
        login.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheServerBackClosesTheScreen() throws Exception {
        // With the servers down, the lookup fails with a network dialog, and after it is cancelled
        // the back key still closes the screen.
        StandInServers.stop();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, new Intent().putExtra("data", SN)).setup().get();
        dialog("暂无网络！").cancel();
        scan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aSerialNotInStockOpensTheFailureScreen() throws Exception {
        // No device is seeded here, so the lookup finds nothing; the screen starts
        // QcDecodeFailActivity and finishes itself.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, new Intent().putExtra("data", SN)).setup().get();
        Looper.runUntil(() -> shadowOf(scan).peekNextStartedActivity() != null, WAIT);
        assertEquals(QcDecodeFailActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertTrue(scan.isFinishing());
    }
}
