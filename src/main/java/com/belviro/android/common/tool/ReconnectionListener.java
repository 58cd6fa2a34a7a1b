/*
 * Handles the socket client's connection events as one shared instance that holds the application
 * context. On a disconnect it posts an EventBus Disconnect event and opens a two-button dialog
 * activity, but only when MainActivity is not the top activity. On a successful reconnect it posts
 * a SuccessConnect event. connectAction sends a reconnect login Call through Client.INSTANCE using
 * the stored ticket key. The static HomeActivity.dialogIsShow flag keeps repeated disconnect
 * callbacks from stacking dialogs.
 */
package com.belviro.android.common.tool;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.belviro.android.common.activity.DialogActivity;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.common.util.TopActivityUtils;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.util.AppForgroundUtils;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.service.DisConnectProcessor;
import com.belviro.tools.Client;

import org.greenrobot.eventbus.EventBus;

public class ReconnectionListener implements DisConnectProcessor {
    private Context mContext;
    private static ReconnectionListener reconnectionListener;

    private ReconnectionListener() {
        // Uses the application context, not an activity. This means NewApplication.instance must
        // already exist when getInstance is first called.
        this.mContext = NewApplication.instance.getApplicationContext();
    }

    public static ReconnectionListener getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (null == reconnectionListener) {
            synchronized (ReconnectionListener.class) {
                if (null == reconnectionListener) {
                    reconnectionListener = new ReconnectionListener();
                }
            }
        }
        return reconnectionListener;
    }

    /**
     * 更新断开连接界面
     */
    @Override
    public void disconnectUI() {
        // When MainActivity is on top, this method does nothing: no event is posted and no dialog
        // opens.
        if (!TopActivityUtils.isTopActivy(mContext, MainActivity.class.getName())) {
            EventBus.getDefault().post(new EBMsgEvent.Disconnect());
            Intent intent = new Intent(mContext, DialogActivity.class);
            intent.putExtra("dialogType", "twoBt");
            intent.putExtra("title", "断线提示");
            intent.putExtra("content", "您现在已经离线了");
            intent.putExtra("submit", "重新连接");
            intent.putExtra("cancel", "取消");
            // NEW_TASK is required because startActivity is called on an application context
            // rather than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The flag is set before the activity starts, so a later disconnect callback skips the
            // dialog while it is flagged as shown. A dialog is never started while the app is in
            // the background.
            if(!HomeActivity.dialogIsShow && AppForgroundUtils.isAppOnForeground()) {
                HomeActivity.dialogIsShow = true;
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * 重连成功时，更新界面
     */
    @Override
    public void sucessConnectUI() {
        EventBus.getDefault().post(new EBMsgEvent.SuccessConnect());
    }

    @Override
    public void tipsUpdate(String str) {

    }

    /**
     * 重连时，执行的Socket登录操作
     */
    @Override
    public void connectAction() {
        String ticketKey = GloableVarShareprefrence.getTicketKey(mContext);
        // A null or empty ticket key means nothing is sent. The write is also skipped when Client
        // reports that it is not connecting, so the call is dropped rather than queued.
        if(!TextUtils.isEmpty(ticketKey)) {
            Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "loginAction", "reconnect", new Class[]{}, new Object[]{}, ticketKey);
            if (Client.INSTANCE.isConnecting()) {
                Client.INSTANCE.writeObject(call, false);

            }
        }
    }

    @Override
    public void beginConnecting() {

    }

    @Override
    public void loginException() {

    }

    private boolean isWifiDisConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        NetworkInfo.State mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();

        // Returns true only when both states are non-null and neither is CONNECTED. For example,
        // Wi-Fi DISCONNECTED with mobile CONNECTED gives false.
        return null != wifi && null != mobile
                && NetworkInfo.State.CONNECTED != wifi
                && NetworkInfo.State.CONNECTED != mobile;
    }


}
