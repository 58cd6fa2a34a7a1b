/*
 * Finds the first device account of one fixed type, asks the AccountManager for its auth token,
 * and on a background thread splits that token into a name and a password for LoginService. A
 * failure at any stage posts a SystemLoginFailureEvent on the default EventBus. One shared
 * instance is built lazily. Each getInstance call replaces the stored context, and
 * loginSystemAccount casts that context to Activity, so the most recent caller must be an
 * Activity.
 */
package com.belviro.android.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.belviro.android.common.service.LoginService;
import com.belviro.android.data.event.EBMsgEvent;

import org.greenrobot.eventbus.EventBus;

public class SystemAccountUtils {
	
	private static SystemAccountUtils systemAccountUtils;

	private Context mContext;

	private AccountManager mAccountManager;
	
	private  SystemAccountUtils(Context mContext){
		this.mContext=mContext;
		mAccountManager = AccountManager.get(mContext.getApplicationContext());
	}
	
	/**
	 * Double-checked locking creates the instance once. Its AccountManager stays bound to the
	 * first caller's application context, while mContext is swapped on every call.
	 */
	public static SystemAccountUtils getInstance(Context mContext){
		if(null==systemAccountUtils){
			synchronized (SystemAccountUtils.class) {
				if(null==systemAccountUtils){
					systemAccountUtils=new SystemAccountUtils(mContext);
				}
			}
		}
		systemAccountUtils.mContext=mContext;
		return systemAccountUtils;
	}
	
	
	public void loginSystemAccount() {
		String key = "com.belviro.activation";
		// When no account of this type exists, the result is an empty array and the method ends
		// with the failure event.
		final Account[] accounts = mAccountManager.getAccountsByType(key);
		if (accounts.length == 0) {
			// 无系统账号
			Log.e("test", "无系统账号");
			EventBus.getDefault().post(
					new EBMsgEvent.SystemLoginFailureEvent());
			return;
		}
		
		// Only the first account is used when several exist.
		final Account account = accounts[0];
		// Passing the Activity lets the AccountManager start any prompt the authenticator asks
		// for. The returned future blocks until the token is ready, so getResult runs on a
		// separate thread.
		final AccountManagerFuture<Bundle> future = mAccountManager
				.getAuthToken(account, "Full access", null,
						(Activity) mContext, null, null);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Bundle result = future.getResult();
					String authToken = result.getString(AccountManager.KEY_AUTHTOKEN);
					// the token holds the user name and password separated by "#:#"
					String split [] =  authToken.split("#:#");
                    if(split==null||split.length==0){
                    	EventBus.getDefault().post(
    							new EBMsgEvent.SystemLoginFailureEvent());
                    	return;
                    }
                    // A token such as "alice#:#secret" splits into "alice" and "secret", which are
                    // passed to LoginService as the NAME and PWD extras.
                    Intent intent = new Intent(mContext, LoginService.class);
                    intent.putExtra("NAME", split[0]);
                    intent.putExtra("PWD", split[1]);
                    mContext.startService(intent);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("test",String.valueOf(e.getMessage()));
					EventBus.getDefault().post(
							new EBMsgEvent.SystemLoginFailureEvent());
					
				}

			}
		}).start();

	}


}
