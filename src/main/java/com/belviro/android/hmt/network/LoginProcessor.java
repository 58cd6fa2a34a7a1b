/*
 * Turns the server's replies to login, reconnect, logout, search and profile calls into app state
 * and screen updates. A successful login or reconnect puts the user on MyApplication and clears
 * Client's self-exit flag. It then calls getMessages, which asks the server for the time, friends,
 * friend groups and sessions, and resends any call left in Client's cache. Login failures,
 * kick-outs and push logouts set the self-exit flag instead. Kick-outs and push logouts pass a
 * message to MyHanlder on the main looper, which shows the dialog, clears the user and stops the
 * connection.
 */
package com.belviro.android.hmt.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.belviro.android.common.activity.DialogActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.activity.ScanAddFirendActivity;
import com.belviro.android.common.tool.AESEncryptor;
import com.belviro.android.common.tool.Connection;
import com.belviro.android.common.tool.LoginUtil;
import com.belviro.android.common.tool.ReconnectionListener;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.common.util.UserExChangeTools;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.activity.AccountManagement;
import com.belviro.android.hmt.activity.ChangeHeadPic;
import com.belviro.android.hmt.activity.SearchShareActivity;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.IncreateVersionUtils;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.android.oa.utils.DateUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.IncrementUpdateTips;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.SearchVo;
import com.belviro.tools.Client;
import com.belviro.tools.TimeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles login, reconnect, kick-out and profile results from the server. It reaches screens
 * through their static instance fields and skips a screen whose field is null.
 */
public class LoginProcessor {

    /**
     * 显示搜索成功的好友或者群的列表
     */
    public void searchFriendAndGroupSucess(List<SearchVo> lists) {
        // Search results that arrive while the search screen is closed are dropped, not kept for
        // later.
        if (SearchShareActivity.instance != null) {
            SearchShareActivity.instance.update(lists);
        }
    }

