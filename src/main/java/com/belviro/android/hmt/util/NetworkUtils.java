/*
 * Both overloads ask the shared Client instance to build a reconnecting client; the no-argument
 * one does so only while MainActivity.mActivity is non-null.
 */
package com.belviro.android.hmt.util;

import android.content.Context;

import com.belviro.android.news.activity.MainActivity;
import com.belviro.tools.Client;

public class NetworkUtils {


    //全局掉线重连
    public static void reConnect() {
        if(MainActivity.mActivity != null) {
            Client.INSTANCE.createReconnectClientServer();
        }
    }

    public static void reConnect(Context context) {
        Client.INSTANCE.createReconnectClientServer();
    }
}
