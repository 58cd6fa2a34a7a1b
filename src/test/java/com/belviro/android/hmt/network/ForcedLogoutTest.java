package com.belviro.android.hmt.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belviro.android.common.activity.DialogActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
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

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A kick-out (the server's answer to a login on another phone) or a pushed logout (both called
 * on the IM thread) shows the 登出提示 dialog from the main screen, broadcasts the logout, clears the
 * user and gives up the IM connection (no reconnect: the server closes a kicked session itself); the
 * dialog's 确定 then opens LoginActivity from the main screen, where the user logs in again.
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {

    private final AtomicInteger logoutBroadcasts = new AtomicInteger();

    @After
    public void tearDown() throws Exception {
        ImApp.logOut();
        StandInServers.stop();
    }

    /** Runs the processor call on its own thread, as the IM connection does (it prepares a looper there). */
    private Intent forced(Runnable call) throws Exception {
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logoutBroadcasts.incrementAndGet();
            }
        }, new IntentFilter("com.belviro.ReleaseListActivity.logout"));
        MainActivity main = MainActivity.mActivity;
        Thread im = new Thread(call);
        im.setDaemon(true);
        im.start();
        Looper.runUntil(() -> MyApplication.instance.hmtUser == null, 10000);
        assertTrue(Client.INSTANCE.isSelftExit());
        assertEquals(1, logoutBroadcasts.get());
        Intent dialog = shadowOf(main).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("登出提示", dialog.getStringExtra("title"));
        return dialog;
    }

    /** As the system delivers an intent for the main screen: to the running one if its launch mode keeps one, else to a new one. */
    private static MainActivity toMain(MainActivity running, Intent intent) throws Exception {
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        if (mode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(running, intent);
            return running;
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void aLoginOnAnotherPhoneKicksThisOneOutAndItsUserLogsInAgain() throws Exception {
        ImApp.logIn("demo01", "demo123");
        MainActivity main = MainActivity.mActivity;
        ImPeer otherPhone = ImApp.peer("demo01", "demo123");
        try {
            Looper.runUntil(() -> MyApplication.instance.hmtUser == null, 10000);
            Intent dialog = shadowOf(main).getNextStartedActivity();
            assertEquals("登出提示", dialog.getStringExtra("title"));
            assertTrue(dialog.getStringExtra("content").contains("在其他手机登录"));
            // the connection the server closed is let go here too
            ImApp.awaitConnectionClosed();

            // 确定 goes back to the main screen, which opens the login form
            DialogActivity shown = Robolectric.buildActivity(DialogActivity.class, dialog).setup().get();
            shown.findViewById(R.id.tv_confirm).performClick();
            MainActivity front = toMain(main, shadowOf(shown).getNextStartedActivity());
            Intent form = shadowOf(front).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), form.getComponent().getClassName());
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, form).setup().get();
            ((EditText) login.findViewById(R.id.nameEt_news)).setText("demo01");
            ((EditText) login.findViewById(R.id.passwordEt_news)).setText("demo123");
            login.findViewById(R.id.login_news).performClick();
            Robolectric.buildService(LoginService.class, shadowOf(login).getNextStartedService()).create().startCommand(0, 1);
            Looper.runUntil(login::isFinishing, 30000);
            assertEquals("demo01", MyApplication.instance.hmtUser.getUserid());
            assertEquals("demo01", StandInServers.users().byTicket(MyApplication.instance.getTicketKey()).getUserid());
            // now the other phone is the one logged out
            otherPhone.await("LoginProcessor", "kickOut");
        } finally {
            otherPhone.close();
        }
    }

    @Test
    public void aPushedLogoutShowsTheServersText() throws Exception {
        ImApp.logIn("demo01", "demo123");
        Intent dialog = forced(() -> new LoginProcessor().pushLogout("账号已被管理员停用"));
        assertEquals("账号已被管理员停用", dialog.getStringExtra("content"));
    }

    @Test
    public void aPushedLogoutWithTheMainScreenClosedStillLogsOut() throws Exception {
        ImApp.logIn("demo01", "demo123");
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(MainActivity.mActivity);
        Thread im = new Thread(() -> new LoginProcessor().pushLogout("账号已被管理员停用"));
        im.setDaemon(true);
        im.start();
        Looper.runUntil(() -> MyApplication.instance.hmtUser == null, 10000);
    }
}
