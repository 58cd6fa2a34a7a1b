/*
 * Drives MyCenterActivity under Robolectric while StandInServers runs. Each test gets a user in
 * one of two ways. One is ImApp.logIn, a login against the servers that is undone by ImApp.logOut
 * in finally; the other is the local logIn helper, which writes the application's user fields and
 * ticket directly. Tests then tap views or pick grid items by position and read the next started
 * activity, popup windows, dialogs or the server's request log. Asynchronous answers are awaited
 * with Looper.runUntil for up to 10000 ms, and a seed loaded mid-test changes what later server
 * answers contain.
 */
package com.belviro.android.news.activity;

import static com.belviro.android.news.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.chci.terminal.view.RequstResultActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.common.entity.UserIdentifys;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.activity.AccountManagement;
import com.belviro.android.hmt.activity.MyCloudActivity;
import com.belviro.android.hmt.activity.NewBillListActivity;
import com.belviro.android.hmt.activity.Settings;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.hmt.activity.WalletActivity;
import com.belviro.android.oa.activity.ExamineActivity;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.testing.Touch;
import com.example.com.belviro.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The personal centre MyCenterActivity: profile and earnings, wallet and bills,
 * QR code and invitation, cloud terminal, OA functions, equity distribution and the other
 * shortcuts.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCenterActivityTest {

    /**
     * Positions in the gv_mycenter grid that pick clicks; they follow the grid's item order, so
     * they must change with it.
     */
    private static final int TERMINAL = 0, INVITE = 1, APPROVAL = 4, SETTINGS = 10;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
    }

    @After
    public void tearDown() {
        StandInServers.stop();
        // Cleared after the servers stop, so a test that used the local logIn leaves no user
        // behind.
        MyApplication.instance.clearAll();
    }

    /** 登录后的状态（登录是另一部分的事） */
    private static void logIn(String identity) {
        UserInfo info = new UserInfo();
        info.setUserid("demo01");
        info.setNickname("演示用户一");
        info.setHeadpic("/head_pic/demo01.png");
        MyApplication.instance.hmtUser = info;
        MyApplication.instance.isLogin = true;
        // A ticket the users server issued for demo01, so requests the screen sends afterwards
        // carry it.
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        User user = new User();
        user.setName("demo01");
        // Without an identity, the user has no identity list set at all; with one, the list holds
        // exactly that identity.
        if (identity != null) {
            UserIdentifys id = new UserIdentifys();
            id.setIdentify(identity);
            user.setUserIdentifys(Collections.singletonList(id));
        }
        MyApplication.instance.setCurrentUser(user);
    }

    private static boolean asked(String path) {
        for (String line : StandInServers.http().getRequestLog()) {
            // Field 1 of a logged line is the request path, compared in full, so one path is never
            // matched as the prefix of a longer one.
            if (line.split(" ")[1].equals(path)) {
                return true;
            }
        }
        return false;
    }

    private static String next(MyCenterActivity activity) throws Exception {
        // Peeks without consuming, so a caller can still read the same intent with
        // getNextStartedActivity afterwards.
        Looper.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        return shadowOf(activity).peekNextStartedActivity().getComponent().getClassName();
    }

    private static void pick(MyCenterActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.gv_mycenter);
        // The clicked view is null; the grid's listener only needs the position, and the id is 0.
        grid.performItemClick(null, position, 0);
    }

    @Test
    public void showsProfileAndEarningsAndOpensWalletAndBills() throws Exception {
        // today demo01 got 12.50 and paid out 9.50: his balance is 3.00, his income today 12.50
        StandInServers.users().book("demo01", 12.5, "红包", "demo02");
        StandInServers.users().book("demo01", -9.5, "转账", "demo02");
        ImApp.logIn("demo01", "demo123");
        try {
            MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
            assertEquals("演示用户一", ((TextView) activity.findViewById(R.id.tv_person_name)).getText().toString());
            assertEquals("云号:demo01", ((TextView) activity.findViewById(R.id.tv_account_say)).getText().toString());
            TextView balance = activity.findViewById(R.id.tv_self_today_point);
            // The balance arrives asynchronously: 12.50 in minus 9.50 out gives 3.00.
            Looper.runUntil(() -> "￥3.00".contentEquals(balance.getText()), 10000);
            assertEquals("￥12.50", ((TextView) activity.findViewById(R.id.tv_self_all_point)).getText().toString());
            // The label is the first child of the balance's parent.
            assertEquals("余额：", ((TextView) ((ViewGroup) balance.getParent()).getChildAt(0)).getText().toString());
            // Both the OA user request and the terminal status request go out on creation.
            Looper.runUntil(() -> asked("/oa/oa_user/get.do") && asked("/chciadmin/phone/checkCHCIStatus.vhtm"), 10000);

            tap(activity.findViewById(R.id.rv_self_today));
            Intent wallet = shadowOf(activity).getNextStartedActivity();
            assertEquals(WalletActivity.class.getName(), wallet.getComponent().getClassName());
            // The wallet screen gets the balance as the formatted text, currency sign included.
            assertEquals("￥3.00", wallet.getStringExtra("balance"));
            tap(activity.findViewById(R.id.rv_self_all));
            Intent bills = shadowOf(activity).getNextStartedActivity();
            assertEquals(NewBillListActivity.class.getName(), bills.getComponent().getClassName());
            // Tapping the income row opens the bill list with isIncome set to true.
            assertTrue(bills.getBooleanExtra("isIncome", false));
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void theTerminalItemOpensTheApplicationForANewUserAndMyCloudForAnOpenedTerminal() throws Exception {
        ImApp.logIn("demo01", "demo123");
        try {
            MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
            // neither a terminal nor an application yet
            pick(activity, TERMINAL);
            assertEquals(RequstResultActivity.class.getName(), next(activity));
            // Consumes the first start so the next peek sees only what the second pick opens.
            shadowOf(activity).getNextStartedActivity();
            // the back office has opened demo01's terminal
            File seed = File.createTempFile("news-center", ".json");
            // The seed gives demo01 a terminal record with chci 2 and chciStatus "F", which the
            // same grid item now treats as an opened terminal.
            Files.write(seed.toPath(), ("{\"lists\": {\"/chciopen/PhApply/checkVersion.vhtm\": \"terminals\"}, \"data\": {\"terminals\": "
                    + "[{\"userName\": \"demo01\", \"chci\": 2, \"chciStatus\": \"F\"}]}}").getBytes(StandardCharsets.UTF_8));
            StandInServers.http().loadSeed(seed);
            pick(activity, TERMINAL);
            assertEquals(MyCloudActivity.class.getName(), next(activity));
            // My cloud receives the user name as the "uName" extra.
            assertEquals("demo01", shadowOf(activity).getNextStartedActivity().getStringExtra("uName"));
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void oaItemsWaitForBothServersThenOpenForAnOaUser() throws Exception {
        logIn(null);
        MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        Looper.runUntil(() -> asked("/oa/oa_user/get.do") && asked("/chciadmin/phone/checkCHCIStatus.vhtm"), 10000);
        // 两个服务器都答了以后（OA 用户 state 0）审批打开审批页
        Looper.runUntil(() -> {
            // Picked again on every poll, because a pick made before both answers have arrived
            // starts nothing.
            pick(activity, APPROVAL);
            return shadowOf(activity).peekNextStartedActivity() != null;
        }, 10000);
        assertEquals(ExamineActivity.class.getName(), next(activity));
    }

    @Test
    public void withoutOaTheItemsOfferTheTerminalDialog() throws Exception {
        // demo03 has not opened OA
        ImApp.logIn("demo03", "demo123");
        try {
            MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
            Looper.runUntil(() -> {
                // Picked on every poll until the dialog shows, because the answer that demo03 has
                // no OA arrives asynchronously.
                pick(activity, APPROVAL);
                return org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                        && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
            }, 10000);
            // With no OA, the item shows only the dialog and starts no screen.
            assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
            // 取消 closes it
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // dark words on the dialog's own white page
            TextView cancel = dialog.findViewById(R.id.tv_dismis);
            // 0xff333333 is an opaque dark grey; the cancel text's parent must carry a background
            // of its own.
            assertTrue(((View) cancel.getParent()).getBackground() != null && cancel.getCurrentTextColor() == 0xff333333);
            Touch.tap(dialog.findViewById(R.id.tv_dismis));
            assertFalse(dialog.isShowing());
        } finally {
            ImApp.logOut();
        }
    }

    @Test
    public void equityEntranceShowsForCollectionUsersAndAsksForTheIdentity() throws Exception {
        logIn("SATELLITE_CLOUD_MACHINE_COLLECTION");
        MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        // The collection identity makes the equity entrance visible as soon as the screen is
        // created.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_hongli).getVisibility());
        tap(activity.findViewById(R.id.iv_hongli));
        assertEquals(IdentityActivity.class.getName(), next(activity));
        for (String line : StandInServers.http().getRequestLog()) {
            // Every logged isBind POST must carry demo01's user name.
            if (line.startsWith("POST /scan/agentOld/isBind ")) {
                assertTrue(line, line.contains("userName=demo01"));
            }
        }

        // Overwrites the previous user with an ordinary identity; a newly built screen must hide
        // the entrance.
        logIn("ORDINARY");
        MyCenterActivity other = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        assertEquals(View.GONE, other.findViewById(R.id.iv_hongli).getVisibility());
    }

    @Test
    public void avatarSettingsAndButterflyShortcuts() throws Exception {
        logIn(null);
        MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        tap(activity.findViewById(R.id.iv_person_pic));
        assertEquals(AccountManagement.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        pick(activity, SETTINGS);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.class.getName(), settings.getComponent().getClassName());
        assertEquals("演示用户一", settings.getStringExtra("userName"));
        tap(activity.findViewById(R.id.bottom_butterfly));
        // The bottom butterfly shortcut only finishes this screen; no other activity is started.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theQrCodeShowsMeAndTheInvitationSharesItsLink() throws Exception {
        logIn(null);
        MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        tap(activity.findViewById(R.id.iv_self_qc_code));
        // The QR card is a popup window with its own background, filled with the nickname and the
        // user id.
        PopupWindow card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(card.isShowing());
        assertNotNull("the card has its own page", card.getContentView().getBackground());
        assertEquals("演示用户一", ((TextView) card.getContentView().findViewById(R.id.tv_pop_person_name)).getText().toString());
        assertEquals("demo01", ((TextView) card.getContentView().findViewById(R.id.tv_pop_person_phone)).getText().toString());
        card.dismiss();

        pick(activity, INVITE);
        // The invitation item shows a share board popup, and its share_hm_cloudy entry opens the
        // chooser.
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        board.getContentView().findViewById(R.id.share_hm_cloudy).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareToChooseActivity.class.getName(), choose.getComponent().getClassName());
        // The shared link is LOGIN_HOST plus the invitation path, with the user name as n.
        assertEquals(MyApplication.LOGIN_HOST + "/commercial/invitTotalView.do?n=demo01",
                ((ShareTools.ShareUrlModel) choose.getSerializableExtra("transferObj")).getUrl());
    }
}
