/*
 * Checks MyCenterFragment as MainActivity hosts it. It covers the logged-in name and figures from
 * the servers, and the OA entrance, shown only when the OA user check returns a user. It also
 * covers the cloud terminal entry, which routes on the terminal status, and the profit entrance,
 * which follows the user's identity. Servers start and stop around each test and MyApplication is
 * cleared after each, so no login carries over. page() builds a fresh MainActivity on each call
 * and stores it in main, which next() reads, so next() watches the page built last.
 */
package com.belviro.android.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.belviro.android.chci.terminal.view.RequstResultActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.common.entity.UserIdentifys;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.activity.MyCloudActivity;
import com.belviro.android.hmt.activity.Settings;
import com.belviro.android.hmt.activity.WalletActivity;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.android.oa.activity.OAHomeActivity;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * The personal centre page (MyCenterFragment, page 2 of the main screen's pager): the
 * user and earnings, the OA entrance, the cloud terminal and the profit entrance.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCenterFragmentTest {

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
    }

    @After
    public void tearDown() {
        StandInServers.stop();
        // Clears the application-wide state that ImApp and logIn leave behind.
        MyApplication.instance.clearAll();
    }

    /** The state a login leaves. */
    private static void logIn(String identity) {
        // Fills MyApplication the way a login would. The ticket comes from the server's user
        // store, so later server calls accept it.
        UserInfo info = new UserInfo();
        info.setUserid("demo01");
        info.setNickname("演示用户一");
        info.setHeadpic("/head_pic/demo01.png");
        MyApplication.instance.hmtUser = info;
        MyApplication.instance.isLogin = true;
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        User user = new User();
        user.setName("demo01");
        // With a null identity the user's identity list is never set, rather than set to an empty
        // list.
        if (identity != null) {
            UserIdentifys id = new UserIdentifys();
            id.setIdentify(identity);
            user.setUserIdentifys(Collections.singletonList(id));
        }
        MyApplication.instance.setCurrentUser(user);
    }

    /**
     * Written by page() and read by next(); static because both helpers are static.
     */
    private static MainActivity main;

    /** The main screen keeps all three pages alive; the personal centre is the third. */
    private static View page() {
        // A new activity on each call, so a second call rebuilds the page from current server and
        // application state, as the OA and profit tests need.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        // Takes the first MyCenterFragment among the activity's fragments; its view exists because
        // setup() has run the lifecycle.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyCenterFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no personal centre page");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The view of the page whose text is this word. */
    private static View word(View page, String word) {
        // findViewsWithText matches case-insensitively on parts of the text, so the loop keeps
        // only a view whose whole text equals the word; each match is cast to TextView.
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        page.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (word.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        throw new AssertionError("nothing reads " + word);
    }

    private static Intent next() throws Exception {
        // Clicks start activities after looper work, so this waits for one. peek leaves the intent
        // queued and get then removes it, so the next call sees the next one.
        Looper.runUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void thePageShowsTheUserAndEarningsAndOpensOaWalletAndSettings() throws Exception {
        // today demo01 got 12.50 and paid out 9.50: his balance is 3.00, his income today 12.50
        StandInServers.users().book("demo01", 12.5, "红包", "demo02");
        StandInServers.users().book("demo01", -9.5, "转账", "demo02");
        ImApp.logIn("demo01", "demo123");
        try {
            View page = page();
            assertEquals("演示用户一", text(page, R.id.person_name));
            assertEquals("demo01", text(page, R.id.account));
            // The figures arrive asynchronously, so this waits for the first before reading the
            // second.
            Looper.runUntil(() -> "￥3.00".equals(text(page, R.id.tv_self_today_point)), 10000);
            assertEquals("￥12.50", text(page, R.id.tv_self_all_point));

            // the OA user check answered: the OA entrance shows and the OA user is kept
            Looper.runUntil(() -> MyApplication.instance.getOaUser() != null, 10000);
            View oa = word(page, "进入OA");
            assertEquals(View.VISIBLE, oa.getVisibility());
            oa.performClick();
            assertEquals(OAHomeActivity.class.getName(), next().getComponent().getClassName());

            page.findViewById(R.id.rv_self_today).performClick();
            Intent wallet = next();
            assertEquals(WalletActivity.class.getName(), wallet.getComponent().getClassName());
            // The balance reaches the wallet as the displayed string ￥3.00, not as a number.
            assertEquals("￥3.00", wallet.getStringExtra("balance"));

            ((View) word(page, "设置").getParent()).performClick();
            Intent settings = next();
            assertEquals(Settings.class.getName(), settings.getComponent().getClassName());
            assertEquals("演示用户一", settings.getStringExtra("userName"));

            ((View) word(page, "个人信息").getParent()).performClick();
            assertEquals(com.belviro.android.hmt.activity.AccountManagement.class.getName(), next().getComponent().getClassName());
            ((View) word(page, "我的钱包").getParent()).performClick();
            assertEquals(com.belviro.android.hmt.activity.RedWelfareRecordActivity.class.getName(), next().getComponent().getClassName());
            ((View) word(page, "邀请好友").getParent()).performClick();
            // The invite entry starts no activity; it shows a popup whose content holds
            // share_popu.
            assertEquals(true, shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.share_popu) != null);
        } finally {
            // In finally, so a failed assertion still ends the session for the next test.
            ImApp.logOut();
        }
    }

    @Test
    public void aUserWithoutOaGetsNoOaEntrance() throws Exception {
        // demo03 has not opened OA
        ImApp.logIn("demo03", "demo123");
        try {
            View page = page();
            View oa = page.findViewById(R.id.bt_in_oa);
            // The OA check answers asynchronously, so this waits for the entrance to be hidden.
            Looper.runUntil(() -> oa.getVisibility() == View.GONE, 10000);
            assertNull(MyApplication.instance.getOaUser());
            // nor does a caller whose ticket the server no longer knows
            StandInServers.users().dropTicket(MyApplication.instance.getTicketKey());
            View again = page().findViewById(R.id.bt_in_oa);
            Looper.runUntil(() -> again.getVisibility() == View.GONE, 10000);
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void theCloudTerminalOpensMyCloudOnlyForABoundTerminal() throws Exception {
        // Seeded before login and the page, so the first click sees a bound terminal.
        terminal("T");
        ImApp.logIn("demo01", "demo123");
        try {
            View page = page();
            ((View) word(page, "我的云终端").getParent()).performClick();
            Intent cloud = next();
            assertEquals(MyCloudActivity.class.getName(), cloud.getComponent().getClassName());
            assertEquals("demo01", cloud.getStringExtra("uName"));

            // applied for, not yet bound: the application status page instead
            terminal("F");
            ((View) word(page, "我的云终端").getParent()).performClick();
            assertEquals(RequstResultActivity.class.getName(), next().getComponent().getClassName());
        } finally {
            ImApp.logOut();
        }
    }

    /** demo01's terminal as the back office set it: applied for (chci 1), bound (T) or not (F). */
    private static void terminal(String status) throws Exception {
        // A new temporary file per call, holding one demo01 record with chci 1 and the given
        // status under the list name the checkVersion.vhtm path is mapped to.
        File seed = File.createTempFile("my-center", ".json");
        Files.write(seed.toPath(), ("{\"lists\": {\"/chciopen/PhApply/checkVersion.vhtm\": \"terminals\"}, \"data\": {\"terminals\": "
                + "[{\"userName\": \"demo01\", \"chci\": 1, \"chciStatus\": \"" + status + "\"}]}}").getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
    }

    @Test
    public void theProfitEntranceShowsOnlyForCollectionUsers() throws Exception {
        // An identity that only begins with this same text, tried next, must hide the entrance, so
        // a prefix match would not pass.
        logIn("SATELLITE_CLOUD_MACHINE_COLLECTION");
        assertEquals(View.VISIBLE, page().findViewById(R.id.iv_enter_profit).getVisibility());
        // Cleared before the second login; page() then builds the page again from the new user.
        MyApplication.instance.clearUser();
        logIn("SATELLITE_CLOUD_MACHINE_COLLECTION_UNAUTHORIZED");
        assertEquals(View.GONE, page().findViewById(R.id.iv_enter_profit).getVisibility());
    }
}
