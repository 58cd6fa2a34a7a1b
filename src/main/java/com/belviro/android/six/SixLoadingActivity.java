/*
 * Launch screen that chooses between the home screen, the login screen and the CLOUDY_SPEAKING
 * platform. initViews shows a loading popup and saves the optional shortcut extra. It then runs
 * autoLogin, which either goes on at once, starts a system-account or ticket-based login, or sends
 * the user to log in. Login results come back through the event-bus handlers: success goes to
 * startSpeek and failure goes to startLogin. In both routes, an empty mExtra always leads to
 * MainActivity.
 */
package com.belviro.android.six;

import android.content.Intent;
import android.text.TextUtils;

import com.example.com.belviro.R;
import com.belviro.android.account.SystemAccountUtils;
import com.belviro.android.chci.terminal.view.BaseActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.tool.PlatFormChange;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.android.push.PushConsoleChoose;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.ex.DbException;

public class SixLoadingActivity extends BaseActivity {
	/**
	 * Holds the shortcut intent extra. Null or empty means a normal launch; otherwise the user
	 * must log in, and success ends in the CLOUDY_SPEAKING platform.
	 */
	private String mExtra;

	@Override
	public int getLayoutId() {

		return R.layout.activity_chci2;
	}

	@Override
	protected void initViews() {
		showLoadingPop("");

		mExtra = getIntent().getStringExtra("shortcut");

		autoLogin();// 自动登录，成功进首页，失败去登录
	}

	@Override
	protected void initDatas() {

	}

	private void autoLogin() {
		if (MyApplication.instance.isLogin) {
			startSpeek();
		} else {

			try {
				List<CurrentUserInfo> currentUserInfos = Dbutils.getInstance().getDM().selector(CurrentUserInfo.class).findAll();
				// In cloud push mode with no stored user rows, a system-account login starts and
				// this method returns. Its failure arrives through onSystemLoginFailure.
				if(PushConsoleChoose.isClound() && (currentUserInfos == null || currentUserInfos.isEmpty())) {
					SystemAccountUtils.getInstance(this).loginSystemAccount(); //系统账户自动登录
					return;
				}
			} catch (DbException e) {
				// A database error is only logged, so control falls through to the ticket-key
				// check below.
				e.printStackTrace();
			}

			// 自动登录获取的服务端的key信息
			String ticketKey = GloableVarShareprefrence.getTicketKey(this);
			if (!TextUtils.isEmpty(ticketKey)) {
				Intent intent = new Intent(this, LoginService.class);
				// LoginService does the ticket login. Its result reaches this activity through the
				// LoginSuccess and LoginFailure events handled below.
				startService(intent);
			} else {
				startLogin();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean useEventBus() {
		return true;
	}

	// 登录成功
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginSuccess(EBMsgEvent.LoginSuccessEvent event) {
		startSpeek();
	}

	// 登录失败
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginFailure(EBMsgEvent.LoginFailureEvent event) {
		startLogin();
	}

	// 系统账户登录失败
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSystemLoginFailure(EBMsgEvent.SystemLoginFailureEvent event) {
		startLogin();
	}

	private void startLogin() {
		hindLoadingPop();
		// Without a shortcut, even a failed login lands on MainActivity rather than on the login
		// screen.
		if (TextUtils.isEmpty(mExtra)) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("shortcut", mExtra);
			// Request code 1 is matched in onActivityResult, and this activity stays open until
			// that result arrives.
			startActivityForResult(intent, 1);
		}
	}

	private void startSpeek() {
		hindLoadingPop();
		if (TextUtils.isEmpty(mExtra)) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		} else {
			PlatFormChange.changePlatForm(this, "CLOUDY_SPEAKING");
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the login screen goes on to startSpeek. A cancel, or any
		// other request code, just closes this activity.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			startSpeek();
		} else
			finish();
	}
}
