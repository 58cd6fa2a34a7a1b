/*
 * Runs a login request on the IntentService worker thread. When both name and password extras are
 * empty it starts an auto-login through Connection; otherwise it marks the request as a login and
 * passes the credentials on.
 */
package com.belviro.android.common.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.Connection;

/**
 * 登录Service
 */
public class LoginService extends IntentService {



    //传递登录名key值
    public final static String NAME="NAME";
    //传递密码key值
    public final static String PWD="PWD";

    public LoginService() {
        super("LoginService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String name=intent.getStringExtra(NAME);//登录名
        String pwd=intent.getStringExtra(PWD);//密码
        //传入参数都为空，自动登录(使用本地记录的TicketKey)
        if(TextUtils.isEmpty(name)
                && TextUtils.isEmpty(pwd)) {
            Connection.getInstance().init();
        } else {
            //手动输入的登录名、密码登录
            MyApplication.LOGIN_TYPE = 1;//本次请求是登录请求
            // If only one field is filled, this branch still runs, and Connection.connectAction
            // then falls back to the ticket login.
            Connection.getInstance().init(name, pwd);
        }
    }





}
