/*
 * Tests ChangeHeadPic, which loads seven preset head pictures into a grid and confirms the picked
 * one with the 确定 text. From the personal centre, a pick is sent to the server and then appears on
 * demo01's server record, on MyApplication.hmtUser and on the saved CurrentUserInfo row, followed
 * by a points request for item 1102. From registration, the pick is only returned to the caller in
 * the result intent. tearDown clears the login, the saved rows and the servers after each test.
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.ImApp;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.example.com.belviro.R;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * From the personal centre the preset head pictures come from IM
 * userAction.getHeadPics; the one picked is sent with userAction.update and, once the server
 * confirms, kept on the user, its saved-account row and the points item 1102.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeHeadPicTest {

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        // Deletes every saved CurrentUserInfo row, so the account row updated by the first test
        // does not carry into another.
        Dbutils.getInstance().getDM().delete(CurrentUserInfo.class);
        StandInServers.stop();
    }

    private static boolean asked(String path, String param) {
        for (String line : StandInServers.http().getRequestLog()) {
            // Matches the path exactly in the second space-separated field, and the parameter
            // anywhere in the line.
            if (line.split(" ")[1].equals(path) && line.contains(param)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPickedPresetBecomesMyHeadPicture() throws Exception {
        ImApp.logIn("demo01", "demo123");
        ChangeHeadPic change = Robolectric.buildActivity(ChangeHeadPic.class,
                new Intent().putExtra("from", "personCenter")).setup().get();
        GridView grid = change.findViewById(R.id.change_headpic_gridview);
        // The screen is ready once its grid adapter holds the seven preset pictures.
        Looper.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 7, 10000);
        assertTrue("确定 stands in the back's row", change.findViewById(R.id.right_now_text).getTop() < change.findViewById(R.id.ly_back).getBottom());

        change.findViewById(R.id.right_now_text).performClick();
        // Confirming without a pick only toasts 请选择头像 and keeps the screen open.
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        // Clicks grid position 3 with the view the adapter builds for it; the id argument is 0.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 0);
        change.findViewById(R.id.right_now_text).performClick();
        Looper.runUntil(change::isFinishing, 10000);
        assertEquals("/head_pic/head_3.png", StandInServers.users().find("demo01").getHeadpic());
        assertEquals("/head_pic/head_3.png", MyApplication.instance.hmtUser.getHeadpic());
        // The saved account row for demo01 is updated later than the screen finishes, so this
        // waits for it.
        Looper.runUntil(() -> "/head_pic/head_3.png".equals(Dbutils.getInstance().getDM().selector(CurrentUserInfo.class)
                .where("name", "=", "demo01").findFirst().getHeadpic()), 5000);
        // Changing the head picture is followed by a treasure/explore request carrying
        // itemUnique=1102.
        Looper.runUntil(() -> asked("/sso/treasure/explore.do", "itemUnique=1102"), 10000);
    }

    @Test
    public void registrationOffersThePresetPictures() throws Exception {
        // Registration has no logged-in user, so only the servers are started.
        StandInServers.start();
        ChangeHeadPic change = Robolectric.buildActivity(ChangeHeadPic.class, new Intent()
                .putExtra("from", "regeistAccount").putExtra("headPicUrl", "/head_pic/default_head_pic.gif")).setup().get();
        GridView grid = change.findViewById(R.id.change_headpic_gridview);
        Looper.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 7, 10000);
        // Grid items are the picture paths themselves; position 3 is /head_pic/head_3.png.
        assertEquals("/head_pic/head_3.png", grid.getAdapter().getItem(3));

        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 0);
        change.findViewById(R.id.right_now_text).performClick();
        // From registration the screen finishes at once and hands the picked path back under
        // headPic, without waiting on the server.
        assertTrue(change.isFinishing());
        assertEquals("/head_pic/head_3.png", shadowOf(change).getResultIntent().getStringExtra("headPic"));
    }
}
