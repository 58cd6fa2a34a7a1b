/*
 * Checks the real-name verification screen against the HTTP part of StandInServers. Each test
 * first seeds the back office's register with register(), a JSON seed that maps /sso/checkInfo.do
 * to list "rn" holding one record. fillIn walks from Settings into the screen, checks the
 * unverified form and submits it. The tests then inspect the HTTP request log through request()
 * and dialogs through ShadowDialog. Teardown logs out, stops the servers and clears the app's
 * stored user.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.view.SendSMSCodeDailog;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The real-name screen, opened from Settings' 实名认证, asks isCheck on open; an unverified user fills name
 * and an 18-character id, checkInfo answers the phone the SMS code goes to, and bindInfo with the
 * code shows the verified panel; an id already taken opens the "contact service" dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyRealNameActivityTest {

    /**
     * Upper bound in milliseconds for each Looper.runUntil wait.
     */
    private static final long WAIT = 10000;
    /**
     * 18 characters long; fillIn first types only 17 of them to show the confirm button stays
     * disabled.
     */
    private static final String ID = "110101199001011234";

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo01", "demo123");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
        MyApplication.instance.clearUser();
    }

    /** The back office's real-name register: a name, an id and its phone, with the account it verified, if any. */
    private static void register(String name, String phone, String userName) throws Exception {
        // A temp file is written because loadSeed takes a File.
        File seed = File.createTempFile("hmt-rn", ".json");
        // The userName key is added only when given. Null means no account verified this id yet,
        // another name means it is taken, and demo01's own name means demo01 is already verified.
        Files.write(seed.toPath(), ("{\"lists\": {\"/sso/checkInfo.do\": \"rn\"}, \"data\": {\"rn\": [{\"name\": \"" + name
                + "\", \"citizenId\": \"" + ID + "\", \"mobile\": \"" + phone + "\""
                + (userName == null ? "" : ", \"userName\": \"" + userName + "\"") + "}]}}").getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
    }

    /**
     * Returns the latest logged request whose second space-separated field equals the path, or
     * null if none. Later matches overwrite earlier ones.
     */
    private static String request(String path) {
        String found = null;
        for (String line : StandInServers.http().getRequestLog()) {
            if (line.split(" ")[1].equals(path)) {
                found = line;
            }
        }
        return found;
    }

    /**
     * Depth-first search of the view tree for a TextView showing exactly this text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static VerifyRealNameActivity fillIn() throws Exception {
        // its way in: Settings' 实名认证
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        TextView entry = settings.findViewById(R.id.tv_real_name);
        assertEquals("实名认证", entry.getText().toString());
        Touch.tap(entry);
        android.content.Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(VerifyRealNameActivity.class.getName(), open.getComponent().getClassName());
        VerifyRealNameActivity verify = Robolectric.buildActivity(VerifyRealNameActivity.class, open).setup().get();
        View verified = verify.findViewById(R.id.ll_verify_success);
        // Both conditions are needed: the isCheck request was sent, and the verified panel is
        // hidden, meaning the unverified answer has been applied.
        Looper.runUntil(() -> request("/sso/isCheck.do") != null && verified.getVisibility() == View.GONE, WAIT);
        // the title stands in the back's row, on top
        assertEquals("填写实名信息", ((TextView) verify.findViewById(R.id.tv_top)).getText().toString());
        assertTrue(verify.findViewById(R.id.tv_top).getTop() < verify.findViewById(R.id.ly_back).getBottom());
        // an unverified user sees the form alone, not the verified panel's name and id
        assertFalse(verify.findViewById(R.id.tv_sucess_id).isShown());
        ((EditText) verify.findViewById(R.id.et_input_name)).setText("张三");
        ((EditText) verify.findViewById(R.id.et_input_id_number)).setText(ID.substring(0, 17));
        // With 17 characters the id is incomplete, so confirm stays disabled; the full 18 enables
        // it.
        assertFalse(verify.findViewById(R.id.bt_confrim).isEnabled());
        ((EditText) verify.findViewById(R.id.et_input_id_number)).setText(ID);
        assertTrue(verify.findViewById(R.id.bt_confrim).isEnabled());
        // Resets NoDoubleClickUtils' last click time so the tap is not ignored as a repeat.
        NoDoubleClickUtils.initLastClickTime();
        Touch.tap(verify.findViewById(R.id.bt_confrim));
        return verify;
    }

    @Test
    public void nameIdAndSmsCodeVerifyTheUser() throws Exception {
        register("张三", "13800001111", null);
        VerifyRealNameActivity verify = fillIn();

        Looper.runUntil(() -> ShadowDialog.getLatestDialog() instanceof SendSMSCodeDailog
                && ShadowDialog.getLatestDialog().isShowing(), WAIT);
        // checkInfo carries the id typed in the form.
        assertTrue(request("/sso/checkInfo.do").contains("idCardNum=" + ID));
        Dialog sms = ShadowDialog.getLatestDialog();
        // The SMS dialog's title ends with the phone that the seeded record lists for this id.
        assertTrue(((TextView) sms.findViewById(R.id.tv_send_sms_title)).getText().toString().endsWith("13800001111"));
        // The code the servers sent to that phone.
        String code = StandInServers.smsCode("13800001111");
        ((EditText) sms.findViewById(R.id.tv_content)).setText(code);
        Touch.tap(sms.findViewById(R.id.confirm));

        View done = verify.findViewById(R.id.ll_verify_success);
        Looper.runUntil(() -> done.getVisibility() == View.VISIBLE, WAIT);
        // bindInfo carries the SMS code, and its success shows the verified panel.
        assertTrue(request("/sso/bindInfo.do").contains("code=" + code));
        assertFalse(sms.isShowing());
        assertEquals("张三", ((TextView) verify.findViewById(R.id.tv_sucess_name)).getText().toString());
        assertEquals(View.GONE, verify.findViewById(R.id.rl_fill_info).getVisibility());
    }

    @Test
    public void anIdAlreadyVerifiedElsewhereOffersTheServiceLine() throws Exception {
        register("张三", "13800001111", "demo02");
        VerifyRealNameActivity verify = fillIn();
        // The message comes from resources and is searched for in any TextView of the latest
        // dialog.
        String taken = verify.getString(R.string.verify_error_exist);
        Looper.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), taken), WAIT);
        // The form stays visible and bindInfo is never sent for a taken id.
        assertEquals(View.VISIBLE, verify.findViewById(R.id.rl_fill_info).getVisibility());
        assertTrue(request("/sso/bindInfo.do") == null);
    }

    @Test
    public void aVerifiedUserSeesTheVerifiedPanelAndTheAgreementOpens() throws Exception {
        register("李四", "13800001111", "demo01");
        // Opened directly with no intent, unlike fillIn's way in from Settings.
        VerifyRealNameActivity verify = Robolectric.buildActivity(VerifyRealNameActivity.class).setup().get();
        View done = verify.findViewById(R.id.ll_verify_success);
        TextView name = verify.findViewById(R.id.tv_sucess_name);
        // the panel is there from the start: its name comes with the answer to isCheck
        Looper.runUntil(() -> done.getVisibility() == View.VISIBLE && !name.getText().toString().isEmpty(), WAIT);
        assertEquals("李四", ((TextView) verify.findViewById(R.id.tv_sucess_name)).getText().toString());
        // the verified user sees the panel alone, not the empty form and its 确定
        assertFalse(verify.findViewById(R.id.et_input_name).isShown() || verify.findViewById(R.id.bt_confrim).isShown());

        Touch.tap(verify.findViewById(R.id.tv_verify_protocal));
        assertEquals(VerifyProfitActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }
}
