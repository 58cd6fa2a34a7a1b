/*
 * Screen shown after registration. It keeps the name and password from the intent and, when login
 * is tapped, passes them to LoginService as "NAME" and "PWD". It does not wait for the service. It
 * listens on the default EventBus and opens MainActivity on the main thread when a
 * LoginSuccessEvent is posted. Bus registration lives between onCreate and onDestroy, and a static
 * field exposes the live instance.
 */
package com.belviro.android.common.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.news.Interface.NoDoubleClickListener;
import com.belviro.android.news.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;

/**
 *
 * 注册成功
 *
 */
public class RegeistSuccessActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout back_malls;
	private Button login_now;
	private TextView address_text, adress_finish, adress_name;
	private DbManager dm;
	private String userName;
	private String passWord;
	private static final String SP_LOGIN_NAME = "preference_login";
	private static final String SP_LOGIN_REMB_KEY = "REMB_PWD";
	private SharedPreferences sp;
	public static RegeistSuccessActivity regeistSuccessActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regeist_success);
		regeistSuccessActivity = this;
		initViews();
		getDataFromIntent();
		initListners();
		// Registered last, after the views and extras are ready. It must stay paired with the
		// unregister in onDestroy, or the bus keeps delivering to a destroyed activity.
		EventBus.getDefault().register(this);
	}

	/**
	 * 从intent中得到数据
	 */
	private void getDataFromIntent() {
		Intent intent = getIntent();
		userName = intent.getStringExtra("userName");
		passWord = intent.getStringExtra("passWord");
	}

	private void initViews() {
		TreasureExploreUtils.INSTANCE.explore(1127);
		back_malls = (RelativeLayout) findViewById(R.id.back_malls);
		address_text = (TextView) findViewById(R.id.address_text);
		adress_finish = (TextView) findViewById(R.id.adress_finish);
		adress_finish.setVisibility(View.GONE);
		adress_name = (TextView) findViewById(R.id.adress_name);
		adress_name.setText("注册成功");
		login_now = (Button) findViewById(R.id.login_now);
		dm = Dbutils.getInstance().getDM();
	}

	private void initListners() {
		back_malls.setOnClickListener(this);
		// The login result is not handled here; it comes back only as a LoginSuccessEvent to
		// onLoginSuccess.
		login_now.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				//发送登录信息
				Intent intent = new Intent(RegeistSuccessActivity.this, LoginService.class);
				intent.putExtra("NAME", userName);
				intent.putExtra("PWD", passWord);
				startService(intent);
			}
		});
	}

	//登录监听
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginSuccess(EBMsgEvent.LoginSuccessEvent event){
		// Opens MainActivity without finishing this screen.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Cleared only while the field still points at this instance, so destroying an older
		// instance does not wipe a newer one's reference.
		if (regeistSuccessActivity == this) {
			regeistSuccessActivity = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_malls:
			this.finish();
			break;
		}
	}
}
