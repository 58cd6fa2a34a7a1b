/*
 * Checks the switch-account screen (AccountSwitches). Each test saves accounts in the local
 * database, logs in demo01 through ImApp, and opens the screen, then taps rows or buttons in its
 * ListView. The results are read from the IM server's online state, shared preferences,
 * MyApplication's user fields, and the services and activities Robolectric records as started. The
 * helpers find a row by name, tap it as a user would, and drain the started-service queue to get
 * the latest start of one service. tearDown ends the IM session before stopping the servers, and
 * removes saved accounts so the next test starts empty.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.service.ThridLoginService;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * The switch-account list shows the saved accounts (the current one included);
 * picking another ends the IM session, clears the saved login and logs in with that account's
 * password, or its third-party uid; "exit" turns auto-login off and returns to the main screen;
 * a saved account is deleted in edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSwitchesTest {

    /**
     * The test's Application, used for the preferences the screen reads and writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Logs out while the servers still run, because logOut waits on the IM server.
        ImApp.logOut();
        Dbutils.getInstance().getDM().delete(CurrentUserInfo.class);
        StandInServers.stop();
        MyApplication.instance.clearUser();
    }

    /**
     * Password accounts pass a null uid and platform; a third-party account passes a null
     * password.
     */
    private static void saved(String name, String password, String uid, String plat) throws Exception {
        CurrentUserInfo info = new CurrentUserInfo();
        info.setName(name);
        info.setNickname(name);
        info.setPassword(password);
        info.setUid(uid);
        info.setPlatStr(plat);
        info.setDate(new Date(0));
        Dbutils.getInstance().getDM().save(info);
    }

    /**
     * Skips items that are not CurrentUserInfo and fails when the name is not listed, so a call
     * alone asserts the row exists.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CurrentUserInfo && name.equals(((CurrentUserInfo) item).getName())) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The latest start of the given service (MainActivity also starts its own services). */
    private static Intent service(Class<?> type) {
        // Drains the whole started-service queue and keeps the last match, so a second call
        // returns null unless a service was started in between.
        Intent found = null;
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            if (type.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    private static void pick(ListView list, String name) {
        int at = position(list, name);
        // Builds the row's view and fires the list's item click with it, as a tap would.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
    }

    @Test
    public void pickingASavedAccountLogsOutAndLogsInAsIt() throws Exception {
        saved("demo02", "demo123", null, null);
        ImApp.logIn("demo01", "demo123");
        AccountSwitches switches = Robolectric.buildActivity(AccountSwitches.class).setup().get();
        ListView list = switches.findViewById(R.id.account_list);
        // The current account must be listed too.
        position(list, "demo01");
        // The edit button's top lies above the back area's bottom, so both sit in the same top
        // row.
        assertTrue("编辑 stands in the back's row", switches.findViewById(R.id.top_iv_right).getTop() < switches.findViewById(R.id.ly_back).getBottom());

        pick(list, "demo02");
        Looper.runUntil(() -> !StandInServers.im().isOnline("demo01"), 10000);
        // Switching clears the saved ticket to an empty string and marks the app as logged out.
        assertEquals("", GloableVarShareprefrence.getTicketKey(app));
        assertFalse(MyApplication.instance.isLogin);
        Intent login = service(LoginService.class);
        assertEquals("demo02", login.getStringExtra(LoginService.NAME));
        assertEquals("demo123", login.getStringExtra(LoginService.PWD));

        // Runs the captured login intent through the service the way the system would, with
        // startId 1.
        Robolectric.buildService(LoginService.class, login).create().startCommand(0, 1);
        // The login runs on its own thread; MainActivity starts when it is done, within 15 s.
        Looper.runUntil(() -> shadowOf(switches).peekNextStartedActivity() != null, 15000);
        assertEquals(MainActivity.class.getName(), shadowOf(switches).getNextStartedActivity().getComponent().getClassName());
        assertEquals("demo02", MyApplication.instance.hmtUser.getUserid());
        assertTrue(StandInServers.im().isOnline("demo02"));
    }

    @Test
    public void aThirdPartyAccountLogsInByUidAndOneWithoutEitherIsRefused() throws Exception {
        saved("qquser", null, "qq-open-1", "QQ");
        saved("nopwd", null, null, null);
        ImApp.logIn("demo01", "demo123");
        AccountSwitches switches = Robolectric.buildActivity(AccountSwitches.class).setup().get();
        ListView list = switches.findViewById(R.id.account_list);

        // An account with neither a password nor a uid shows this toast, starts neither login
        // service, and keeps demo01 online.
        pick(list, "nopwd");
        assertEquals("密码没保存，无法切换、请手动登录…", ShadowToast.getTextOfLatestToast());
        assertNull(service(LoginService.class));
        assertNull(service(ThridLoginService.class));
        assertTrue(StandInServers.im().isOnline("demo01"));

        // A third-party account passes its uid and platform to ThridLoginService and still ends
        // demo01's session.
        pick(list, "qquser");
        Intent third = service(ThridLoginService.class);
        assertEquals("qq-open-1", third.getStringExtra("uid"));
        assertEquals("QQ", third.getStringExtra("platFrom"));
        Looper.runUntil(() -> !StandInServers.im().isOnline("demo01"), 10000);
    }

    @Test
    public void exitTurnsAutoLoginOffAndEditModeDeletesAnotherAccount() throws Exception {
        saved("demo03", "demo123", null, null);
        ImApp.logIn("demo01", "demo123");
        AccountSwitches switches = Robolectric.buildActivity(AccountSwitches.class).setup().get();
        ListView list = switches.findViewById(R.id.account_list);

        // The top-right button switches to edit mode; each row's hm_add_friend view then deletes
        // that account.
        switches.findViewById(R.id.top_iv_right).performClick();
        int at = position(list, "demo03");
        list.getAdapter().getView(at, null, list).findViewById(R.id.hm_add_friend).performClick();
        assertEquals(0, Dbutils.getInstance().getDM().selector(CurrentUserInfo.class).where("name", "=", "demo03").count());
        // Only demo01 remains, leaving footer rows out of the count.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());

        // Auto-login is turned on first so the check below shows that exit turned it off.
        app.getSharedPreferences("preference_login", 0).edit().putBoolean("isAutoLogin", true).commit();
        // account_deleteS acts as "exit": it ends the session and clears hmtUser.
        switches.findViewById(R.id.account_deleteS).performClick();
        Looper.runUntil(() -> !StandInServers.im().isOnline("demo01"), 10000);
        assertFalse(app.getSharedPreferences("preference_login", 0).getBoolean("isAutoLogin", true));
        assertNull(MyApplication.instance.hmtUser);
        Intent main = shadowOf(switches).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity is started with action "main".
        assertEquals("main", main.getStringExtra("action"));
    }
}