    /**
     * 获取好友信息
     *
     * @param userInfo
     */
    public void getUserInfo(UserInfo userInfo, Boolean isFriend) {
        if (ScanAddFirendActivity.scanAddActivity != null) {
            // setData is posted to the UI thread, so the screen is updated there whatever thread
            // delivers the result. The static field is read again when run executes.
            ScanAddFirendActivity.scanAddActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ScanAddFirendActivity.scanAddActivity.setData(userInfo,
                            isFriend);
                }
            });
        }
    }

    /**
     * Sets isLogin and isConnecthmt and clears the self-exit flag before anything is stored. The
     * saved name and password, and the saved user details, are written only when Connection holds
     * a non-empty password. A login without one keeps whatever was saved before.
     */
    public void loginSuccess(UserInfo userInfo, String ticketKey,List<String> shieldList) {
        MyApplication.instance.isLogin = true;
        MyApplication.instance.isConnecthmt = true;
        Client.INSTANCE.setSelftExit(false);
        LoginUtil loginUtil = LoginUtil.getInstance();
        if (!TextUtils.isEmpty(Connection.getInstance().mPwd)) {
            loginUtil.saveNameAndPwd();
        }
        // Only whether the user has a pay password is recorded, as a boolean, never the value
        // itself.
        GloableVarShareprefrence.savePaypassword(!TextUtils.isEmpty(userInfo.getPayPassword()));
        MyApplication.instance.hmtUser = userInfo;
        // MyApplication keeps both the raw server user and the SSO user built from it and the
        // shield list.
        MyApplication.instance.setCurrentUser(UserExChangeTools.changetoSSOUser(userInfo,shieldList));
        loginUtil.saveTicketKey(ticketKey);

        if (!TextUtils.isEmpty(Connection.getInstance().mPwd) ) {
            loginUtil.saveCurrentUserInfo(userInfo);
        }
        // Listeners get the success event before the follow-up requests in getMessages are
        // written.
        EventBus.getDefault().post(new EBMsgEvent.LoginSuccessEvent());
        getMessages();
        if (MainActivity.mActivity != null) {
            MainActivity.mActivity.registPush();
        }

        // setThridLogin gets false for LOGIN_TYPE 1 and true for LOGIN_TYPE 0. Any other value
        // leaves the stored flag as it was.
        if (MyApplication.LOGIN_TYPE == 1) {
            GloableVarShareprefrence.setThridLogin(NewApplication.instance,false);
        } else if (MyApplication.LOGIN_TYPE == 0) {
            GloableVarShareprefrence.setThridLogin(NewApplication.instance,true);
        }
    }

    /**
     * Sets the self-exit flag, as the kick-out, push-logout and third-party error paths also do,
     * and then posts the failure event.
     */
    public void loginUserOrPasswordError() {
        Client.INSTANCE.setSelftExit(true);
        EventBus.getDefault().post(new EBMsgEvent.LoginFailureEvent());
    }

    /**
     * Unlike loginSuccess, this does not set the login flags, save credentials or post an event.
     * It shows the reconnect tip, replaces the current user, updates the reconnect UI and repeats
     * the getMessages requests.
     */
    public void reconnectSuccess(UserInfo userInfo, String ticketKey, List<String> shieldList) {
        Client.INSTANCE.setSelftExit(false);
        Client.INSTANCE.getDisConnectProcessor().tipsUpdate("重连成功");
        MyApplication.instance.hmtUser = userInfo;
        MyApplication.instance.setCurrentUser(UserExChangeTools.changetoSSOUser(userInfo,shieldList));
        ReconnectionListener.getInstance().sucessConnectUI();
        getMessages();
    }

    /**
     * Only sets Client's init flag; no screen or event is told.
     */
    public void loginInvalid() {
        Client.INSTANCE.setInit(true);
    }

    public void thirdPartyNoUserError() {
        Client.INSTANCE.setSelftExit(true);
        EventBus.getDefault().post(new EBMsgEvent.ThirdPartyNoUserErrorEvent());
    }

    /**
     * @param userName
     * @param pwd
     * @return 解密后的密码，失败时返回原值
     * @Method: DecryptPassword
     * @Description: AES解密
     */
    private String DecryptPassword(String userName, String pwd) {
        try {
            pwd = AESEncryptor.decrypt(userName, pwd);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("解密失败", "解密失败");
        }
        return pwd;
    }

    /**
     * Called on MINA's I/O thread, which must not be blocked: the dialog is posted to the main
     * looper and this returns, so the session the server closes is let go.
     */
    public void kickOut(String ticketKey) {
        // Push is unregistered here on the calling thread. Clearing the user and stopping the
        // connection happen later, on the main thread, in MyHanlder.
        if (MainActivity.mActivity != null) {
            MainActivity.mActivity.unRegistPush();
        }
        Client.INSTANCE.setSelftExit(true);
        // The handler is bound to the main looper, so the dialog is started from the UI thread.
        MyHanlder mHandlerTest = new MyHanlder(Looper.getMainLooper());
        // what 0 selects MyHanlder's other-phone login branch, which needs no obj.
        Message message = new Message();
        message.what = 0;
        mHandlerTest.sendMessage(message);
    }

    /**
     * 推送登出
     */
    public void pushLogout(String result) {
        if (MainActivity.mActivity != null) {
            MainActivity.mActivity.unRegistPush();
        }
        Client.INSTANCE.setSelftExit(true);

        // Same steps as kickOut, except that what 2 carries the server's text as obj. MyHanlder
        // shows that text as the dialog content.
        MyHanlder mHandlerTest = new MyHanlder(Looper.getMainLooper());
        Message message = new Message();
        message.what = 2;
        message.obj = result;
        mHandlerTest.sendMessage(message);
    }

    /**
     * The what codes are: 0 for a login on another phone, 2 for a push logout with obj as the
     * dialog text, and 1 for a clock warning with obj as a Long in epoch milliseconds. While
     * MainActivity.mActivity is null no dialog is shown; on logout the user is still cleared.
     */
    class MyHanlder extends Handler {

        public MyHanlder(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The three codes are independent branches. Only 0 and 2 send the logout broadcast,
            // clear the user and stop the connection.
            if (MainActivity.mActivity != null) {
                if (msg.what == 0) {
                    Intent intent = new Intent(MainActivity.mActivity, DialogActivity.class);
                    intent.putExtra("dialogType", "oneBt");
                    intent.putExtra("title", "登出提示");
                    // The hour shown is taken when the main thread handles the message, not when
                    // the server sent the kick-out.
                    intent.putExtra("content", "您的账号于" + DateUtils.getNowShortHour() + "在其他手机登录.如非本人操作，密码可能已经泄露。建议"
                            + "您尽快修改密码，慎防盗号。");
                    MainActivity.mActivity.startActivity(intent);

                    // Receivers of this action are told of the logout before the user is cleared
                    // and the connection stopped.
                    Intent logoutIntent = new Intent();
                    logoutIntent.setAction("com.belviro.ReleaseListActivity.logout");
                    NewApplication.instance.sendBroadcast(logoutIntent);
                    MyApplication.instance.clearUser();
                    Client.INSTANCE.stopConnect();
                } else if (msg.what == 2) {
                    //推送登出
                    String tips = (String) msg.obj;
                    Intent intent = new Intent(MainActivity.mActivity, DialogActivity.class);
                    intent.putExtra("dialogType", "oneBt");
                    intent.putExtra("title", "登出提示");
                    intent.putExtra("content", tips);
                    MainActivity.mActivity.startActivity(intent);

                    Intent logoutIntent = new Intent();
                    logoutIntent.setAction("com.belviro.ReleaseListActivity.logout");
                    NewApplication.instance.sendBroadcast(logoutIntent);
                    MyApplication.instance.clearUser();
                    Client.INSTANCE.stopConnect();
                } else if (msg.what == 1) {
                    // Unboxing needs obj to be a non-null Long. The dialog shows that instant as a
                    // full date and time, and the correcttime extra is passed to DialogActivity
                    // alongside it.
                    long time = (Long) msg.obj;
                    Intent intent = new Intent(MainActivity.mActivity, DialogActivity.class);
                    intent.putExtra("dialogType", "oneBt");
                    intent.putExtra("title", "亲，你的时间不太准哦，请你校准一下");
                    intent.putExtra("content", TimeUtils.getAllDateTime(new Date(time)));
                    intent.putExtra("correcttime", "correcttime");
                    MainActivity.mActivity.startActivity(intent);
                }
            } else if (msg.what == 0 || msg.what == 2) {
                MyApplication.instance.clearUser();
                Client.INSTANCE.stopConnect();
            }
        }
    }

    /**
     * Finds a running activity through reflection on framework internals. It gets the current
     * ActivityThread, reads its private mActivities map and returns the activity of the first
     * record whose paused field is false. If several are unpaused, map iteration order decides
     * which one wins. Null comes back when every record is paused, and a missing class, method or
     * field surfaces as one of the declared exceptions.
     */
    public static Activity getGlobleActivity()
            throws ClassNotFoundException, IllegalArgumentException,
            SecurityException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException,
            NoSuchFieldException {
        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
        Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
        activitiesField.setAccessible(true);
        Map<Object, Object> activities = (Map<Object, Object>) activitiesField.get(activityThread);
        Activity activity = null;
        for (Object activityRecord : activities.values()) {
            Class<?> activityRecordClass = activityRecord.getClass();
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);
            if (!pausedField.getBoolean(activityRecord)) {
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                activity = (Activity) activityField.get(activityRecord);
                break;
            }
        }
        return activity;
    }

    /********************** 修改头像 ************************************************/
    public void headPics(List<String> headPaths) {
        // Nothing happens while ChangeHeadPic.mActivity is null.
        if (ChangeHeadPic.mActivity != null) {
            ChangeHeadPic.mActivity.getPicList(headPaths);
        }
    }

    /**
     * A successful update goes to both the head-picture screen and the account screen, whichever
     * are open. A failure goes only to the head-picture screen.
     */
    public void updateSuccess() {
        if (ChangeHeadPic.mActivity != null) {
            ChangeHeadPic.mActivity.changeSuccess();
        }
        if (AccountManagement.mActivity != null) {
            AccountManagement.mActivity.changeSuccess();
        }
    }

    public void updateFailture() {
        if (ChangeHeadPic.mActivity != null) {
            ChangeHeadPic.mActivity.changeFailture();
        }
    }

    /**
     * Sends the requests that follow a login or reconnect, in order. First comes the server time.
     * Then friends and friend groups, with their stored versions. Then sessions, with theirs.
     * Finally any cached call is resent.
     */
    private void getMessages() {
        Call timeCall = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD,
                "timeAction", "getCurrentTime", new Class[]{},
                new Object[]{}, MyApplication.instance.getTicketKey());
        // The time call is built here with the current ticket key and written directly, with false
        // as writeObject's second argument.
        Client.INSTANCE.writeObject(timeCall, false);
        //登陆后请求增量好友，群组。
        Long friendVersion = IncreateVersionUtils.get(IncrementUpdateTips.TYPE_OF_FRIEND);
        Long friendGroupVersion = IncreateVersionUtils.get(IncrementUpdateTips.TYPE_OF_FRIENDGROUP);
        CallUtils.sendClientWithNoTools("friendAction", "getFriendsFromServerWithOnLine", new Class[]{Long.class, Long.class},
                new Object[]{friendVersion, friendGroupVersion});

        Long version = IncreateVersionUtils.get(IncrementUpdateTips.TYPE_OF_MESSAGE_SESSION);
        CallUtils.sendClientWithNoTools("newestAction", "getNewest", new Class[]{Long.class},
                new Object[]{version});

        // A call left in Client's cache is resent once. The cache is emptied before the write, so
        // a later login will not send it again. The call takes the current ticket key, and its own
        // isFinish value is passed to writeObject.
        Call call = Client.INSTANCE.getCacheCall();
        if (call != null) {
            Client.INSTANCE.setCacheCall(null);
            call.setTicketKey(MyApplication.instance.getTicketKey());
            Client.INSTANCE.writeObject(call, call.isFinish());
        }
    }
}
