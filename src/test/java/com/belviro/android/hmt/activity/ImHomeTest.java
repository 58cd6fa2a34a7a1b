package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import android.support.v7.widget.RecyclerView;

import com.belviro.android.common.activity.DownLoadCodeActivity;
import com.belviro.android.common.entity.IncreateVersionEntity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.entity.DynamicEntity;
import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.belviro.android.hmt.util.IncreateVersionUtils;
import com.belviro.android.mall.activity.MipcaActivityCapture;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.hmt.domain.IncrementUpdateTips;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipOutputStream;

/**
 * Opening the IM home syncs my favourite expressions (HMT_HOST/getCustomExpression.do
 * into LocalCustomExpressions, with the version kept for the next sync) and my animated packs
 * (HMT_HOST/dynamic_expression/getMy.do into DynamicEntity); the "+" popups lead to the screens of
 * the contacts and groups tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class ImHomeTest {

    /**
     * This holds the last home opened through open, so teardown can shut it down. It stays null in
     * a test that never calls open.
     */
    private ActivityController<HomeActivity> screen;

    @Before
    public void logIn() throws Exception {
        ImApp.logIn("demo01", "demo123");
        forgetSyncVersions();
    }

    /** The expression sync versions kept in this process (the stand-in's start from scratch). */
    private static void forgetSyncVersions() throws Exception {
        for (Integer type : new Integer[]{IncrementUpdateTips.TYPE_OF_CUSTOM_EXPRESSION, IncrementUpdateTips.TYPE_OF_DYNAMIC_EXPRESSION}) {
            db().delete(IncreateVersionEntity.class, WhereBuilder.b("userName", "=", "demo01").and("type", "=", type));
        }
    }

    @After
    public void logOut() throws Exception {
        if (screen != null) {
            // The home is taken through pause, stop and destroy before logOut runs.
            screen.pause().stop().destroy();
        }
        ImApp.logOut();
        db().delete(LocalCustomExpressions.class, WhereBuilder.b("userName", "=", "demo01"));
        db().delete(DynamicEntity.class, WhereBuilder.b("userName", "=", "demo01"));
        forgetSyncVersions();
        StandInServers.stop(); // the seeded packs and the kept addMy go with it
    }

    private static DbManager db() {
        return Dbutils.getInstance().getDM();
    }

    /**
     * The "page" extra picks the starting tab: 0 for messages, 1 for contacts, 2 for groups.
     */
    private HomeActivity open(int page) {
        screen = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("page", page)).setup();
        return screen.get();
    }

    @Test
    public void openingTheHomeStoresMyFavouriteAndAnimatedExpressions() throws Exception {
        // The id returned here is used twice: as the row's netId in the lookup, and as the version
        // expected at the assertion further down.
        int id = StandInServers.users().addExpression("demo01", "/custom/501.png").getId(); // a favourite kept by the server
        // a featured pack the user downloads on its screen, which tells the server (addMy.do)
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // A ZipOutputStream closed with no entries still writes a complete, empty archive.
        new ZipOutputStream(zip).close();
        File seed = File.createTempFile("my-expressions", ".json");
        Files.write(seed.toPath(), ("{\"lists\": {\"/hmt/dynamic_expression/get.do\": \"packs\"}, \"data\": {\"packs\": ["
                + "{\"id\": 77, \"titile\": \"熊猫\", \"url\": \"" + StandInServers.media().put(zip.toByteArray(), ".zip") + "\"}]}}")
                .getBytes(StandardCharsets.UTF_8));
        StandInServers.http().loadSeed(seed);
        // WRITE_EXTERNAL_STORAGE is granted before the pack screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<CommendEmotionActivity> packs = Robolectric.buildActivity(CommendEmotionActivity.class).setup();
        RecyclerView list = packs.get().findViewById(R.id.rv_commend_emotion);
        // The first row is polled for, because the pack list fills after a fetch.
        Looper.runUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null, 10000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_btn).performClick();
        // Exactly one request under /hmt/dynamic_expression is expected after the download click.
        Looper.runUntil(() -> StandInServers.http().getRecords("/hmt/dynamic_expression").size() == 1, 10000);
        packs.pause().stop().destroy();
        db().delete(DynamicEntity.class, WhereBuilder.b("userName", "=", "demo01")); // kept again only from the home's sync

        // The home opens on the messages tab, page 0.
        open(0);
        Looper.runUntil(() -> MessageFragment.mFragment != null && MessageFragment.mFragment.getView() != null
                && MessageFragment.mFragment.getView().findViewById(R.id.tv_no_message).isShown(), 10000);
        View none = MessageFragment.mFragment.getView().findViewById(R.id.tv_no_message);
        // If the text's bottom edge is above its parent's height, it is not sitting at the foot of
        // the parent.
        assertTrue("暂无消息 stands in the empty list, not at its foot", none.getBottom() < ((View) none.getParent()).getHeight());
        Looper.runUntil(() -> db().selector(LocalCustomExpressions.class).where("userName", "=", "demo01")
                .and("netId", "=", id).findFirst() != null, 10000);
        assertEquals("/custom/501.png", db().selector(LocalCustomExpressions.class).where("netId", "=", id).findFirst().getNetUrl());
        // With one favourite whose id is N, the kept custom-expression version is expected to be N
        // as well.
        assertEquals(id, IncreateVersionUtils.get(IncrementUpdateTips.TYPE_OF_CUSTOM_EXPRESSION.intValue()));
        Looper.runUntil(() -> db().selector(DynamicEntity.class).where("userName", "=", "demo01")
                .and("netId", "=", 77).findFirst() != null, 10000);
        assertEquals("熊猫", db().selector(DynamicEntity.class).where("netId", "=", 77).findFirst().getTitile());
    }

    /**
     * Each call clicks top_iv_right to open the "+" popup again, takes the newest popup, and
     * clicks one row. It then pops the next started intent, so repeated calls each see the intent
     * their own click started.
     */
    private static Intent pick(HomeActivity home, int item) {
        home.findViewById(R.id.top_iv_right).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View row = pop.getContentView().findViewById(item);
        row.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theHomePopupLeadsToItsScreens() throws Exception {
        // CAMERA is granted up front, and the scan row is then expected to open
        // MipcaActivityCapture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeActivity home = open(1);
        // The personal row opens the news MainActivity with action "personCenter", so both the
        // class and the extra are checked.
        Intent personal = pick(home, R.id.rl_personal);
        assertEquals(MainActivity.class.getName(), personal.getComponent().getClassName());
        assertEquals("personCenter", personal.getStringExtra("action"));
        // The items and screens arrays are parallel: the row at index i must start the screen at
        // index i.
        int[] items = {R.id.rl_scan_add_friend, R.id.rl_change, R.id.rl_invent, R.id.rl_add, R.id.rl_customer, R.id.rl_exit};
        Class<?>[] screens = {MipcaActivityCapture.class, AccountSwitches.class, InviteContactActivity.class,
                NewAddFriendActivity.class, CustomerActivity.class, DownLoadCodeActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i].getName(), pick(home, items[i]).getComponent().getClassName());
        }
    }

    @Test
    public void theGroupsTabPopupLeadsToTheGroupScreens() throws Exception {
        // On page 2 the popup has the groups tab's rows, whose ids end in S, plus rl_ftf.
        HomeActivity home = open(2);
        int[] items = {R.id.rl_personalS, R.id.rl_changeS, R.id.rl_addS, R.id.rl_ftf};
        Class<?>[] screens = {CreateGroupActivity.class, SearchGroupActivity.class, GroupNotice.class, FaceToFaceActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i].getName(), pick(home, items[i]).getComponent().getClassName());
        }
    }
}
