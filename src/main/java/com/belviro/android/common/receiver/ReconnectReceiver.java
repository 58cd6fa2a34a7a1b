/*
 * Handles each broadcast it receives by reading the current Wi-Fi and mobile network states,
 * calling NetworkUtils.reConnect when either is connected, and posting a DataAvaliableEvent on the
 * default EventBus that carries whether a connection was found. The event is posted on every
 * broadcast, also after an exception, in which case it carries false. Each broadcast overwrites
 * both state fields.
 */
package com.belviro.android.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.entity.TicketUserVo;
import com.belviro.android.hmt.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class ReconnectReceiver extends BroadcastReceiver {

    private String url = MyApplication.LOGIN_HOST + "/ssoJsonLogin.do";

    private TicketUserVo ticketUserVo;

    private NetworkInfo.State wifiState;

    private NetworkInfo.State mobileState;

    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Starts false so that an exception, or no connected network, reports unavailable.
        boolean isAvaliable = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null for a network type the device lacks; the state of
            // that type is then left null.
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            wifiState = wifiInfo != null ? wifiInfo.getState() : null;
            mobileState = mobileInfo != null ? mobileInfo.getState() : null;
            // Connected on either type is enough: Wi-Fi DISCONNECTED with mobile CONNECTED gives
            // reConnect and true. Any other state, such as CONNECTING, counts as unavailable.
            if (NetworkInfo.State.CONNECTED == wifiState || NetworkInfo.State.CONNECTED == mobileState) {
                NetworkUtils.reConnect(context);
                isAvaliable = true;
            } else if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED == wifiState && NetworkInfo.State.CONNECTED != mobileState) {
                NetworkUtils.reConnect(context);
                isAvaliable = true;
            } else if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState && NetworkInfo.State.CONNECTED != mobileState) {
                isAvaliable = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new EBMsgEvent.DataAvaliableEvent(isAvaliable));
    }

}
