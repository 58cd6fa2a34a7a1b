/*
 * Drives BooleanIsOpenShop.getInstance().jumpShopBackstage from a bare Activity and checks which
 * way it routes the current user. Each test starts StandInServers and sets a ticket for demo01 in
 * setUp. It then gives the user identities either through a real login (signIn) or by putting a
 * hand-built User on MyApplication (identity). The outcome is read from the latest toast or
 * dialog, from the StandInServers request log, and from the next Intent the host activity started.
 * tearDown logs out and stops the servers, so no login carries into the next test.
 */
package com.belviro.android.oa.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.common.entity.UserIdentifys;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.seller.activity.UpLoadApplyImgActivity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Entering the shop back office from "my cloud": the CHCI identity check, then the server's
 * answer to switchCharacter decides between the seller tab, the review page and the application.
 */
@RunWith(RobolectricTestRunner.class)
public class BooleanIsOpenShopTest {

    /**
     * The host activity handed to jumpShopBackstage; every screen it is told to open is read back
     * from this activity's shadow.
     */
    private Activity cloud;

    @Before
    public void setUp() throws Exception {
        StandInServers.start();
        // Puts a ticket in MyApplication before any test body runs, so a test that never logs in,
        // such as the one using identity, still has one.
        MyApplication.instance.setTicketKey(StandInServers.users().newTicket("demo01"));
        cloud = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    /** signs in as the app does, a CHCI user */
    private static void signIn(String user) throws Exception {
        // The identity is added on the server's record of the user before logging in, so the user
        // that logIn loads already carries CHCI.
        StandInServers.users().find(user).getIdentifys().add("CHCI");
        ImApp.logIn(user, "demo123");
    }

    /**
     * Builds a User locally with one UserIdentifys per argument, in the given order, and makes it
     * the current user without any request. With no arguments the user gets an empty identity
     * list.
     */
    private static void identity(String... identities) {
        List<UserIdentifys> list = new ArrayList<>();
        for (String identity : identities) {
            UserIdentifys item = new UserIdentifys();
            item.setIdentify(identity);
            list.add(item);
        }
        User user = new User();
        user.setUserIdentifys(list);
        MyApplication.instance.setCurrentUser(user);
    }

    private static void seed(String json) throws Exception {
        // Writes the JSON in UTF-8 so the Chinese values arrive intact, and goes through a temp
        // file because loadSeed reads from a File.
        File file = File.createTempFile("oa-shop", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(file);
    }

    private Intent nextScreen() throws Exception {
        // The answer and the screen switch come through the looper, so it runs until an Intent can
        // be peeked, up to 10000. Peeking leaves the Intent in place, and getNextStartedActivity
        // then takes it.
        Looper.runUntil(() -> shadowOf(cloud).peekNextStartedActivity() != null, 10000);
        return shadowOf(cloud).getNextStartedActivity();
    }

    @Test
    public void aSellerGoesStraightToTheSellerTabOfTheMarket() throws Exception {
        signIn("demo02");   // store 301's seller
        BooleanIsOpenShop.getInstance().jumpShopBackstage(cloud);
        Intent next = nextScreen();
        assertEquals(MainMarketActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing pageNum fail; the seller tab is page 5.
        assertEquals(5, next.getIntExtra("pageNum", -1));
    }

    @Test
    public void aUserWithoutTheChciIdentityIsToldSoAndNothingIsAsked() throws Exception {
        // Only HMT is set and there is no login, so the CHCI check is what stops the flow.
        identity("HMT");
        BooleanIsOpenShop.getInstance().jumpShopBackstage(cloud);
        assertEquals("你还不是CHCI用户", ShadowToast.getTextOfLatestToast());
        // Advancing the looper lets any request sent late reach the log. The empty log then shows
        // that the check returned before anything was asked.
        Looper.advance(300);
        assertTrue(StandInServers.http().getRequestLog().isEmpty());
        assertNull(shadowOf(cloud).getNextStartedActivity());
    }

    @Test
    public void aUserWithoutAStoreIsAskedFirstThenOpensTheUploadPageWithTheServersData() throws Exception {
        signIn("demo01");
        // demo01's cloud site is a maker's (version 2)
        seed("{\"lists\": {\"/release/phone/findSpace.vhtm\": \"sites\"}, \"data\": {\"sites\": ["
                + "{\"userid\": \"demo01\", \"id\": 8, \"siteName\": \"我的云站\", \"version\": 2}]}}");
        BooleanIsOpenShop.getInstance().jumpShopBackstage(cloud);
        // The prompt comes only after the server's answer, so the wait is for a dialog that is
        // showing, not just one that exists.
        Looper.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您还未申请开店", ((TextView) ask.findViewById(com.chad.library.R.id.tv_prompt)).getText().toString());

        // Confirming both dismisses the dialog and starts the upload page. The extras then show
        // that the server's data chose an application as a client.
        ask.findViewById(R.id.bt_submit).performClick();
        assertFalse(ask.isShowing());
        Intent next = nextScreen();
        assertEquals(UpLoadApplyImgActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a", next.getStringExtra("switchUserState"));
        assertEquals("APPLY", next.getStringExtra("APPLY_OR_REFUSE"));
        assertEquals("CLIENT", next.getStringExtra("CLIENT_OR_UNIT"));
    }
}
