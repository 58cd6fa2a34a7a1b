package com.belviro.android.push.mi;

import android.content.Context;
import android.util.Log;

import com.belviro.android.push.PushConsoleChoose;

/**
 * Xiaomi push for Xiaomi devices (SP push/pushConsole = "mi_push"). The app bundles no vendor
 * push SDK, so registering only marks this process as registered on a Xiaomi device.
 */
public class MiPushManager {

    private static final String TAG = "MiPushManager";
    private static boolean registered;

    public static void registerMiPush(Context context) {
        registered = PushConsoleChoose.isMi();
        if (!registered) {
            Log.w(TAG, "not a Xiaomi device, Xiaomi push not registered");
        }
    }

    public static void unregisterPush(Context context) {
        registered = false;
    }

    public static boolean isRegistered() {
        return registered;
    }
}
