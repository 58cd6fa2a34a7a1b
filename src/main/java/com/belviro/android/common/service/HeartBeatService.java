package com.belviro.android.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belviro.android.hmt.util.CallUtils;
import com.belviro.tools.Client;

/**
 * Sends one IM heartbeat (HeartBeatAction.beat) while the IM connection is up, then stops. Meant
 * to be started by an alarm.
 */
public class HeartBeatService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Client.INSTANCE.isConnecting()) {
            CallUtils.sendClientWithNoTools("HeartBeatAction", "beat", new Class[0], new Object[0]);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
