package com.belviro.android.hmt;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.Connection;
import com.belviro.android.common.tool.LoginUtil;
import com.belviro.android.common.tool.ReconnectionListener;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.stubs.server.StandInServers;
import com.belviro.testing.Looper;
import com.belviro.tools.Client;

import org.robolectric.Robolectric;

/**
 * The app's own IM session in tests: logs in through common's Connection (as LoginService does)
 * against the stand-in IM server, and logs out the way HomeActivity does (userAction.logout with
 * isFinish), so that the process-wide Client is free for the next test.
 */
public final class ImApp {

    private ImApp() {
    }

    /**
     * Connection, LoginUtil and ReconnectionListener keep the Application they were first made with; each Robolectric
     * test has a new one, so they are made again (as in a fresh process).
     */
    public static void freshProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{Connection.class, LoginUtil.class, ReconnectionListener.class}) {
            for (java.lang.reflect.Field f : type.getDeclaredFields()) {
                if (f.getType() == type && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    public static void logIn(String name, String pwd) throws Exception {
        freshProcess();
        StandInServers.start();
        // the app's host screen: processors post their notices through MainActivity.mActivity
        Robolectric.buildActivity(MainActivity.class).setup();
        MyApplication.instance.hmtUser = null;
        String before = MyApplication.instance.getTicketKey();
        Connection.getInstance().init(name, pwd);
        // the login's thread sets hmtUser, the current user, then the new ticket: all are in
        Looper.runUntil(() -> MyApplication.instance.hmtUser != null && MyApplication.instance.getTicketKey() != null
                && !MyApplication.instance.getTicketKey().equals(before) && Client.INSTANCE.isConnecting()
                && StandInServers.im().isOnline(name), 15000);
    }

    /** The connector thread ends after the session closed on the app's side; it then empties Client's server. */
    public static void awaitConnectionClosed() throws Exception {
        java.lang.reflect.Field exec = Client.class.getDeclaredField("exec");
        exec.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) exec.get(Client.INSTANCE);
        Looper.runUntil(() -> pool.getActiveCount() == 0, 10000);
    }

    public static ImPeer peer(String name, String pwd) throws Exception {
        return new ImPeer(StandInServers.HOST, StandInServers.im().getPort()).login(name, pwd);
    }

    public static void logOut() throws Exception {
        if (MyApplication.instance.hmtUser != null && Client.INSTANCE.isConnecting()) {
            String user = MyApplication.instance.hmtUser.getUserid();
            Client.INSTANCE.writeObject(new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "userAction", "logout",
                    new Class[]{}, new Object[]{}, MyApplication.instance.getTicketKey()), true);
            Looper.runUntil(() -> !StandInServers.im().isOnline(user), 10000);
        }
        Client.INSTANCE.setSelftExit(true);
        if (MyApplication.instance.hmtUser == null && StandInServers.isRunning()) {
            // a refused login leaves its session open: the server closes it
            StandInServers.stop();
        }
        awaitConnectionClosed();
        Client.INSTANCE.setConnecting(false);
        Client.INSTANCE.setCacheCall(null);
    }
}
