/*
 * Exercises the PhoneProving dialog against StandInServers. popupWindow() shows a dialog, and the
 * tests fill the number and code fields and click the get-code and confirm views. They then check
 * the HTTP request log, the latest toast, the dialog's visibility and the current user's validate
 * status. setUp starts the servers and logs in a user with id 5 and status ALL_NO_VALIDATE;
 * tearDown stops the servers and clears the user. last() finds the newest logged request to a
 * path, and seed() loads extra server data from a temporary JSON file.
 */
package com.belviro.android.mall.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.mall.activity.CaptureResultActivity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.belviro.android.mall.activity.ShopCouponActivityTest;
import com.belviro.android.mall.fragment.HomeFragmentTest;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Verify the phone by SMS (PhoneProving dialog): send the code, check it, and the user's
 * validation state; the wrong-number, bound-number and wrong-code branches.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneProvingTest {

    /**
     * The host activity for the dialog, rebuilt by setUp for each test.
     */
    private CaptureResultActivity activity;
    /**
     * This same User object is the current user, so the tests read its validate status directly to
     * see what the dialog wrote back.
     */
    private User user;

    @Before
    public void setUp() throws Exception {
        // The servers start before the activity is built, so every request the dialog makes in a
        // test is answered and logged.
        StandInServers.start();
        activity = Robolectric.buildActivity(CaptureResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureResultActivity.class)).setup().get();
        user = new User();
        user.setId(5);
        user.setValidatestatus("ALL_NO_VALIDATE");
        MyApplication.instance.setCurrentUser(user);
        // Login is marked on the application as well as setting the current user.
        MyApplication.instance.isLogin = true;
    }

    @After
    public void tearDown() {
        StandInServers.stop();
        MyApplication.instance.clearUser();
    }

    /**
     * loadSeed takes a file, so the JSON is first written, as UTF-8, to a new temporary file.
     */
    private static void seed(String json) throws Exception {
        File file = File.createTempFile("mall-seed", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(file);
    }

    /**
     * Walks the whole request log and keeps the last matching line, so the newest request to a
     * path wins. The path is matched with a space on each side, so a longer path that merely
     * starts with it does not count. Returns null when no request to the path was logged.
     */
    private static String last(String path) {
        String found = null;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.contains(" " + path + " ")) {
                found = line;
            }
        }
        return found;
    }

    /**
     * ShadowDialog.getLatestDialog returns the most recently shown dialog, which is the one
     * popupWindow() just opened.
     */
    private Dialog open(PhoneProving proving) {
        proving.popupWindow();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theUserGetsACodeByTextAndTheCheckedNumberCountsAsVerified() throws Exception {
        PhoneProving proving = new PhoneProving(activity, activity.findViewById(R.id.capture_result));
        // A one-element array lets the lambda record the phone the finish listener receives; it
        // stays null until the listener fires.
        final String[] finished = new String[1];
        proving.setOnProveFinishListener(phone -> finished[0] = phone);
        Dialog dialog = open(proving);

        // the number's field stands beside its word
        assertTrue(HomeFragmentTest.level(ShopCouponActivityTest.word(dialog.getWindow().getDecorView(), "手机号码"), dialog.findViewById(R.id.ed_phone_num)));
        ((EditText) dialog.findViewById(R.id.ed_phone_num)).setText("13800000001");
        // The send request goes out asynchronously, so the test waits until it appears in the log
        // before checking its mobile parameter.
        dialog.findViewById(R.id.tv_get_code).performClick();
        Looper.runUntil(() -> last("/mall/smsSend/send") != null, 10000);
        assertTrue(last("/mall/smsSend/send").contains("mobile=13800000001"));
        Looper.advance(100);

        // Reads back the code the servers issued for this number, so the test types the matching
        // one.
        String code = StandInServers.smsCode("13800000001");
        ((EditText) dialog.findViewById(R.id.ed_identify_code)).setText(code);
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Confirming is asynchronous too; the finish listener firing marks the end of the check.
        Looper.runUntil(() -> finished[0] != null, 10000);
        String check = last("/mall/smsSend/check");
        // The check request must carry the typed code as srand and the same mobile; the log line
        // is the failure message.
        assertTrue(check, check.contains("srand=" + code) && check.contains("mobile=13800000001"));
        assertEquals("13800000001", finished[0]);
        assertFalse(dialog.isShowing());
        // Starting from ALL_NO_VALIDATE, a verified phone yields the mobile-only status.
        assertEquals("ONLY_VALIDATE_MOBLIEPHONE", user.getValidatestatus());
    }

    @Test
    public void aWrongNumberIsNotSentAndABoundNumberCannotBeConfirmed() throws Exception {
        // 13800000002 is another user's number
        PhoneProving proving = new PhoneProving(activity, activity.findViewById(R.id.capture_result));
        proving.setType("validate");
        Dialog dialog = open(proving);
        ((EditText) dialog.findViewById(R.id.ed_phone_num)).setText("1380000");
        // A seven-digit number fails the local format check and produces the wrong-number toast.
        Touch.tap(dialog.findViewById(R.id.tv_get_code));
        assertEquals("手机号码输入不正确", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.ed_phone_num)).setText("13800000002");
        dialog.findViewById(R.id.tv_get_code).performClick();
        // 13800000002 passes the format check, but the servers report it as bound, so the bound
        // toast appears and the send endpoint is never called.
        Looper.runUntil(() -> "该号码已被绑定，请更换手机号".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertNull(last("/mall/smsSend/send"));
        // Resetting the toasts makes the next assertion see only the toast caused by the confirm
        // click.
        ShadowToast.reset();
        ((EditText) dialog.findViewById(R.id.ed_identify_code)).setText("4321");
        // Confirming with the bound number shows the same toast at once, with no wait, and no
        // check request is logged.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("该号码已被绑定，请更换手机号", ShadowToast.getTextOfLatestToast());
        assertNull(last("/mall/smsSend/check"));
    }

    /**
     * Opens a fresh dialog each call, types 13800000001 and the given code, clicks confirm, and
     * returns without waiting for the answer.
     */
    private Dialog confirmCode(String code) {
        PhoneProving proving = new PhoneProving(activity, activity.findViewById(R.id.capture_result));
        Dialog dialog = open(proving);
        ((EditText) dialog.findViewById(R.id.ed_phone_num)).setText("13800000001");
        ((EditText) dialog.findViewById(R.id.ed_identify_code)).setText(code);
        dialog.findViewById(R.id.tv_confirm).performClick();
        return dialog;
    }

    @Test
    public void aWrongOrLateCodeKeepsTheDialogAndAnEmailOnlyUserGetsBoth() throws Exception {
        // An email-only user must end up with both verifications, so a successful check adds the
        // mobile to the status rather than replacing it.
        user.setValidatestatus("ONLY_VALIDATE_EMAIL");
        // A real code is issued for the number first, so the wrong code is checked against an
        // existing one.
        StandInServers.users().sendSmsCode("13800000001");
        Dialog wrong = confirmCode("wrong");
        Looper.runUntil(() -> "验证失败，请重新验证".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(wrong.isShowing());
        assertEquals("ONLY_VALIDATE_EMAIL", user.getValidatestatus());

        // Each confirmCode opens a new dialog; the one that got the wrong code stays open.
        Dialog right = confirmCode(StandInServers.smsCode("13800000001"));
        Looper.runUntil(() -> !right.isShowing(), 10000);
        assertEquals("ONLY_VALIDATE_EMAIL_MOBLIEPHONE", user.getValidatestatus());

        // a code texted to the number long ago
        seed("{\"lists\": {\"/mall/smsSend/send\": \"sent\"}, \"data\": {\"sent\": ["
                + "{\"mobile\": \"13800000001\", \"srand\": \"1111\", \"createTime\": \"2020-01-01 08:00:00\"}]}}");
        // The seeded send record for the number has an old createTime, so checking its code 1111
        // takes the timeout branch and leaves the dialog open.
        Dialog late = confirmCode("1111");
        Looper.runUntil(() -> "验证码超时，请重新获取".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(late.isShowing());
    }
}
