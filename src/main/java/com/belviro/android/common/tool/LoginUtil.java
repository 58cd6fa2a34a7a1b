/*
 * Persists login data in three places: the current user's row in the local database through xUtils
 * DbManager, the name and password in shared preferences, and the ticket key in preferences and on
 * the application object. The singleton captures the application context and the DbManager once.
 * Each password write reads Connection.getInstance().mPwd, so Connection must hold the credentials
 * before these methods run.
 */
package com.belviro.android.common.tool;

import android.content.Context;
import android.util.Log;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.hmt.domain.UserInfo;

import java.util.Date;

import org.xutils.DbManager;

/**
 * 登陆时的一些操作
 *
 */
public class LoginUtil {

    private static LoginUtil loginUtil;
    private Context mContext;
    private DbManager mDbManager;

    private LoginUtil(){
        this.mContext = NewApplication.instance.getApplicationContext();
        this.mDbManager = Dbutils.getInstance().getDM();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each constructing one.
     */
    public static LoginUtil getInstance(){
        if (loginUtil == null) {
            synchronized (LoginUtil.class) {
                if (loginUtil == null) {
                    loginUtil = new LoginUtil();
                }
            }
        }
        return loginUtil;
    }

    /**
     * 保存当前用户信息
     */
    public void saveCurrentUserInfo(UserInfo userInfo){
        try {
            // The row is keyed by the "name" column holding the user id. An existing row gets only
            // its date and password refreshed; email, head picture and nickname are written only
            // when the row is first created.
            CurrentUserInfo info = mDbManager.selector(CurrentUserInfo.class).where("name", "=", userInfo.getUserid()).findFirst();
            if (info != null) {
                info.setDate(new Date());
                info.setPassword(Connection.getInstance().mPwd);
                mDbManager.saveOrUpdate(info);
            } else {
                CurrentUserInfo info2 = new CurrentUserInfo();
                info2.setName(userInfo.getUserid());
                info2.setPassword(Connection.getInstance().mPwd);
                info2.setEmail(userInfo.getEmail());
                info2.setHeadpic(userInfo.getHeadpic());
                info2.setNickname(userInfo.getNickname());
                info2.setDate(new Date());
                mDbManager.saveOrUpdate(info2);
            }
        } catch (Exception e) {
            // Any database failure is logged and not rethrown.
            Log.e("LoginUtil", "saveCurrentUserInfo failed", e);
        }
    }

    /**
     * 将用户名密码保存到sp文件
     */
    public void saveNameAndPwd() {
        GloableVarShareprefrence.saveUserName(mContext, Connection.getInstance().mName);
        GloableVarShareprefrence.savePwd(mContext, Connection.getInstance().mPwd);
    }

    /**
     * 保存ticketKey
     */
    public void saveTicketKey(String ticketKey){
        GloableVarShareprefrence.saveTicketKey(mContext, ticketKey);
        MyApplication.instance.setTicketKey(ticketKey);
    }
}
