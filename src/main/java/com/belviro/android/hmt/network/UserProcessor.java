/*
 * Handles server callbacks about users (search results, profile lookups, login, head-picture
 * changes, forced logout) and forwards them to open screens held in static fields. loginSuccess
 * marks the app logged in, saves the user, ticket key and credentials, posts a login event on
 * EventBus, then requests server time, friends and newest messages. Kick-out and push logout set
 * the client's self-exit flag and post a coded Message to a MyHanlder on the main looper. There it
 * shows a dialog, broadcasts a logout action, clears the user and stops the connection.
 */
package com.belviro.android.hmt.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.belviro.android.common.activity.DialogActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.activity.ScanAddFirendActivity;
import com.belviro.android.common.tool.AESEncryptor;
import com.belviro.android.common.tool.LoginUtil;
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

public class UserProcessor {
	
	/**
	 * 查询用户或群io回调
	 * @param lists
	 */
	public void searchFriendAndGroupSucess(List<SearchVo> lists) {
		if (SearchShareActivity.instance != null) {
			SearchShareActivity.instance.update(lists);
		}
	}
	
	/**
	 * 查询用户个人信息，io回调
	 * @param userInfo
	 */
	public void getUserInfo(UserInfo userInfo , Boolean isFriend) {
		if (ScanAddFirendActivity.scanAddActivity != null) {
			// setData is posted with runOnUiThread so it runs on the activity's UI thread instead
			// of the calling thread; userInfo and isFriend are captured by the Runnable.
			ScanAddFirendActivity.scanAddActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					ScanAddFirendActivity.scanAddActivity.setData(userInfo, isFriend);
				}
			});
		}
	}
	
	/**
	 * hmt登录成功
	 * @param user
	 */
	public void loginSuccess(UserInfo user,String ticketKey) {
		// Both flags are set before anything is saved or posted, so LoginSuccessEvent listeners
		// already see the app as logged in and connected.
		MyApplication.instance.isLogin = true;
		MyApplication.instance.isConnecthmt = true;
		LoginUtil loginUtil = LoginUtil.getInstance();
		loginUtil.saveCurrentUserInfo(user);
		loginUtil.saveTicketKey(ticketKey);
		loginUtil.saveNameAndPwd();
		EventBus.getDefault().post(new EBMsgEvent.LoginSuccessEvent());
		// The follow-up requests go out only after the user and ticket key have been saved.
		getMessages() ;
		if(MainActivity.mActivity != null){
			MainActivity.mActivity.registPush();
		}

	}

	/**
	 * 登录失败
	 */
	public void loginUserOrPasswordError() {
		// Posts only a failure event; no login state is changed here.
		EventBus.getDefault().post(new EBMsgEvent.LoginFailureEvent());
	}
	
	public void loginSuccessByTicket(String result) {
	};

	public void loginInvalid() {
	};
	
	private String DecryptPassword(String iv, String pwd) {
		try {
			pwd = AESEncryptor.decrypt(iv, pwd);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("解密失败", "解密失败");
		}
		return pwd;
	}
	
	/**
	 * 被踢下线
	 */
	public void kickOut() {
		// Called on MINA's I/O thread, which must not be blocked: the dialog is posted to the main
		// looper and this returns.
		Client.INSTANCE.setSelftExit(true);
        // Code 0 selects the kicked-out branch of handleMessage, whose dialog shows the current
        // hour as the time of the other login.
        MyHanlder mHandlerTest = new MyHanlder(Looper.getMainLooper());
        Message it = new Message();
        it.what = 0;
        mHandlerTest.sendMessage(it);
	}

	/**
	 * 推送退出登录
	 */
	public void pushLogout(String result) {
		if(MainActivity.mActivity != null){
			MainActivity.mActivity.unRegistPush();
		}
		Client.INSTANCE.setSelftExit(true);
		MyHanlder mHandlerTest = new MyHanlder(Looper.getMainLooper());
		Message it = new Message();
		// Code 2 selects the push-logout branch, and obj carries the server's text, which the
		// dialog shows unchanged as its content.
		it.what = 2;
		it.obj = result;
		mHandlerTest.sendMessage(it);
	}
	
	/**
	 * 通过反射取第一个未暂停的Activity
	 */
	public static Activity getGlobleActivity() throws ClassNotFoundException, IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NoSuchFieldException {
        // Reads the framework's private mActivities map through reflection and returns the
        // activity of the first record whose paused field is false. It returns null when the map
        // is empty or every record is paused. When several are unpaused, map iteration order
        // decides which one is returned; a missing field or method surfaces as one of the declared
        // exceptions.
        Class activityThreadClass = Class.forName("android.app.ActivityThread");
        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke((Object)null);
        Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
        activitiesField.setAccessible(true);
        Map activities = (Map)activitiesField.get(activityThread);
        Activity activity = null;

        for (Object activityRecord : activities.values()) {
            Class activityRecordClass = activityRecord.getClass();
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);
            if (!pausedField.getBoolean(activityRecord)) {
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                activity = (Activity)activityField.get(activityRecord);
                break;
            }
        }
        return activity;
    }
	
	//处理各种界面上的提示
	class MyHanlder extends Handler {
		public MyHanlder(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// While MainActivity.mActivity is null no dialog is shown; on logout the user is still cleared.
			if (MainActivity.mActivity != null) {
				//被踢下线
				if(msg.what == 0){
					Intent it = new Intent(MainActivity.mActivity, DialogActivity.class);
					it.putExtra("dialogType", "oneBt");
					it.putExtra("title", "登出提示");
					String time = DateUtils.getNowShortHour();
					it.putExtra("content", "您的账号于"+time+"在其他手机登录.如非本人操作，密码可能已经泄露。建议您尽快修改密码，慎防盗号。");
					MainActivity.mActivity.startActivity(it);
					
					//刷新交流界面
					final Intent intent = new Intent();
					// Both logout branches send the same broadcast action before clearing state.
					intent.setAction("com.belviro.ReleaseListActivity.logout");
					NewApplication.instance.sendBroadcast(intent);
					 
					// The user is cleared and the connection stopped only after the dialog has
					// been started and the broadcast sent.
					MyApplication.instance.clearUser();
					Client.INSTANCE.stopConnect();
				}else if(msg.what == 2){//推送退出登录
					String result = (String) msg.obj;
					Intent it = new Intent(MainActivity.mActivity, DialogActivity.class);
					it.putExtra("dialogType", "oneBt");
					it.putExtra("title", "登出提示");
					it.putExtra("content", result);
					MainActivity.mActivity.startActivity(it);
					
					//刷新交流界面
					final Intent intent = new Intent();
					intent.setAction("com.belviro.ReleaseListActivity.logout");
					NewApplication.instance.sendBroadcast(intent);
					
					MyApplication.instance.clearUser();
					Client.INSTANCE.stopConnect();
				}else if(msg.what == 1){//时间不同步
					// obj must be a non-null Long here; anything else fails the cast or the
					// unboxing on the main thread.
					long time = (Long) msg.obj;
					Intent it = new Intent(MainActivity.mActivity, DialogActivity.class);
					it.putExtra("dialogType", "oneBt");
					it.putExtra("title", "亲，你的时间不太准哦，请你校准一下");
					it.putExtra("content", TimeUtils.getAllDateTime(new Date(time)));
					it.putExtra("correcttime", "correcttime");
					MainActivity.mActivity.startActivity(it);
				}
			} else if (msg.what == 0 || msg.what == 2) {
				MyApplication.instance.clearUser();
				Client.INSTANCE.stopConnect();
			}
		}
	}
	
	/**
	 * 上传集合成功，io回调
	 * @param headPaths
	 */
	public void headPics(List<String> headPaths) {
		if(ChangeHeadPic.mActivity != null) {
			ChangeHeadPic.mActivity.getPicList(headPaths);
		}
	}
	
	/**
	 * 修改头像成功，io回调
	 */
	public void updateSuccess() {
		// Success reaches both screens, but updateFailture notifies only ChangeHeadPic.
		if(ChangeHeadPic.mActivity != null) {
			ChangeHeadPic.mActivity.changeSuccess();
		}
		if(AccountManagement.mActivity != null) {
			AccountManagement.mActivity.changeSuccess();
		}
	}
	
	/**
	 * 修改头像失败，io回调
	 */
	public void updateFailture() {
		if(ChangeHeadPic.mActivity != null) {
			ChangeHeadPic.mActivity.changeFailture();
		}
	}
	
	/**
	 * 登录获取数据
	 * 请求获取服务器时间、请求获取好友信息、请求最新的消息
	 */
	private void getMessages(){
		//请求获取服务器时间
	    Call timeCall = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "timeAction", "getCurrentTime", new Class[]{}, new Object[]{},MyApplication.instance.getTicketKey());
	    Client.INSTANCE.writeObject(timeCall,false);
	    
		//请求获取好友信息
	    Long friendVersion = IncreateVersionUtils.get(IncrementUpdateTips.TYPE_OF_FRIEND);
	    Long friendGroupVersion = IncreateVersionUtils.get(IncrementUpdateTips.TYPE_OF_FRIENDGROUP);
	    CallUtils.sendClientWithNoTools("friendAction", "getFriendsFromServer", new Class[]{Long.class,Long.class}, new Object[]{friendVersion,friendGroupVersion});
		
		//请求最新的消息
	    Long version = IncreateVersionUtils.get(IncrementUpdateTips.TYPE_OF_MESSAGE_SESSION);
	    CallUtils.sendClientWithNoTools("newestAction", "getNewest", new Class[]{Long.class}, new Object[]{version});
	}
}
