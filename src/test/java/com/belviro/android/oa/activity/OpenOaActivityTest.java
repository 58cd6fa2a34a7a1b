package com.belviro.android.oa.activity;

import static com.belviro.android.oa.activity.BankCardActivitiesTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.belviro.android.hmt.activity.WalletActivity;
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
 * Opening the OA system for a company, paid in cloud coins with the pay password; whoever opens it for a
 * company is one of its people in its chart.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenOaActivityTest {

    @Before
    public void setUp() throws Exception {
        ImApp.logIn("demo01", "demo123");
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    /** Opens the screen for a user with {@code balance} in the wallet; the price (300) is the server's. */
    private static OpenOaActivity open(int balance) throws Exception {
        // The balance goes to whoever is logged in at the time, so a test that switches user must
        // do so before calling open(). The amount decides the case: 500 covers the price of 300,
        // while 100 does not.
        StandInServers.users().book(MyApplication.instance.hmtUser.getUserid(), balance, "充值", "");
        OpenOaActivity activity = Robolectric.buildActivity(OpenOaActivity.class).setup().get();
        TextView money = activity.findViewById(R.id.tv_money_open);
        // The price comes from the server after setup returns, so this waits for it. Checks made
        // before it arrives would see the screen without a price.
        Looper.runUntil(() -> "300".equals(money.getText().toString()), 10000);
        return activity;
    }

    private static void payPasswordSet(boolean set) {
        // commit() writes synchronously, so the flag is stored before the screen is built. With
        // true the open button brings up the password popup, and with false it leads to the
        // set-password screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("Paypassword", Context.MODE_PRIVATE).edit()
                .putBoolean("paypassword", set).commit();
    }

    @Test
    public void withEnoughCoinsAndAPayPasswordTheCompanyIsOpenedWithThePassword() throws Exception {
        payPasswordSet(true);
        StandInServers.users().find("demo01").setPayPassword("123456");
        OpenOaActivity activity = open(500);
        // With 500 on hand against a price of 300, the recharge row stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_recharge_open).getVisibility());
        assertEquals("云终端办公系统300云币一年", ((TextView) activity.findViewById(R.id.tv_explain_open)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_name_open)).setText("湖畔科技");
        assertTrue(activity.findViewById(R.id.btn_open).isEnabled());
        // The agreement must be ticked, or the open button only shows a toast, as the last test
        // shows.
        activity.findViewById(R.id.cb_open).performClick();

        activity.findViewById(R.id.btn_open).performClick();
        assertNotNull(activity.passwordPopLayout);
        // Typing the six digits submits by itself, with no submit tap. The screen then finishes
        // once the server accepts.
        firstEditText(activity.passwordPopLayout).setText("123456");
        Looper.runUntil(activity::isFinishing, 10000);
        String sent = request("/oa/oaOffice/openOaOffice.do");
        assertTrue(sent, sent.contains("teamName=湖畔科技") && sent.contains("payPassword=123456"));
        // the price is taken from the wallet
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, new Intent().putExtra("needNet", true)).setup().get();
        TextView balance = wallet.findViewById(R.id.tv_balance);
        // 500 − 300 leaves 200, which the wallet shows with two decimals once its own network load
        // arrives.
        Looper.runUntil(() -> "200.00".equals(balance.getText().toString()), 10000);
    }

    @Test
    public void whoOpensItForACompanySeesItsChartAndPicksAnApproverFromIt() throws Exception {
        // The test reopens the session as demo03, who is a member of demo01's company.
        ImApp.logOut();
        ImApp.logIn("demo03", "demo123");
        payPasswordSet(true);
        StandInServers.users().find("demo03").setPayPassword("123456");
        OpenOaActivity activity = open(500);
        ((EditText) activity.findViewById(R.id.et_name_open)).setText("湖畔科技");
        activity.findViewById(R.id.cb_open).performClick();
        activity.findViewById(R.id.btn_open).performClick();
        firstEditText(activity.passwordPopLayout).setText("123456");
        Looper.runUntil(activity::isFinishing, 10000);

        // demo01's company: its departments in the contacts, demo03 alone in his own (市场部)
        CompanyStructActivityTest.oaUser();
        CompanyStructActivityTest.emptyChart();
        OAHomeActivity contacts = Robolectric.buildActivity(OAHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OAHomeActivity.class).putExtra("tongxunlu", 1)).setup().get();
        CompanyStructActivityTest.row(contacts, "市场部");
        CompanyStructActivityTest.tap(contacts, "研发部");
        CompanyStructActivityTest.row(contacts, "演示用户一");
        CompanyStructActivity several = Robolectric.buildActivity(CompanyStructActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CompanyStructActivity.class).putExtra("type", 2)).setup().get();
        // the chart's reply is applied on the app's own thread, which empties and refills the shown level meanwhile
        Looper.runUntil(() -> {
            try {
                CompanyStructActivityTest.row(several, "市场部").findViewById(R.id.iv_layer_item_select).performClick();
            } catch (IndexOutOfBoundsException refilling) {
                return false;
            }
            return "所选部门无成员".equals(ShadowToast.getTextOfLatestToast());
        }, 10000);

        LeaveActivity leave = Robolectric.buildActivity(LeaveActivity.class).setup().get();
        // The approver picked under 研发部 resolves to demo01, so the chart demo03 sees is that
        // company's chart.
        assertEquals("demo01", LeaveActivityTest.chooseApprover(leave, "研发部", "演示用户一").getUsername());
    }

    @Test
    public void aWrongPayPasswordIsRefusedAndTheScreenStays() throws Exception {
        payPasswordSet(true);
        StandInServers.users().find("demo01").setPayPassword("123456");
        OpenOaActivity activity = open(500);
        ((EditText) activity.findViewById(R.id.et_name_open)).setText("湖畔科技");
        activity.findViewById(R.id.cb_open).performClick();
        activity.findViewById(R.id.btn_open).performClick();
        // A wrong password gets a toast and leaves the popup up, so the same field is used again
        // below.
        firstEditText(activity.passwordPopLayout).setText("654321");
        Looper.runUntil(() -> "支付密码不正确".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(activity.isFinishing());
        // the coins spent meanwhile: the right password is refused for want of coins
        StandInServers.users().book("demo01", -400, "消费", "");
        firstEditText(activity.passwordPopLayout).setText("123456");
        Looper.runUntil(() -> "云币余额不足".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tooFewCoinsOffersARechargeAndKeepsTheButtonOff() throws Exception {
        OpenOaActivity activity = open(100);
        // The balance is shown as a decimal, 100.0, after the shortfall text.
        assertEquals("云币余额不足，当前余额100.0", ((TextView) activity.findViewById(R.id.tv_balance_open)).getText().toString());
        // the title stands in the back arrow's row
        assertTrue(activity.findViewById(R.id.tv_title_cloud).getTop() < activity.findViewById(R.id.iv_back_cloud).getBottom());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_recharge_open).getVisibility());
        ((EditText) activity.findViewById(R.id.et_name_open)).setText("湖畔科技");
        // Entering a name does not enable the button while coins fall short of the price.
        assertFalse(activity.findViewById(R.id.btn_open).isEnabled());

        Touch.tap(activity.findViewById(R.id.ll_recharge_open));
        assertEquals(com.belviro.android.news.activity.RechargeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAPayPasswordOpeningLeadsToSettingOne() throws Exception {
        payPasswordSet(false);
        OpenOaActivity activity = open(500);
        ((EditText) activity.findViewById(R.id.et_name_open)).setText("湖畔科技");
        activity.findViewById(R.id.btn_open).performClick();
        // The agreement is not ticked, so the click stops at the toast and starts nothing.
        assertEquals("请先同意开通协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Runs the tasks already queued before the next clicks.
        Looper.advance(0);
        activity.findViewById(R.id.cb_open).performClick();
        activity.findViewById(R.id.btn_open).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith(".PayPassWordSetActivity"));
        // The set-password screen is started with type 1.
        assertEquals(1, next.getIntExtra("type", -1));
    }

    /**
     * Searches depth-first, checking the view itself before its children in order. Returns the
     * first EditText found, or null when the tree holds none.
     */
    public static EditText firstEditText(View view) {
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
}
