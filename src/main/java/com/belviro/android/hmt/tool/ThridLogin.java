/*
 * Runs a third-party login for the shared Client. login() registers this object as a login
 * listener, points Client at the server address and port held by MyApplication, and marks the app
 * as using a third-party login. If the ticket result is good, it stores the ticket key, the
 * current user and the login preferences, then starts an auto-reconnecting connection. If the
 * ticket result is an error, it opens ThirdRegistActivity instead. Client then calls connectAction
 * or loginException, and both read the context and ticketUserVo fields that login set, so login
 * must run first.
 */
package com.belviro.android.hmt.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.hmt.activity.ThirdRegistActivity;
import com.belviro.android.hmt.entity.TicketUserVo;
import com.belviro.domain.Call;
import com.belviro.domain.ServerBasicData;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.service.LoginProcessor;
import com.belviro.tools.Client;

/**
 * 自动登录时候第三方授权登录类
 *
 */
public class ThridLogin implements LoginProcessor{

    private Context context;
    /**
     * Kept for connectAction, which reads the ticket key from it on a background thread.
     */
    private TicketUserVo ticketUserVo;
    public void login(TicketUserVo ticketUIUserVo,Context context,String uid,String platStr){
        Log.e("login_success", "sec_login");
        this.context=context;
        this.ticketUserVo=ticketUIUserVo;
        Client.INSTANCE.addLoginListener(this);
        ServerBasicData serverBasicData = new ServerBasicData(EnumClient.ANDRIOD,MyApplication.HMT_ADDREDSS,MyApplication.port,null,false);
        Client.INSTANCE.setServerBasicData(serverBasicData);
        Client.INSTANCE.setSynchronizedLogin(false);
        MyApplication.instance.isThirdLogin=true;
        // The error branch saves nothing and starts no connection, so no connectAction callback
        // can follow from this call.
        if(!ticketUIUserVo.isError()){
            MyApplication.instance.setTicketKey(ticketUIUserVo.getTicketVo().getTicketEncryptKey());
            MyApplication.instance.setCurrentUser(ticketUIUserVo.getUser());
            // Stores the platform uid and the plat string with the third-party flag, so a later
            // automatic login can use them again.
            GloableVarShareprefrence.saveUid(context,uid);// 保存唯一标识
            GloableVarShareprefrence.saveUserName(context,ticketUIUserVo.getUser().getName());// 保存用户名
            GloableVarShareprefrence.setThridLogin(context,true);
            GloableVarShareprefrence.setThridPlat(context,platStr);
            Client.INSTANCE.createAutoReconnectionClientServer();
        }else{
            Intent intent=new Intent(context, ThirdRegistActivity.class);
            context.startActivity(intent);
        }
    }
    @Override
    public void beginConnecting() {
    }
    @Override
    public void connectAction() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends a parameterless loginAction request to userAction, authenticated only by
                // the ticket key received at login.
                Call call=new Call(EnumApp.HDYAPP,EnumClient.ANDRIOD,"userAction","loginAction",new Class[]{},new Object[]{},ticketUserVo.getTicketVo().getTicketEncryptKey());
                // When Client reports no connection, the call is dropped and nothing retries it.
                if(Client.INSTANCE.isConnecting()){
                    Client.INSTANCE.writeObject(call, false);
                }
            }
        }).start();
    }
    @Override
    public void loginException() {
        // A Handler made without a Looper argument binds to the calling thread's Looper, so the
        // toast runs on that thread's queue.
        Handler handler=new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "连接服务器失败",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
