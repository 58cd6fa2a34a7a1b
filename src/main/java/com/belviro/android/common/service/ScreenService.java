/*
 * For as long as it runs, this service listens for screen broadcasts. When the screen turns on or
 * the user unlocks the device while MyApplication reports a login, and the IM client is neither
 * isConnecting nor isReconnecting, it starts a reconnect.
 */
package com.belviro.android.common.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.tools.Client;

/**
 * Watches the screen: when the user comes back to the device (screen on / unlocked) while logged
 * in and the IM connection has dropped, it asks the IM client to reconnect.
 */
public class ScreenService extends Service {

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // SCREEN_OFF is also registered but falls through here with no effect.
            if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
                // The isReconnecting check keeps a second reconnect from starting while one is
                // under way.
                if (MyApplication.instance != null && MyApplication.instance.isLogin
                        && !Client.INSTANCE.isConnecting() && !Client.INSTANCE.isReconnecting()) {
                    Client.INSTANCE.createReconnectClientServer();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered in code, since screen on/off broadcasts reach only receivers registered at
        // runtime; onDestroy() must unregister it or the receiver leaks.
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
