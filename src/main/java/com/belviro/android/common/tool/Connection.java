/*
 * Holds one shared login connection to the HMT server and picks which login call to send once the
 * socket is connecting. Either init method registers this object as the Client's login listener
 * and starts an auto-reconnecting client. connectAction then sends a name-and-password login when
 * both are non-empty, otherwise a ticket-key login read from preferences. Failures are reported as
 * a NoIntenetEvent on EventBus.
 */
package com.belviro.android.common.tool;

import android.content.Context;
import android.text.TextUtils;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.domain.Call;
import com.belviro.domain.ServerBasicData;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.service.LoginProcessor;
import com.belviro.tools.Client;

import org.greenrobot.eventbus.EventBus;

public class Connection implements LoginProcessor{

    /**
     * Created lazily by getInstance with double-checked locking. The application context is
     * captured once, in the constructor.
     */
    private static Connection connection;

    private Context mContext;

    public String mName;
    public String mPwd;

    private Connection() {
        mContext = NewApplication.instance.getApplicationContext();
    }

    public static Connection getInstance() {
        if(connection == null) {
            synchronized (Connection.class) {
                if(connection == null){
                    connection = new Connection();
                }
            }
        }
        return connection;
    }

    /**
     * 使用TicketKey自动登录
     */
    public void init() {
        createConnection();
    }

    /**
     * 登录名、密码登录
     */
    public void init(String name,String pwd) {
        // The credentials stay in the singleton, so a later init() without arguments still logs in
        // with this name and password.
        mName = name;
        mPwd = pwd;
        createConnection();
    }

    //创建服务器连接
    public void createConnection() {
        Client.INSTANCE.addLoginListener(this);
        ServerBasicData serverBasicData = new ServerBasicData(EnumClient.ANDRIOD,
                MyApplication.HMT_ADDREDSS, MyApplication.port, null, false);
        Client.INSTANCE.setServerBasicData(serverBasicData);
        // Same setup as ThridLoginService: non-synchronized login with automatic reconnection.
        Client.INSTANCE.setSynchronizedLogin(false);
        Client.INSTANCE.createAutoReconnectionClientServer();
    }



    @Override
    public void connectAction() {
        //登录名或密码为空 则使用TicketKey登录
        if( !TextUtils.isEmpty(mName)
                && !TextUtils.isEmpty(mPwd)) {
            // Example: mName "a" with an empty mPwd fails the check and falls back to the stored
            // ticket key.
            loginWithNameAndPwd();
        } else {
            loginWithTicketKey();
        }
    }

    @Override
    public void beginConnecting() {

    }

    /**
     * 用户名和密码登录
     */
    private void loginWithNameAndPwd() {
        Call call = new Call(EnumApp.HDYAPP,EnumClient.ANDRIOD,"loginAction","login"
                ,new Class[]{String.class, String.class},new Object[]{mName,mPwd},null);

        if(Client.INSTANCE.isConnecting()) {
            Client.INSTANCE.writeObject(call, false);
        }
    }

    /**
     * 使用TicketKey登录
     */
    private void loginWithTicketKey() {
        // The stored ticket key goes in the Call's last argument, and the call passes no method
        // parameters.
        String ticketKey = GloableVarShareprefrence.getTicketKey(mContext);
        Call call = new Call(EnumApp.HDYAPP,EnumClient.ANDRIOD,"loginAction"
                ,"loginByTickKey",new Class[]{}, new Object[]{} ,ticketKey );
        if(Client.INSTANCE.isConnecting()) {
            Client.INSTANCE.writeObject(call, false);
        }
    }

    @Override
    public void loginException() {
        EventBus.getDefault().post(new EBMsgEvent.NoIntenetEvent());
    }
}
