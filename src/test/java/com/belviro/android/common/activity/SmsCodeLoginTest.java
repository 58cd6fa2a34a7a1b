package com.belviro.android.common.activity;

import static com.belviro.android.common.activity.LoginActivityTest.WAIT;
import static com.belviro.android.common.activity.LoginActivityTest.answerPictureCode;
import static com.belviro.android.common.activity.LoginActivityTest.runLoginService;
import static com.belviro.android.common.activity.LoginActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.hmt.ImApp;
import com.belviro.android.news.Interface.NoDoubleClickListener;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * SMS-code login (VertifyCodeActivity type "smsLogin", offered by 忘记密码 on the login
 * screen): the code is sent only to a number that has an account, and the right code logs that account in.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeLoginTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @Before
    public void freshProcess() throws Exception {
        ImApp.freshProcess();
    }

    @After
    public void logout() throws Exception {
        LoginActivityTest.logOut();
    }

    /**
     * Opens the step with a fresh intent whose type is smsLogin.
     */
    private static VertifyCodeActivity smsLogin(String phone) {
        return smsLogin(new Intent().putExtra("type", "smsLogin"), phone);
    }

    /**
     * Builds the step from the given intent, types the phone number and presses send; the send id
     * comes from the photopicker library's R, not the app's.
     */
    private static VertifyCodeActivity smsLogin(Intent intent, String phone) {
        VertifyCodeActivity step = Robolectric.buildActivity(VertifyCodeActivity.class, intent).setup().get();
        ((EditText) step.findViewById(R.id.phone_number)).setText(phone);
        step.findViewById(me.lxz.photopicker.R.id.send).performClick();
        return step;
    }

    @Test
    public void aRegisteredNumberGetsTheSmsCodeAndTheButtonCountsDown() throws Exception {
        // This number belongs to demo01's account, as the last test of the right code confirms.
        String phone = "13800000001";
        VertifyCodeActivity step = smsLogin(phone);
        assertEquals("短信凭证登录", ((TextView) step.findViewById(R.id.adress_name)).getText().toString());
        answerPictureCode(null);
        // A code recorded for the number proves the server sent one.
        assertNotNull(StandInServers.smsCode(phone));
        // One second into the countdown send is not clickable, reads a count ending in 秒, and the
        // phone box is disabled.
        Looper.advance(1000);
        TextView send = step.findViewById(me.lxz.photopicker.R.id.send);
        assertFalse(send.isClickable());
        assertTrue(send.getText().toString().endsWith("秒"));
        assertFalse(step.findViewById(R.id.phone_number).isEnabled());
    }

    @Test
    public void theRightCodeLogsTheAccountInAndAWrongOneIsRefused() throws Exception {
        String phone = "13800000001";
        // 忘记密码 on the login screen offers the SMS login; 取消 closes the offer
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_password).performClick();
        // The offer is a PopupWindow, found through the application's shadow rather than the
        // dialog list.
        PopupWindow offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView cancel = offer.getContentView().findViewById(R.id.cancle);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        assertFalse(offer.isShowing());
        // The offer is opened again, since 取消 dismissed the first one.
        login.findViewById(R.id.forget_password).performClick();
        TextView sms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.loginBySms);
        assertEquals("短信登录", sms.getText().toString());
        sms.performClick();
        // started() gives the intent the login screen launched for the SMS step, so the step is
        // built as that screen opened it.
        VertifyCodeActivity step = smsLogin(started(login, VertifyCodeActivity.class), phone);
        answerPictureCode(null);
        String code = StandInServers.smsCode(phone);

        ((EditText) step.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        step.findViewById(R.id.login).performClick();
        // A wrong code only shows the toast: no service starts and the step stays open.
        Looper.runUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        assertNull(shadowOf(step).getNextStartedService());
        assertFalse(step.isFinishing());

        // The button ignores a second press within a second; a person retyping the code is slower.
        Thread.sleep(NoDoubleClickListener.MIN_CLICK_DELAY_TIME + 1);
        ((EditText) step.findViewById(R.id.et_code)).setText(code);
        // The right code finishes the step, which starts the login service; runLoginService runs
        // it, then the login screen closes, demo01 is the app's user and is online on the IM
        // server.
        step.findViewById(R.id.login).performClick();
        Looper.runUntil(step::isFinishing, WAIT);
        runLoginService(step);
        Looper.runUntil(login::isFinishing, WAIT);
        assertEquals("demo01", MyApplication.instance.hmtUser.getUserid());
        assertTrue(StandInServers.im().isOnline("demo01"));
    }

    @Test
    public void aNumberWithoutAnAccountGetsNoCode() throws Exception {
        // No account uses this number.
        String phone = "13900000077";
        VertifyCodeActivity step = smsLogin(phone);
        // The refusal toast appears, send stays clickable, no dialog opens and no code is
        // recorded.
        Looper.runUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        assertTrue(step.findViewById(me.lxz.photopicker.R.id.send).isClickable());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(StandInServers.smsCode(phone));
    }
}
