/*
 * Shows the personal-center screen: a header with the logged-in user's avatar, nickname and user
 * id, and rows that open account switching, the wallet record, settings and about screens, or log
 * out. onCreate looks up the views and then attaches this activity as their single click listener,
 * so initView must run before initEvent. User details come from MyApplication's current user in
 * onResume, so they refresh each time the screen returns. Logout sends a logout Call through
 * Client, broadcasts a logout action, clears the stored user and returns to MainActivity.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.mall.activity.AboutActivity;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.tools.Client;

/**
 * 个人中心界面
 */
public class PersonalCenter extends Activity implements View.OnClickListener {

	private TextView topBackText;
	private LinearLayout topBack;
	private TextView topText;
	private ImageView topImage;
	private TextView account;

	private ImageView selfHeadPic;
	private TextView selfNickName;
	private RelativeLayout selfPerson;
	private RelativeLayout exit;
	private RelativeLayout settings;
	private RelativeLayout mPersonalInfo;
	private RelativeLayout mWallet;
	private RelativeLayout mChangeHeadPic;
	private RelativeLayout mAbout;

	/**
	 * Used in onResume to load the avatar URL into selfHeadPic.
	 */
	private MyImageUtils imageUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);

		imageUtils = new MyImageUtils();
		initView();
		// initEvent needs the views that initView found; in the other order the setOnClickListener
		// calls would run on null fields.
		initEvent();
	}

	private void initEvent() {
		selfPerson.setOnClickListener(this);
		topBack.setOnClickListener(this);
		exit.setOnClickListener(this);
		mWallet.setOnClickListener(this);
		if (mChangeHeadPic != null) {
			mChangeHeadPic.setOnClickListener(this);
		}
		settings.setOnClickListener(this);
		if (mPersonalInfo != null) {
			mPersonalInfo.setOnClickListener(this);
		}
		mAbout.setOnClickListener(this);
	}

	private void initView() {
		topBackText = (TextView) findViewById(R.id.tv_back);
		topBackText.setText("返回");
		topBack = (LinearLayout) findViewById(R.id.ly_back);
		topText = (TextView) findViewById(R.id.top_tv);
		topText.setText("个人中心");
		topImage = (ImageView) findViewById(R.id.top_iv_right);
		// The right-hand top image is not used on this screen, so it is hidden.
		topImage.setVisibility(View.GONE);
		selfHeadPic = (ImageView) findViewById(R.id.person_pic);
		selfNickName = (TextView) findViewById(R.id.person_name);
		account = (TextView) findViewById(R.id.account);

		selfPerson = (RelativeLayout) findViewById(R.id.item_person);
		exit = (RelativeLayout) findViewById(R.id.exit);
		mWallet = (RelativeLayout) findViewById(R.id.wallet);
		settings = (RelativeLayout) findViewById(R.id.settings);

		mAbout = (RelativeLayout) findViewById(R.id.about);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The URL is the login host followed directly by the stored head-picture path, with no
		// separator added; a path of "/a.png" gives LOGIN_HOST + "/a.png".
		String headPicImg = MyApplication.LOGIN_HOST+MyApplication.instance.hmtUser.getHeadpic();
		imageUtils.bind(selfHeadPic, headPicImg, true);
		selfNickName.setText(MyApplication.instance.hmtUser.getNickname());
		// Reading these in onResume rather than onCreate means a nickname or account change made
		// on another screen shows on return.
		account.setText(MyApplication.instance.hmtUser.getUserid());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ly_back:
			finish();
			break;
		case R.id.item_person:// 账户切换
			// Passes the nickname currently displayed as the "userName" extra.
			Intent center = new Intent(this, AccountSwitches.class);
			center.putExtra("userName", selfNickName.getText().toString());
			startActivity(center);
			break;
		case R.id.wallet://我的钱包
			Intent wallet = new Intent(this, RedWelfareRecordActivity.class);
			startActivity(wallet);
			break;
		case R.id.settings://	设置
			Intent settings = new Intent(this, Settings.class);
			startActivity(settings);
			break;

		case R.id.exit://退出
			// Builds the logout request with empty type and argument arrays and the current ticket
			// key. It is built and sent before clearUser runs, while the user is still set.
			Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD,
					"userAction", "logout", new Class[] {}, new Object[] {},
					MyApplication.instance.getTicketKey());
			Client.INSTANCE.writeObject(call, true);

			//退出登录后销毁聊天列表页
			Intent logoutIntent = new Intent();
			// The action string must match the receiver's filter exactly, or the chat list screen
			// will not get the logout signal.
			logoutIntent.setAction("com.belviro.ReleaseListActivity.logout");
			sendBroadcast(logoutIntent);
			//退出用户登陆状态
			MyApplication.instance.clearUser();

			// Opens MainActivity and finishes this screen, so back does not return to the personal
			// center of a logged-out user.
			Intent exit = new Intent(this, MainActivity.class);
			startActivity(exit);
			finish();
			break;

		case R.id.about:// 关于
			Intent about = new Intent(this, AboutActivity.class);
			startActivity(about);
			break;
		}
	}


}
