/*
 * Logs demo01 in and opens Settings. It checks the title's row and the password-change screen that
 * change_pwd starts, then confirms the exit popup and verifies the session has ended. The checks
 * are that the server no longer lists demo01 online, the client's self-exit flag is set, the
 * application user is null, and MainActivity is started with action "main".
 */
package com.belviro.android.hmt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.activity.ChangePwdActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.tools.Client;
import com.example.com.belviro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 退出当前帐户 on Settings ends the IM session and returns to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void logOut() throws Exception {
        ImApp.logOut();
    }

    @Test
    public void confirmedExitLogsOutOfImAndOpensTheMainScreen() throws Exception {
        ImApp.logIn("demo01", "demo123");
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertTrue("设置 stands in the back's row", settings.findViewById(R.id.top_tv).getTop() < settings.findViewById(R.id.ly_back).getBottom());
        settings.findViewById(R.id.change_pwd).performClick();
        // The change screen is built from the intent Settings started, so it gets the same extras.
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("显示密码", ((TextView) change.findViewById(R.id.cb_show_pwd)).getText().toString());
        // demo01 has a password: the old-password box shows, inside its row
        assertTrue(change.findViewById(R.id.ed_old_pwd).isShown());

        settings.findViewById(R.id.exit).performClick();
        // The confirmation is a PopupWindow, so it is fetched from the application shadow.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.settings_submit).performClick();

        // Logout reaches the server asynchronously, so the test polls up to 10000 ms before
        // checking the client-side state.
        Looper.runUntil(() -> !StandInServers.im().isOnline("demo01"), 10000);
        assertEquals(true, Client.INSTANCE.isSelftExit());
        assertNull(MyApplication.instance.hmtUser);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The "main" action extra tells MainActivity which screen it was sent to.
        assertEquals("main", next.getStringExtra("action"));
    }
}
