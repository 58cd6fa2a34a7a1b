/*
 * Reads the SSID of the current Wi-Fi connection when a broadcast arrives and, if it is not empty,
 * logs it and posts a WifiChangeEvent whose flag is true only for two fixed network names.
 */
package com.belviro.android.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.belviro.android.common.util.StringUtils;
import com.belviro.android.video.WifiChangeEvent;

import org.greenrobot.eventbus.EventBus;

public class WIfIStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        if (!StringUtils.isEmpty(ssid)) {
            Log.i("WIfIStateReceiver", "WiFi-Changed:" + ssid);
            // getSSID returns a UTF-8 name wrapped in double quotes, so the literals include the
            // quotes; an unquoted form of the same name would not match.
            EventBus.getDefault().post(new WifiChangeEvent(
                        "\"LX065\"".equals(ssid) || "\"LX065_5G\"".equals(ssid)));
        }


    }

}
