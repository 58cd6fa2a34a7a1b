/*
 * Shows the launch screen and decides which screen the app opens next. onCreate closes at once
 * when the activity is not its task's root and has no "shortcut" extra. Otherwise it captures
 * deep-link "type" and "params" from a VIEW intent, reads a preference flag and posts a message to
 * mHandler: the guide screen on first run, or else the main screen, after permission requests and
 * a location lookup. autoLogin runs on both paths. The handler puts the chosen target, the
 * captured StartEnttiy and forwarded extras into the next intent, then finishes this activity.
 * onDestroy drops any message or delayed runnable still pending.
 */
package com.belviro.android.common.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.example.com.belviro.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.belviro.android.account.SystemAccountUtils;
import com.belviro.android.common.Interface.MapLocationInterface;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.entity.StartEnttiy;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.tool.MapUtils;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.common.util.RxPermissionUtils;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.push.PushConsoleChoose;

import java.util.List;

import org.xutils.common.util.LogUtil;

public class SplashActivity extends Activity implements MapLocationInterface {

	/********************************* 常量声明 ***************************************/
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	private static final int SWITCH_MAINACTIVITY = 1000;
	private static final int SWITCH_GUIDACTIVITY = 1001;
	private final static String SHAREDPREFERENCES_NAME = "my_pref";

	/********************************* 属性声明 ***************************************/
	private RelativeLayout bgSplash;
	private Intent mIntent;
	/**
	 * Null unless the launch intent had ACTION_VIEW; when set, it is forwarded to the next
	 * activity under the key "startEnttiy".
	 */
	private StartEnttiy startEnttiy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String shortcut = getIntent().getStringExtra("shortcut");
		// Not being the task root means this was started on top of an existing task, so it closes
		// and the screens already there stay in front; a launch carrying a "shortcut" extra gets
		// through either way.
		if (StringUtils.isEmpty(shortcut) && !this.isTaskRoot()) {
			finish();
		} else {
			if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
				Intent intent = getIntent();
				Uri uri = intent.getData();
				// A VIEW link ending in ?type=a&params=b yields StartEnttiy("a", "b"); a parameter
				// missing from the link comes back as null.
				String type = uri.getQueryParameter("type");
				String params = uri.getQueryParameter("params");
				startEnttiy = new StartEnttiy(type, params);
			}
			setContentView(R.layout.activity_splash);
			bgSplash = (RelativeLayout) findViewById(R.id.id_splash);
			boolean mFirst = isFirstEnter(this, this.getClass().getName());
			if (mFirst) {       // 第一次使用，跳转至引导页
				// Even with zero delay the message is handled only after onCreate returns, so
				// autoLogin and the version-check flag below are set before the guide screen
				// starts.
				mHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, 0);
			} else {//非第一次使用
				// The listener is called once per permission result. The location case asks
				// MapUtils for the current location, with this activity as the
				// MapLocationInterface that receives it; the accounts case only logs the granted
				// flag.
				RxPermissionUtils.requestEach(this, new RxPermissionUtils.OnRequestPermissionListener() {
					@Override
					public void onRequestPermission(Permission permission) {
						switch (permission.name) {
							case Manifest.permission.ACCESS_COARSE_LOCATION://位置信息
								MapUtils.getInstance().onCurrentLocationOnce(getApplicationContext(), SplashActivity.this);
								break;
							case Manifest.permission.GET_ACCOUNTS:
								// 获取账号信息
								LogUtil.e("get_accounts:" + permission.granted);
								break;
						}
					}
				},Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_COARSE_LOCATION);
				// 跳转至主页
				mHandler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, 0);
			}
			autoLogin();
			MyApplication.isCheckVersion = true;
		}
	}


	/**
	 * 判断是否是第一次使用
	 */
	private boolean isFirstEnter(Context context, String className) {
		// Returns true (show the guide) for any stored value other than "false", compared ignoring
		// case, and a missing key defaults to "true"; a null context or empty class name returns
		// false, which sends onCreate down the main-screen path.
		if (context == null || className == null
				|| "".equalsIgnoreCase(className)) {
			return false;
		}
		String mResultStr = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
				Context.MODE_PRIVATE).getString(KEY_GUIDE_ACTIVITY, "true");

		if (mResultStr.equalsIgnoreCase("false")) {
			return false;
		}
		return true;

	}

	/**
	 * Picks one login path: when isClound() is true and no CurrentUserInfo rows are stored, it
	 * logs in the system account; in every other case it starts LoginService, but only if a ticket
	 * key is saved. Any exception, including a database failure, is printed and swallowed, so the
	 * splash flow carries on.
	 */
	private void autoLogin() {
		try {
			List<CurrentUserInfo> currentUserInfos =  Dbutils.getInstance().getDM().selector(CurrentUserInfo.class).findAll();
			if (PushConsoleChoose.isClound()&&(currentUserInfos==null||currentUserInfos.isEmpty())) {
				SystemAccountUtils.getInstance(this).loginSystemAccount();
			}else {
				String ticket = GloableVarShareprefrence.getTicketKey(this);
				if (!TextUtils.isEmpty(ticket)) {
					//开启自动登录服务
					Intent intent  = new Intent(this, LoginService.class);
					startService(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

/********************************* Hander & Listener************************************************/

	public Handler mHandler = new Handler(){
		// The main path waits 3000 ms through a runnable posted on this same handler, so the
		// splash stays up about three seconds, while the guide path starts at once; onDestroy's
		// removeCallbacksAndMessages cancels either one still pending.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SWITCH_MAINACTIVITY:
				postDelayed(
						new Runnable() {
						@Override
						public void run() {
							mIntent = new Intent();
							if (startEnttiy !=null){
								mIntent.putExtra("startEnttiy", startEnttiy);
							}
							startPush(mIntent);
						}
					}, 3000);

				break;
			case SWITCH_GUIDACTIVITY:
				mIntent = new Intent();
				if (startEnttiy !=null){
					mIntent.putExtra("startEnttiy", startEnttiy);
				}
				mIntent.setClass(SplashActivity.this, GuideActivity.class);
				String shortcut = getIntent().getStringExtra("shortcut");
				if (!StringUtils.isEmpty(shortcut)) {
					mIntent.putExtra("shortcut", shortcut);
				}
				startActivity(mIntent);
				finish();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onLocationSuccess(AreaEntity areaEntity) {
		areaEntity.setIsLast(false);
		ChangeAllArea.changAll(areaEntity, EnumLocationStatus.AUTO);
	}

	@Override
	public void onLocationError(String errorInfo) {

	}

/*********************************************************************************************/
	private void startPush(Intent mIntent) {
		// The "push_hw" extra is forwarded only when its value is exactly "push_hw"; for example,
		// "push_xx" is dropped, while "shortcut" is forwarded whenever it is not empty.
		mIntent.setClass(SplashActivity.this, MainActivity.class);
        String pushType = getIntent().getStringExtra("push_hw");
        if(!StringUtils.isEmpty(pushType)){
            if ("push_hw".equals(pushType)&&mIntent!=null) {
                mIntent.putExtra("push_hw", pushType);
            }
        }
		String shortcut = getIntent().getStringExtra("shortcut");
		if (!StringUtils.isEmpty(shortcut)) {
			mIntent.putExtra("shortcut", shortcut);
		}
		startActivity(mIntent);
		finish();
	}
}
