package com.belviro.android.push.hw;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Huawei push for Huawei devices (chosen by SP push/pushConsole = "push_hw"). The app bundles no
 * vendor push SDK, so connect() only checks that the device's push service (HMS core) is there
 * and records whether this device can be reached by Huawei push.
 */
public class HwPushManager {

    private static final String TAG = "HwPushManager";
    private static final String HMS_PACKAGE = "com.huawei.hwid";

    private static HwPushManager instance;

    private final Context context;
    private boolean connected;

    private HwPushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HwPushManager getInstance(Context context) {
        if (instance == null) {
            instance = new HwPushManager(context);
        }
        return instance;
    }

    public void connect() {
        try {
            context.getPackageManager().getPackageInfo(HMS_PACKAGE, 0);
            connected = true;
        } catch (PackageManager.NameNotFoundException e) {
            connected = false;
            Log.w(TAG, "no HMS push service on this device");
        }
    }

    public boolean isConnected() {
        return connected;
    }
}
