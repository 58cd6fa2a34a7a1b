/*
 * Checks the IM login path: Connection logs in with a name and password or with a saved ticket,
 * and the outcome appears as the application's user, the saved ticket key and an EventBus login
 * event. Events records success and failure events in arrival order. Each test registers it as
 * needed, and logOut unregisters it together with the IM logout.
 */
package com.belviro.android.hmt.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.Connection;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.ImApp;
import com.belviro.android.hmt.ImPeer;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Logging in over IM through common's Connection, answered by LoginProcessor. */
@RunWith(RobolectricTestRunner.class)
public class LoginProcessorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by EventBus deliveries and read while polling; the tests check only its size and
     * first entry.
     */
    private final List<Object> events = new ArrayList<Object>();

    public class Events {
        @Subscribe
        public void on(EBMsgEvent.LoginFailureEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(EBMsgEvent.LoginSuccessEvent event) {
            events.add(event);
        }
    }

    private final Events subscriber = new Events();

    @After
    public void logOut() throws Exception {
        EventBus.getDefault().unregister(subscriber);
        ImApp.logOut();
    }

    @Test
    public void nameAndPasswordLoginKeepsTheServersTicketAndUser() throws Exception {
        EventBus.getDefault().register(subscriber);
        ImApp.logIn("demo01", "demo123");
        String ticket = GloableVarShareprefrence.getTicketKey(app);
        assertEquals("demo01", StandInServers.users().byTicket(ticket).getUserid());
        assertEquals("demo01", MyApplication.instance.hmtUser.getUserid());
        // Exactly one event must arrive, and it must be the success event.
        Looper.runUntil(() -> events.size() == 1, 5000);
        assertEquals(EBMsgEvent.LoginSuccessEvent.class, events.get(0).getClass());
    }

    @Test
    public void aWrongPasswordPostsLoginFailureAndKeepsNoUser() throws Exception {
        // This test logs in through Connection itself rather than ImApp.logIn, so it starts the
        // servers here.
        StandInServers.start();
        EventBus.getDefault().register(subscriber);
        MyApplication.instance.hmtUser = null;
        ImApp.freshProcess();
        // With a wrong password, a failure event is expected, no user is kept, and the server must
        // not list demo01 as online.
        Connection.getInstance().init("demo01", "wrong");
        Looper.runUntil(() -> !events.isEmpty(), 10000);
        assertEquals(EBMsgEvent.LoginFailureEvent.class, events.get(0).getClass());
        assertNull(MyApplication.instance.hmtUser);
        assertFalse(StandInServers.im().isOnline("demo01"));
    }

    @Test
    public void theSavedTicketLogsInWithoutAPassword() throws Exception {
        StandInServers.start();
        // A demo02 session is opened and closed only to obtain a ticket issued by the server.
        ImPeer earlier = ImApp.peer("demo02", "demo123");
        earlier.close();
        // Saving that ticket where the app keeps it lets the no-argument init log in with the
        // ticket alone.
        GloableVarShareprefrence.saveTicketKey(app, earlier.ticket());
        MyApplication.instance.hmtUser = null;
        ImApp.freshProcess();
        Connection.getInstance().init();
        Looper.runUntil(() -> MyApplication.instance.hmtUser != null, 10000);
        // The user must be demo02, the ticket's owner.
        assertEquals("demo02", MyApplication.instance.hmtUser.getUserid());
    }
}
