/*
 * Tests BindingActivity against StandInServers for three paths: binding a first phone, being
 * refused for a number already registered, and changing a bound phone. logIn fills MyApplication's
 * user directly. smsCodeTo drives the code button and the VertifyCodeDialog picture code, then
 * reads the SMS code the servers recorded for the phone. Every step waits up to WAIT milliseconds
 * because the checks, code requests and binding are answered asynchronously.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.common.view.VertifyCodeDialog;
import com.belviro.hmt.domain.UserInfo;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Binding a phone checks the number (testUserInfo), sends the SMS code behind the
 * picture-code dialog and binds it with modifyPhoneNumber; changing the bound phone first proves
 * the old one (validIdentifyCode); "call support" dials the service line.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingActivityTest {

    /**
     * Upper bound in milliseconds for each Looper.runUntil wait.
     */
    private static final long WAIT = 10000;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
    }

    @After
    public void tearDown() {
        StandInServers.stop();
        MyApplication.instance.clearUser();
    }

    private static void logIn(String telephone, String validateStatus) {
        UserInfo info = new UserInfo();
        info.setUserid("demo01");
        // A null telephone means no phone is bound yet; a number makes the screen show it masked
        // in change mode.
        info.setTelephone(telephone);
        MyApplication.instance.hmtUser = info;
        MyApplication.instance.isLogin = true;
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        User user = new User();
        user.setName("demo01");
        user.setValidatestatus(validateStatus);
        MyApplication.instance.setCurrentUser(user);
    }

    /** Presses 获取验证码 and answers the picture code, so that the SMS code is sent to {@code phone}. */
    private static String smsCodeTo(BindingActivity binding, String phone) throws Exception {
        binding.findViewById(R.id.btn_binding_code).performClick();
        // The picture-code dialog has to be showing before its image and input can be used.
        Looper.runUntil(() -> ShadowDialog.getLatestDialog() instanceof VertifyCodeDialog
                && ShadowDialog.getLatestDialog().isShowing(), WAIT);
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        // Waits for the picture to load before answering, then enters the code the servers report
        // through getImageCode.
        Looper.runUntil(() -> ((ImageView) codeDialog.findViewById(R.id.iv_vertifycode)).getDrawable() != null, WAIT);
        ((EditText) codeDialog.findViewById(R.id.et_vertifycode)).setText(StandInServers.http().getImageCode());
        codeDialog.findViewById(R.id.tv_ok).performClick();
        Looper.runUntil(() -> !codeDialog.isShowing(), WAIT);
        // The SMS is sent only after the dialog closes, so this waits until the servers hold a
        // code for that phone.
        Looper.runUntil(() -> StandInServers.users().getSmsCode(phone) != null, WAIT);
        return StandInServers.users().getSmsCode(phone);
    }

    @Test
    public void aNewPhoneIsCheckedCodedAndBound() throws Exception {
        // An email-only user with no phone; bindingType 0 opens the screen to bind a new number.
        logIn(null, "ONLY_VALIDATE_EMAIL");
        BindingActivity binding = Robolectric.buildActivity(BindingActivity.class,
                new Intent().putExtra("bindingType", 0)).setup().get();
        ((EditText) binding.findViewById(R.id.et_binding_phone)).setText("13900001111");
        // The code button becomes enabled only after the number has passed the server check.
        Looper.runUntil(() -> binding.findViewById(R.id.btn_binding_code).isEnabled(), WAIT);

        String code = smsCodeTo(binding, "13900001111");
        ((EditText) binding.findViewById(R.id.et_binding_code)).setText("000000".equals(code) ? "111111" : "000000");
        binding.findViewById(R.id.btn_binding).performClick();
        Looper.runUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        assertFalse(binding.isFinishing());
        // A wrong code keeps the screen open and leaves demo01's stored phone at its old value.
        assertEquals("13800000001", StandInServers.users().find("demo01").getTelephone());

        ((EditText) binding.findViewById(R.id.et_binding_code)).setText(code);
        binding.findViewById(R.id.btn_binding).performClick();
        Looper.runUntil(binding::isFinishing, WAIT);
        // On success the screen finishes with result code 1. The phone is saved on the server and
        // on MyApplication.hmtUser, and the validate status gains the phone.
        assertEquals(1, shadowOf(binding).getResultCode());
        assertEquals("13900001111", StandInServers.users().find("demo01").getTelephone());
        assertEquals("13900001111", MyApplication.instance.hmtUser.getTelephone());
        assertEquals("ONLY_VALIDATE_EMAIL_MOBLIEPHONE", MyApplication.instance.getCurrentUser().getValidatestatus());
    }

    @Test
    public void aRegisteredNumberCannotAskForACode() throws Exception {
        // Giving demo02 this number makes the check report it as registered.
        StandInServers.users().find("demo02").setTelephone("13900002222");
        logIn(null, "ONLY_VALIDATE_EMAIL");
        BindingActivity binding = Robolectric.buildActivity(BindingActivity.class).setup().get();
        ((EditText) binding.findViewById(R.id.et_binding_phone)).setText("13900002222");
        Looper.runUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        // The code button stays disabled for a registered number.
        assertFalse(binding.findViewById(R.id.btn_binding_code).isEnabled());
    }

    @Test
    public void changingThePhoneFirstProvesTheOldOneThenAsksForANewOne() throws Exception {
        logIn("13900003333", "ONLY_VALIDATE_MOBLIEPHONE");
        BindingActivity binding = Robolectric.buildActivity(BindingActivity.class,
                new Intent().putExtra("bindingType", 1)).setup().get();
        EditText phone = binding.findViewById(R.id.et_binding_phone);
        // In change mode, bindingType 1, the bound phone is shown masked and cannot be edited.
        assertEquals("139****3333", phone.getText().toString());
        assertTrue("the title bar lies above the phone", binding.findViewById(R.id.title_bar).getTop() < phone.getTop());
        assertFalse(phone.isEnabled());

        // The SMS code goes to the old phone, 13900003333, to prove the user still holds it.
        String code = smsCodeTo(binding, "13900003333");
        ((EditText) binding.findViewById(R.id.et_binding_code)).setText(code);
        binding.findViewById(R.id.btn_binding).performClick();
        // Once the old phone is proven through validIdentifyCode, the field is enabled and emptied
        // for the new number.
        Looper.runUntil(phone::isEnabled, WAIT);
        assertEquals("", phone.getText().toString());
        assertTrue(StandInServers.http().getRequestLog().stream().anyMatch(l -> l.contains("/sso/validIdentifyCode.do")));

        // With CALL_PHONE granted, the customer row starts ACTION_CALL directly; a new screen is
        // built after the grant.
        shadowOf(binding.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        BindingActivity change = Robolectric.buildActivity(BindingActivity.class,
                new Intent().putExtra("bindingType", 1)).setup().get();
        Touch.tap(change.findViewById(R.id.tv_binding_customer));
        Intent call = shadowOf(change).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }
}
