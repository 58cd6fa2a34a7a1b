/*
 * Logs the user in again over HTTP and reopens the socket client when the network comes back.
 * reconnectNet posts the stored user id, password and ticket key to the SSO login endpoint. On a
 * non-error reply it saves the new ticket and user and starts a reconnect client on a background
 * thread, with this service registered as the Client's login listener. The LoginProcessor
 * callbacks then send a ticket-based loginAction call and show progress or failure as toasts.
 * ticketUserVo carries the state from the HTTP reply to connectAction.
 */
package com.belviro.android.common.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.entity.TicketUserVo;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.domain.Call;
import com.belviro.domain.ServerBasicData;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.service.LoginProcessor;
import com.belviro.tools.Client;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReconnectService extends Service implements LoginProcessor {
    /**
     * Built from LOGIN_HOST when the service object is constructed, not on each request.
     */
    private String url = MyApplication.LOGIN_HOST + "/ssoJsonLogin.do";
    private NetworkInfo.State wifiState;
    private NetworkInfo.State mobileState;

    private MyReceiver myReceiver;

    /**
     * Main-looper handler, so callbacks that may run on other threads can still show toasts.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set from the SSO reply in reconnectNet and read by connectAction, so it must be non-null
     * before connectAction runs.
     */
    private TicketUserVo ticketUserVo;

    /**
     * Heartbeat loop: while the Client reports a connection, it sends HeartBeatAction.beat with no
     * arguments and reschedules itself 5 * 1000 = 5000 ms later. Once the connection is gone, it
     * shows a toast and stops rescheduling. The no-argument Handler binds to the looper of the
     * thread that creates the service.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Client.INSTANCE.isConnecting()) {
                CallUtils.sendClientWithNoTools("HeartBeatAction", "beat", new Class[0], new Object[0]);
                mHandler.sendEmptyMessageDelayed(0, 5 * 1000);
                Toast.makeText(getApplicationContext(), "beat", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "!isConnecting()", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing any pending what=0 message before posting a new one means several start
        // commands within one second leave a single message on the application handler.
        NewApplication.instance.handler.removeMessages(0);
        NewApplication.instance.handler.sendEmptyMessageDelayed(0, 1000);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void connectAction() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the ticket encrypt key as the Call's last argument in place of name and
                // password. It runs on a new thread and writes only while the Client reports a
                // connection.
                Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "userAction", "loginAction", new Class[]{}, new Object[]{}, ticketUserVo.getTicketVo().getTicketEncryptKey());
                if (Client.INSTANCE.isConnecting()) {
                    Client.INSTANCE.writeObject(call, false);
                }
            }
        }).start();


    }

    @Override
    public void beginConnecting() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "beginConnecting", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void loginException() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "连接服务器失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 接收器未注册时不能注销
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    /**
     * 重新登录并重连服务器
     */
    public void reconnectNet() {
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("username", MyApplication.instance.hmtUser.getUserid());

        // A null password becomes an empty string, so the trim below cannot throw.
        if (MyApplication.instance.pwd == null) {
            MyApplication.instance.pwd = "";
        }
        params.addBodyParameter("password", MyApplication.instance.pwd.trim());
        // xUtils applies an 8000 ms connect timeout and up to 5 retries to this request.
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);

        // SSOID is added only when a ticket key is stored, so a first login sends just the user id
        // and password.
        if (MyApplication.instance.getTicketKey() != null && params != null) {
            params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        }
        x.http().post(params,

                new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        Object t = gson.fromJson(result, TicketUserVo.class);

                        ticketUserVo = (TicketUserVo) t;

                        // The listener and server address are set on every parsed reply, even one
                        // flagged as an error, because this happens before the error check.
                        Client.INSTANCE.addLoginListener(ReconnectService.this);
                        ServerBasicData serverBasicData = new ServerBasicData(EnumClient.ANDRIOD, MyApplication.HMT_ADDREDSS, MyApplication.port, null, false);
                        Client.INSTANCE.setServerBasicData(serverBasicData);

                        if (!ticketUserVo.isError()) {
                            MyApplication.instance.setTicketKey(ticketUserVo.getTicketVo().getTicketEncryptKey());
                            MyApplication.instance.setCurrentUser(ticketUserVo.getUser());
                            // createReconnectClientServer runs on its own thread, keeping the
                            // connection work off the thread that runs this callback.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Client.INSTANCE.createReconnectClientServer();
                                }
                            }).start();
                        } else {
                            Toast.makeText(getApplicationContext(), "用户名或密码错误", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    /**
     * Reads the Wi-Fi and mobile states on each broadcast. If either is connected and a user is
     * logged in, it runs reconnectNet. If neither is connected and HomeActivity is alive, it marks
     * the Client as not connecting. getNetworkInfo returns null for an unsupported network type,
     * and the resulting exception is caught and printed.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                ConnectivityManager cm =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();


                if (wifiState != null && mobileState != null
                        && (NetworkInfo.State.CONNECTED == wifiState || NetworkInfo.State.CONNECTED == mobileState)) {
                    // 如果连上，重新登录
                    if (MyApplication.instance.hmtUser != null)
                        reconnectNet();

                } else if (wifiState != null && mobileState != null
                        && NetworkInfo.State.CONNECTED == wifiState
                        && NetworkInfo.State.CONNECTED != mobileState) {
                    if (MyApplication.instance.hmtUser != null)
                        reconnectNet();
                } else if (wifiState != null && mobileState != null
                        && NetworkInfo.State.CONNECTED != wifiState
                        && NetworkInfo.State.CONNECTED != mobileState
                        && HomeActivity.homeActivity != null) {
                    // 如果断开，标记为未连接
                    Client.INSTANCE.setConnecting(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
