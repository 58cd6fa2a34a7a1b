/*
 * Reacts to a push-notification broadcast by opening the lock-screen activity, but only while the
 * screen is off; broadcasts with any other action start nothing.
 */
package com.belviro.android.hmt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.belviro.android.hmt.activity.LockScreenActivity;

public class LockReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
    	//打开自定义的Activity
        
        PowerManager mPM=(PowerManager)context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = mPM.isScreenOn();//判断是否点亮了屏幕
        
        // Comparing from the constant side means a broadcast with a null action just fails the
        // check.
        if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.e("TAG","接受到推送下来的通知: ");
			//有通知推送下来了
			
			Intent i = null;
	        if (!isScreenOn) {//如果没点亮屏幕，则启动锁屏界面
	             i=new Intent(context,LockScreenActivity.class);
	            // A receiver's context is not an activity, so starting an activity from it needs
	            // the new-task flag.
	            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(i);
	        }
		}
    }
}
