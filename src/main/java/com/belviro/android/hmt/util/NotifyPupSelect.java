/*
 * Decides on the main thread whether an incoming message raises a MessageListener notice, and with
 * which context. In the background it is shown unless the user sent it. In the foreground it goes
 * to the top activity, except in HomeActivity or an open chat with the same sender.
 */
package com.belviro.android.hmt.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.hmt.domain.NewsMessage;
import com.belviro.hmt.vo.SuperMessage;

/**
 * 窗口消息泡泡 选择
 *
 */
public class NotifyPupSelect {


	/**
	 * 窗口消息泡泡选择
	 */
	@SuppressLint("NewApi")
	public static void notifySelect(final SuperMessage message){
		
		// Runs on the main thread, whether or not the main screen is alive.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					//判断是否自己发送的消息
					boolean isuser = false;
					// News messages are never treated as the user's own, so they pass the sender
					// check.
					if (!(message instanceof NewsMessage)) {
						isuser = MyApplication.instance.hmtUser.getUserid().equals(message.getUsername()); 
					}
					//最顶层activity
					Activity topActivity = CurrentPageUtils.getGlobleActivity();

					//不在前台时显示消息通知
					if (!AppForgroundUtils.isAppOnForeground() && !isuser) {
						//在后台或者锁屏状态
						MessageListener messageListener = MessageListener.getMessageInstance();
						// In the background the application instance is the context, not the top
						// activity.
						messageListener.notifyMessage(NewApplication.instance,message);
					} else {
						//APP在前台运行
						if(topActivity instanceof PrivateChatActivity && !isuser){
							//如果是单人聊天界面
							PrivateChatActivity chatActivity = (PrivateChatActivity)topActivity;
							// Suppressed when the open chat's friendName equals this message's
							// sender.
							if(!chatActivity.friendName.equals(message.getUsername())){
								MessageListener messageListener = MessageListener.getMessageInstance();
								messageListener.notifyMessage(topActivity,message);
							}
						}else if(topActivity instanceof HomeActivity || isuser){
							//首页或自己发的消息不弹出
							MessageListener.messageListener = null;
						}else{
							MessageListener messageListener = MessageListener.getMessageInstance();
							messageListener.notifyMessage(topActivity,message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
