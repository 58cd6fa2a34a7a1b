/*
 * Exercises logins that bypass the form: SplashActivity starting the login service from a saved
 * ticket or from a device account, Connection logging in again after the IM server stops, and
 * ThridLoginService sending an unknown third-party uid to registration. Before each test,
 * reflection nulls the static singletons of Connection, LoginUtil and ReconnectionListener and
 * saved accounts are deleted. After each test, the IM server is restarted and the login state and
 * static flags are reset. Robolectric does not run started services, so runLoginService and
 * buildService drive them. Looper.runUntil then polls loggedIn until MyApplication holds a
 * complete login.
 */
package com.belviro.android.common.activity;

import static com.belviro.android.common.activity.LoginActivityTest.WAIT;
import static com.belviro.android.common.activity.LoginActivityTest.runLoginService;
import static com.belviro.android.common.activity.LoginActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.service.ThridLoginService;
import com.belviro.android.common.tool.Connection;
import com.belviro.android.common.tool.LoginUtil;
import com.belviro.android.common.tool.ReconnectionListener;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.ThirdRegistActivity;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Logins without the form: with the saved ticket at start and again after the connection drops
 * (with the offline dialog), with the device's system account and with a third-party account
 * that has no user yet.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    /**
     * The Application that Robolectric creates for the current test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServers() throws Exception {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /**
     * Connection and LoginUtil keep the Application they were first made with; Robolectric makes a
     * new one per test, where a real process starts with none.
     */
    @Before
    public void freshProcess() throws Exception {
        // Static fields are looked up by name. If a field is renamed, getDeclaredField throws
        // NoSuchFieldException and every test fails in setup.
        clear(Connection.class, "connection");
        clear(LoginUtil.class, "loginUtil");
        clear(ReconnectionListener.class, "reconnectionListener");
        // Removes remembered accounts so that no earlier test's account is picked up at start.
        Dbutils.getInstance().getDM().delete(CurrentUserInfo.class);
    }

    @After
    public void logout() throws Exception {
        // Restarts the IM server in case a test stopped it and then failed before restarting it.
        StandInServers.im().start();
        LoginActivityTest.logOut();
        // LOGIN_TYPE is a static that the third-party test leaves at 0. Resetting it to 1 keeps
        // later tests from seeing that value.
        MyApplication.LOGIN_TYPE = 1;
        // dialogIsShow is static and outlives the test, so it is reset to false here.
        HomeActivity.dialogIsShow = false;
    }

    @Test
    public void theSavedTicketLogsInAtStart() throws Exception {
        String ticket = StandInServers.users().newTicket("demo02");
        // The ticket is written under ticketKey in the gloableVariableInfo preferences, where the
        // splash expects it. commit() writes synchronously, before the splash is built.
        app.getSharedPreferences("gloableVariableInfo", 0).edit().putString("ticketKey", ticket).commit();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the Intent queued for runLoginService. A null NAME shows that this login
        // uses the ticket, not a name and password.
        Intent service = shadowOf(splash).peekNextStartedService();
        assertNull(service.getStringExtra("NAME"));
        runLoginService(splash);

        // Waits until all three parts of the login are set, not only isLogin.
        Looper.runUntil(AutoLoginTest::loggedIn, WAIT);
        assertEquals("demo02", MyApplication.instance.hmtUser.getUserid());
        assertEquals(ticket, MyApplication.instance.getTicketKey());
    }

    @Test
    public void eachDroppedConnectionShowsTheOfflineDialogAndComesBackByItself() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Logs demo02 in with a name and password. The drops below then test reconnecting.
        Connection.getInstance().init("demo02", "demo123");
        Looper.runUntil(() -> loggedIn() && StandInServers.im().isOnline("demo02"), WAIT);

        // Two rounds show that the offline dialog and the reconnect work after each drop, not only
        // after the first.
        for (int drop = 0; drop < 2; drop++) {
            StandInServers.im().stop();
            // The offline dialog is started from the application context, so the application's
            // shadow records it.
            Looper.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, WAIT);
            Intent offline = shadowOf(app).getNextStartedActivity();
            assertEquals(DialogActivity.class.getName(), offline.getComponent().getClassName());
            DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, offline).setup().get();
            assertEquals("断线提示", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

            // The client keeps trying; once the server is back it logs in again with the saved ticket.
            StandInServers.im().start();
            // Waits for both the reconnection and the dialog closing by itself.
            Looper.runUntil(() -> StandInServers.im().isOnline("demo02") && dialog.isFinishing(), WAIT);
            // lastCall returns the most recent reconnect login. Its ticket resolves to demo02,
            // which shows that the saved ticket was reused.
            assertEquals("demo02", StandInServers.users().byTicket(
                    StandInServers.im().lastCall("loginAction", "reconnect").getTicketKey()).getUserid());
        }
    }

    @Test
    public void noTicketNoLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No ticket was stored in this test, so the splash starts no login service.
        assertNull(shadowOf(splash).getNextStartedService());
    }

    @Test
    public void aHudieDeviceLogsInWithItsSystemAccount() throws Exception {
        // The system-account path depends on the manufacturer string, so Build is set to HUDIE
        // first.
        ShadowBuild.setManufacturer("HUDIE");
        AccountManager accounts = AccountManager.get(app);
        Account account = new Account("demo03", "com.belviro.activation");
        shadowOf(accounts).addAccount(account);
        // The token joins name and password with #:#. The NAME and PWD extras below show that the
        // splash splits them back apart.
        accounts.setAuthToken(account, "Full access", "demo03#:#demo123");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The account lookup is asynchronous, so the test waits until the service Intent exists.
        Looper.runUntil(() -> shadowOf(splash).peekNextStartedService() != null, WAIT);
        Intent service = shadowOf(splash).peekNextStartedService();
        assertEquals("demo03", service.getStringExtra("NAME"));
        assertEquals("demo123", service.getStringExtra("PWD"));
        runLoginService(splash);

        Looper.runUntil(AutoLoginTest::loggedIn, WAIT);
        assertEquals("demo03", MyApplication.instance.hmtUser.getUserid());
    }

    @Test
    public void aThirdPartyAccountWithoutAUserIsSentToRegistration() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent intent = new Intent(login, ThridLoginService.class).putExtra("uid", "wx-union-1").putExtra("platFrom", "Wechat");
        // Runs the service directly with flags 0 and start id 1, because Robolectric would not
        // start it from an Intent.
        Robolectric.buildService(ThridLoginService.class, intent).create().startCommand(0, 1);

        ThirdRegistActivity third = Robolectric.buildActivity(ThirdRegistActivity.class, started(login, ThirdRegistActivity.class)).setup().get();
        // The uid has no user, so the service sets LOGIN_TYPE to 0 and stores the uid under uid in
        // gloableVariableInfo.
        assertEquals(0, MyApplication.LOGIN_TYPE);
        assertEquals("wx-union-1", app.getSharedPreferences("gloableVariableInfo", 0).getString("uid", null));

        // 注册新账号 opens the form, whose agreement reads as such
        RegeistActivity form = open(third);
        assertEquals("我已阅读并同意", ((TextView) form.findViewById(R.id.accept_check)).getText().toString());
        assertEquals("《服务条款》", ((TextView) form.findViewById(R.id.agreeMents)).getText().toString());

        // its boxes say what they take, the password is hidden, and the area picker reads 请选择地区
        EditText name = form.findViewById(R.id.userName), nick = form.findViewById(R.id.nickName), pwd = form.findViewById(R.id.passWord);
        // The three hints are joined with | so that one assert compares them all.
        assertEquals("用户名（字母开头，字母、数字或下划线）|昵称|密码（至少6位）", name.getHint() + "|" + nick.getHint() + "|" + pwd.getHint());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
        TextView area = form.findViewById(R.id.select_area);
        assertEquals("请选择地区", String.valueOf(area.getHint()));
        // A positive width shows that the area picker was laid out and takes up space.
        assertTrue(area.getWidth() > 0);

        // the eye beside the password starts as "not shown", shows the password and hides it again
        ImageView see = form.findViewById(R.id.see_password);
        // getCreatedFromResId shows which mipmap the eye's background was loaded from.
        assertEquals(R.mipmap.regeist_no_see_password, shadowOf(see.getBackground()).getCreatedFromResId());
        Touch.tap(see);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        Touch.tap(see);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());

        // the title 注册帐号 stands in the top row, whose 返回 closes the form
        assertEquals("注册帐号", ((TextView) form.findViewById(R.id.adress_name)).getText().toString());
        // The title's parent is the back_malls row, so the title sits in the top row.
        assertEquals(form.findViewById(R.id.back_malls), form.findViewById(R.id.adress_name).getParent());
        // address_text is the 返回 label, and tapping it finishes the form.
        Touch.tap(form.findViewById(R.id.address_text));
        assertTrue(form.isFinishing());

        // from the app's 西湖区, picking 上城区 and filling the form registers the user there
        MyApplication.instance.setAreaEntity(new AreaEntity("bbbbbbbb010101", "西湖区", true));
        // started(...) finds RegeistSuccessActivity launched, so the registration succeeded.
        started(register(open(third), "newbie7", "abc12345"), RegeistSuccessActivity.class);
        // The stored area layer differs from the app's own, so the area picked in the form is the
        // one sent.
        assertEquals("bbbbbbbb010102", StandInServers.users().check("newbie7", "abc12345").getAreaLayer());

        // a second user: five characters are refused, six register him too
        RegeistActivity second = register(open(third), "newbie8", "abc12");
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) second.findViewById(R.id.passWord)).setText("abc123");
        // The same form is submitted again with a six-character password.
        Touch.tap(second.findViewById(R.id.regeist));
        started(second, RegeistSuccessActivity.class);
        assertEquals("newbie8", StandInServers.users().check("newbie8", "abc123").getUserid());
    }

    private static RegeistActivity open(ThirdRegistActivity third) {
        // Touching 注册新账号 starts RegeistActivity, which is then built from the recorded Intent.
        Touch.tap(third.findViewById(R.id.btn_regist));
        return Robolectric.buildActivity(RegeistActivity.class, shadowOf(third).getNextStartedActivity()).setup().get();
    }

    /** Picks 上城区, fills the form, agrees and touches 注册. */
    private static RegeistActivity register(RegeistActivity form, String name, String password) throws Exception {
        Touch.tap(form.findViewById(R.id.select_area));
        // Touching the area field starts MallChangeAddressActivity for a result.
        Intent pick = started(form, MallChangeAddressActivity.class);
        MallChangeAddressActivity picker = Robolectric.buildActivity(MallChangeAddressActivity.class, pick).setup().get();
        LoginActivityTest.walkArea(picker, "上城区");
        // Robolectric does not route results between activities, so the picker's result Intent is
        // handed to the form as an OK result for the pick request.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ((EditText) form.findViewById(R.id.userName)).setText(name);
        ((EditText) form.findViewById(R.id.nickName)).setText("新人");
        ((EditText) form.findViewById(R.id.passWord)).setText(password);
        // Ticks the agreement, which the form requires before it registers.
        Touch.tap(form.findViewById(R.id.accept_check));
        Touch.tap(form.findViewById(R.id.regeist));
        return form;
    }

    /** loginSuccess sets isLogin first and the user and ticket after it, on the IM thread. */
    static boolean loggedIn() {
        // All three must be set: checking isLogin alone could pass before the user and ticket are
        // written.
        return MyApplication.instance.isLogin && MyApplication.instance.hmtUser != null
                && MyApplication.instance.getTicketKey() != null;
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // The receiver is null because the field is static. Setting it to null makes the next
        // getInstance build a new object with the current Application.
        f.set(null, null);
    }
}
