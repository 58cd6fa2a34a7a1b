/*
 * Drives PayPassWordSetActivity under Robolectric with demo01 logged in before each test. Server
 * state is read from the UserInfo held by StandInServers, and the local "set" flag from shared
 * preferences. Tests choose the screen's mode by setting the flag and the server password
 * together: unset gives the two-entry setting flow, set first asks for the old password. Digits
 * are entered by setting text on the first EditText inside the PayPwdEditText. Each test ends by
 * clearing the server password and logging out.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Setting and changing the pay password on PayPassWordSetActivity, against the
 * stand-in's pay password of demo01 (POST L/paypassword/add.do, validate.do, update.do), whose bound
 * phone the IM login reply tells (validatestatus); an unbound phone leads to BindingActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    /**
     * The logged-in user's record on the server; tests set and read its pay password directly to
     * arrange and check server state.
     */
    private UserInfo me;

    @Before
    public void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
        me = StandInServers.users().find("demo01");
    }

    @After
    public void logOut() throws Exception {
        // Cleared before logout so the next test starts with no pay password on the server.
        me.setPayPassword(null);
        ImApp.logOut();
    }

    /** The app's "a pay password is set" flag (GloableVarShareprefrence). */
    static boolean payPasswordFlag() {
        // Reads the key paypassword from the Paypassword preferences file; the result is false
        // when the key was never written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Paypassword", Context.MODE_PRIVATE)
                .getBoolean("paypassword", false);
    }

    static void setPayPasswordFlag(boolean set) {
        // commit writes synchronously, so the flag is in place before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("Paypassword", Context.MODE_PRIVATE).edit()
                .putBoolean("paypassword", set).commit();
    }

    /** Types the digits into a PayPwdEditText (its inner EditText). */
    static void type(View payPwdEditText, String digits) {
        // Sets all digits in one text change; throws NullPointerException if the view holds no
        // EditText.
        firstEditText(payPwdEditText).setText(digits);
    }

    /**
     * Depth-first search in child order: returns the view itself if it is an EditText, else the
     * first EditText among its descendants, or null.
     */
    static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aNewPasswordTypedTwiceIsAddedOnTheServerAndRemembered() throws Exception {
        setPayPasswordFlag(false);
        PayPassWordSetActivity screen = Robolectric.buildActivity(PayPassWordSetActivity.class).setup().get();
        View pwd = screen.findViewById(R.id.ppe_pwd);
        // getLocationInWindow fills x then y, so index 1 compares vertical positions.
        int[] bar = new int[2], boxes = new int[2];
        screen.findViewById(R.id.my_titleBar).getLocationInWindow(bar);
        pwd.getLocationInWindow(boxes);
        assertTrue("the title bar lies above the password boxes", bar[1] < boxes[1]);
        // The first entry switches the hint to the repeat prompt; a matching second entry enables
        // the set button.
        type(pwd, "123456");
        assertEquals(screen.getString(R.string.set_pay_pas_again), ((TextView) screen.findViewById(R.id.tv_pay_pass_hint)).getText().toString());
        type(pwd, "123456");
        assertTrue(screen.findViewById(R.id.btn_set_pass).isEnabled());
        Touch.tap(screen.findViewById(R.id.btn_set_pass));

        // Finishing marks a successful add: the server then holds 123456 and the local flag is
        // set.
        Looper.runUntil(screen::isFinishing, 10000);
        assertEquals("123456", me.getPayPassword());
        assertTrue(payPasswordFlag());
    }

    @Test
    public void aSecondEntryThatDiffersStartsOverAndSendsNothing() throws Exception {
        setPayPasswordFlag(false);
        PayPassWordSetActivity screen = Robolectric.buildActivity(PayPassWordSetActivity.class).setup().get();
        View pwd = screen.findViewById(R.id.ppe_pwd);
        type(pwd, "123456");
        // A differing second entry shows the not-same row. Tapping it resets the screen to the
        // first prompt with the button disabled, and nothing reaches the server.
        type(pwd, "654321");

        Touch.tap(screen.findViewById(R.id.ll_pass_not_same));
        assertEquals(screen.getString(R.string.set_pay_pas), ((TextView) screen.findViewById(R.id.tv_pay_pass_hint)).getText().toString());
        assertFalse(screen.findViewById(R.id.btn_set_pass).isEnabled());
        assertNull(me.getPayPassword());
    }

    @Test
    public void aChangeNeedsTheOldPasswordThenUpdatesIt() throws Exception {
        me.setPayPassword("123456");
        setPayPasswordFlag(true);
        PayPassWordSetActivity screen = Robolectric.buildActivity(PayPassWordSetActivity.class).setup().get();
        View pwd = screen.findViewById(R.id.ppe_pwd);
        TextView hint = screen.findViewById(R.id.tv_pay_pass_hint);

        // With the flag set, the first entry is checked as the old password. 000000 does not match
        // the server's 123456, so a toast reports it and the hint stays on the verify prompt.
        type(pwd, "000000");
        Looper.runUntil(() -> "原密码错误！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("请输入原支付密码，以验证身份", hint.getText().toString());

        // The right old password moves the screen on to the new-password prompt.
        type(pwd, "123456");
        Looper.runUntil(() -> screen.getString(R.string.set_pay_pas).equals(hint.getText().toString()), 10000);
        // The new password is then entered twice and sent as an update once the button is tapped.
        type(pwd, "777777");
        type(pwd, "777777");
        Touch.tap(screen.findViewById(R.id.btn_set_pass));

        Looper.runUntil(screen::isFinishing, 10000);
        assertEquals("777777", me.getPayPassword());
    }

    @Test
    public void aForgottenPasswordLeadsToTheBoundPhonesCheck() throws Exception {
        me.setPayPassword("123456");
        setPayPasswordFlag(true);
        PayPassWordSetActivity screen = Robolectric.buildActivity(PayPassWordSetActivity.class).setup().get();
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        // The forgotten-password label's parent row is tapped; it opens BindingActivity with
        // bindingType 2 and closes this screen.
        screen.getWindow().getDecorView().findViewsWithText(found, "忘记支付密码", View.FIND_VIEWS_WITH_TEXT);
        Touch.tap((View) found.get(0).getParent());

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BindingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("bindingType", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutABoundPhoneTheButtonLeadsToBinding() throws Exception {
        // A null validatestatus on the current user means no bound phone, the case in which the
        // lr_no_bind row is tapped.
        MyApplication.instance.getCurrentUser().setValidatestatus(null);
        PayPassWordSetActivity screen = Robolectric.buildActivity(PayPassWordSetActivity.class).setup().get();
        Touch.tap(screen.findViewById(R.id.lr_no_bind));
        // The set button then leads to BindingActivity marked isFromPayPwd and finishes the
        // screen.
        Touch.tap(screen.findViewById(R.id.btn_set_pass));

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BindingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromPayPwd", false));
        assertTrue(screen.isFinishing());
    }
}
