/*
 * Performs a third-party login on the IntentService worker thread. onHandleIntent stores the
 * intent's uid and platform in preferences, sets the login type to 0, registers this service as
 * the Client's login listener and starts an auto-reconnecting client. connectAction then sends a
 * loginByThirdParty call with that uid and platform. A static field exposes the live service
 * instance.
 */
package com.belviro.android.common.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.domain.Call;
import com.belviro.domain.ServerBasicData;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.service.LoginProcessor;
import com.belviro.tools.Client;

import java.util.HashMap;

/**
 * 第三方登录服务
 */
public class ThridLoginService extends IntentService implements LoginProcessor {





    private String uid;
    private String platFrom;
    public String connectType;
    /**
     * Set in onCreate to the most recently created service.
     */
    public static ThridLoginService instance;
    private HashMap<String,Object> res;
    Handler handler = new Handler(Looper.getMainLooper());
    public ThridLoginService() {
        super("LoginService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        uid=intent.getStringExtra("uid");
        connectType=intent.getStringExtra("connectType");
        res= (HashMap<String, Object>) intent.getSerializableExtra("res");
        platFrom=intent.getStringExtra("platFrom");

        // This is 0 here, versus 1 in LoginService's name-and-password path.
        MyApplication.LOGIN_TYPE = 0;
        GloableVarShareprefrence.saveUid(this, uid);
        GloableVarShareprefrence.setThridPlat(this, platFrom);
        Client.INSTANCE.addLoginListener(this);
        ServerBasicData serverBasicData=new ServerBasicData(EnumClient.ANDRIOD,MyApplication.HMT_ADDREDSS, MyApplication.port,null,false);
        Client.INSTANCE.setServerBasicData(serverBasicData);
        Client.INSTANCE.setSynchronizedLogin(false);
        Client.INSTANCE.createAutoReconnectionClientServer();
    }

    @Override
    public void connectAction() {
        // The ticket slot is null, and only uid and platFrom from the last handled intent identify
        // the user. The call is written only while the Client reports a connection.
        Call call=new Call(EnumApp.HDYAPP,EnumClient.ANDRIOD,"loginAction","loginByThirdParty",new Class[]{String.class,String.class},new Object[]{uid,platFrom},null);

        if (Client.INSTANCE.isConnecting())
            Client.INSTANCE.writeObject(call, false);
    }

    @Override
    public void beginConnecting() {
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

    }


}
