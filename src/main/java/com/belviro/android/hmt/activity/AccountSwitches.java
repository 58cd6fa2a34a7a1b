/*
 * Lists the accounts saved in the local CurrentUserInfo table, adding the signed-in user when it
 * is not among them, and lets the user switch to another account, remove saved accounts or log
 * out. Tapping a row calls clearUser and then starts either the password login service or the
 * third-party login service. The result comes back as EventBus events handled on the main thread,
 * which close the progress dialog and open MainActivity or LoginActivity. The delete and
 * deleteUser flags are toggled by the header text and shared with the adapter, which uses them to
 * show delete icons on rows.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.service.ThridLoginService;
import com.belviro.android.common.tool.ThirdPlatstrUtils;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.util.DensityUtil;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AccountSwitches extends BaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so
	 * destroying an older screen does not wipe a newer one.
	 */
	public static AccountSwitches instance;
	private ListView mList;
	private TextView mText;
	private LinearLayout mback;
	private Button mBottomImage;
	private AccountAdapter adapter;
	private List<CurrentUserInfo> accountList;
	/**
	 * 1 while the list is in edit mode (header reads "完成"), 0 otherwise; getView reads it on every
	 * redraw.
	 */
	public int delete;
	private Button logout;
	/**
	 * Set to 1 by getView when it shows a delete icon; the icon's click handler deletes only when
	 * it is 1.
	 */
	public int deleteUser;
	/**
	 * User id that was signed in when the screen opened; rows with this name are marked as current
	 * and cannot be deleted.
	 */
	private String name;
	private DbManager dm;
	private MyImageUtils imageUtils;
	/**
	 * The "userName" intent extra; when it is non-empty, getView shows it as the label of the
	 * current account's row.
	 */
	private String intentName;
	private boolean mIsThirdLogin;
	/**
	 * Shared by every avatar in the list: a circular, center-cropped 120dp image that shows the
	 * launcher icon while loading and on failure.
	 */
	ImageOptions imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
			.setRadius(DensityUtil.dip2px(5))
			.setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.ic_launcher)
			.setFailureDrawableId(R.drawable.ic_launcher).setUseMemCache(true).setIgnoreGif(false).setCircular(true)
			.build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_switches);
		instance = this;
		delete = 0;
		deleteUser = 0;
		name = MyApplication.instance.hmtUser.getUserid();
		intentName = getIntent().getStringExtra("userName");
		// initList runs first so accountList exists when initEvent builds the adapter, and
		// initView must come before initEvent, which attaches listeners to the views initView
		// looks up.
		initList();
		initView();
		initEvent();
		if (accountList == null) {
			mText.setText("");
		}
		// Pairs with the unregister in onDestroy; the @Subscribe handlers below receive login
		// results only while this screen is registered.
		EventBus.getDefault().register(this);
	}

	private void initList() {
		dm = Dbutils.getInstance().getDM();
		try {
			// A DbException is only logged and leaves accountList null, which the check below
			// replaces with an empty list.
			accountList = dm.selector(CurrentUserInfo.class).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		//第三方登录，数据库没用户信息
		if(accountList == null) {
			accountList = new ArrayList<>();
		}
		// If a saved row's name equals the signed-in user id, the list is kept as loaded.
		// Otherwise a row is built from the in-memory user and put at index 0, with the user id
		// standing in for a missing nickname. The row is added to the list only; nothing is
		// written to the database.
		for(CurrentUserInfo currentUserInfo : accountList) {
			if (currentUserInfo.getName().equals(MyApplication.instance.hmtUser.getUserid())) {
				return;
			}
		}
		CurrentUserInfo currentUserInfo = new CurrentUserInfo();
		currentUserInfo.setHeadpic(MyApplication.instance.hmtUser.getHeadpic());
		currentUserInfo.setName(MyApplication.instance.hmtUser.getUserid());
		if (MyApplication.instance.hmtUser.getNickname() != null) {
			currentUserInfo.setNickname(MyApplication.instance.hmtUser.getNickname());
		} else {
			currentUserInfo.setNickname(MyApplication.instance.hmtUser.getUserid());
		}
		accountList.add(0,currentUserInfo);
	}

	private void initEvent() {
		if (accountList != null) {
			adapter = new AccountAdapter();
			mList.setAdapter(adapter);
		}

		mback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		mBottomImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exit();
			}
		});
		mText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (adapter != null) {
					// Each tap flips edit mode, and notifyDataSetChanged redraws the rows so
					// getView picks up the new delete value.
					if (delete == 0) {
						mText.setText("完成");
						delete = 1;
					} else {
						mText.setText("编辑");
						delete = 0;
					}
					adapter.notifyDataSetChanged();
				}

			}
		});
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				String currentUserName = MyApplication.instance.hmtUser.getUserid();
				// Tapping the current account does nothing: no session is cleared and no login
				// starts.
				if (currentUserName.equals(accountList.get(position).getName())) {
					//当前登录账号不需要再次登录

				} else {
					// A saved password selects LoginService with NAME and PWD. With no password
					// but a uid, ThridLoginService gets the uid and the platform string converted
					// by localToThird. With neither, only a toast appears and the session is left
					// intact.
					String pdw = accountList.get(position).getPassword();
					String uid = accountList.get(position).getUid();
					String platStr = accountList.get(position).getPlatStr();
					if(pdw == null){
						//密码，uid同时为空
						if(uid == null){
							Toast.makeText(AccountSwitches.this,"密码没保存，无法切换、请手动登录…",Toast.LENGTH_SHORT).show();
						}else{
							//开始登录
							//1.操作用户信息将当前用户信息清空
							clearUser();
							//2.启动第三登录服务
							Intent serviceIntent = new Intent(AccountSwitches.this,ThridLoginService.class);
							serviceIntent.putExtra("uid",uid);
							platStr = ThirdPlatstrUtils.localToThird(platStr);
							serviceIntent.putExtra("platFrom",platStr);
							startService(serviceIntent);
							// The dialog stays open until a login event handler or loginFailure
							// hides it.
							sfProgrssDialog = SFProgrssDialog.createProgrssDialog(AccountSwitches.this);
							sfProgrssDialog.showCustomProgrssDialog("");
						}
					}else{
						//密码不为空
						//1.操作用户信息将当前用户信息清空
						clearUser();
						// The row's name and password are passed to LoginService as the NAME and
						// PWD extras.
						CurrentUserInfo currentUserInfo = accountList.get(position);
						String username = currentUserInfo.getName();
						String mPassword = currentUserInfo.getPassword();
						Intent serviceIntent = new Intent(AccountSwitches.this,LoginService.class);
						serviceIntent.putExtra("NAME",username);
						serviceIntent.putExtra("PWD",mPassword);
						startService(serviceIntent);
						sfProgrssDialog = SFProgrssDialog.createProgrssDialog(AccountSwitches.this);
						sfProgrssDialog.showCustomProgrssDialog("");
					}
				}
			}
		});
	}


	/**
	 * Ends the current session before another account logs in. The logout Call is sent only while
	 * the client is connecting. Login flags are reset, the stored password, user name, uid,
	 * platform and ticket key are blanked, and both cookie stores are emptied. Unlike exit, it
	 * keeps the saved account rows and the auto-login preference.
	 */
	private void clearUser(){
		Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD,
				"loginAction", "logout", new Class[]{}, new Object[]{},
				MyApplication.instance.getTicketKey());
		if (MainActivity.mActivity != null) {
			MainActivity.mActivity.unRegistPush();
		}
		call.setFinish(true);
		if (Client.INSTANCE.isConnecting()) {
			Client.INSTANCE.writeObject(call, true);
		}
		MyApplication.instance.isConnecthmt = false;
		MyApplication.instance.isLogin = false;
		GloableVarShareprefrence.savePwd(NewApplication.instance, "");
		GloableVarShareprefrence.saveUserName(NewApplication.instance, "");
		GloableVarShareprefrence.saveUid(NewApplication.instance, "");
		GloableVarShareprefrence.setThridPlat(NewApplication.instance,"");
		GloableVarShareprefrence.saveTicketKey(NewApplication.instance, "");
		DbCookieStore dbCookieStore = DbCookieStore.INSTANCE;
		dbCookieStore.removeAll();
		HttpManager.getInstance().clearCookie();
	}


	/**
	 * 登录成功
	 * 
	 * @param loginSuccessEvent
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginSuccess(EBMsgEvent.LoginSuccessEvent loginSuccessEvent) {
		// Opens MainActivity without finishing this screen.
		sfProgrssDialog.hideCustomProgressDialog();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	/**
	 * 登录无网络
	 * @param newsEvent
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginFailure(EBMsgEvent.NoIntenetEvent newsEvent){
		// Only hides the dialog; the session already cleared by clearUser stays cleared.
		sfProgrssDialog.hideCustomProgressDialog();
	}


	/**
	 * 登录失败
	 * 
	 * @param loginFailureEvent
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginFailure(EBMsgEvent.LoginFailureEvent loginFailureEvent) {
		// Clears all app state, sends the user to LoginActivity and closes this screen.
		sfProgrssDialog.hideCustomProgressDialog();
		Toast.makeText(this,"密码错误，请手动登录",Toast.LENGTH_SHORT).show();
		MyApplication.instance.clearAll();
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * 切换账号失败
	 */
	public void loginFailure() {
		// Public and may be called off the main thread, so the UI work is posted with
		// runOnUiThread; it does nothing while no AccountSwitches is alive.
		if (instance != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					Toast.makeText(NewApplication.instance, "登录失败", Toast.LENGTH_SHORT).show();
					sfProgrssDialog.hideCustomProgressDialog();
				}
			});
		}
	}

	private void initView() {
		mback = (LinearLayout) findViewById(R.id.ly_back);
		mText = (TextView) findViewById(R.id.top_iv_right);
		mList = (ListView) findViewById(R.id.account_list);
		mList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		logout = (Button) findViewById(R.id.account_delete);
		// Inflated with mList as parent only for layout params (attachToRoot false), because
		// addFooterView attaches it; the footer's button logs out through exit.
		View view = LayoutInflater.from(this).inflate(R.layout.account_switchers__bottom, mList, false);
		mBottomImage = (Button) view.findViewById(R.id.account_deleteS);
		mList.addFooterView(view);
	}

	/**
	 * Full logout that returns to MainActivity with action "main" instead of signing in another
	 * account. Unlike clearUser, it sends the logout Call without checking the connection. It then
	 * sets the third-party-login flag, turns off auto-login, clears the cookies and drops the
	 * in-memory user.
	 */
	private void exit() {
		Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD,
				"loginAction", "logout", new Class[]{}, new Object[]{},
				MyApplication.instance.getTicketKey());
		Client.INSTANCE.writeObject(call, true);
		MyApplication.instance.isConnecthmt = false;
		MyApplication.instance.isLogin = false;
		try {
			List<CurrentUserInfo> accountList = dm.selector(CurrentUserInfo.class).orderBy("date", true).findAll();
			if (accountList != null) {
				Iterator<CurrentUserInfo> iterator = accountList.iterator();
				// Only the first row is checked. Rows are ordered by date with the descending flag
				// set, so this is the newest row. If its name equals the signed-in user id, the
				// flag becomes false, otherwise true. A null result also gives true.
				if (iterator.hasNext()) {
					CurrentUserInfo userInfo = iterator.next();
					if (userInfo.getName().equals(MyApplication.instance.hmtUser.getUserid())) {
						GloableVarShareprefrence.setThridLogin(NewApplication.instance,false);
					}else{
						GloableVarShareprefrence.setThridLogin(NewApplication.instance,true);
					}
				}
			}else{
				GloableVarShareprefrence.setThridLogin(NewApplication.instance,true);
			}

		} catch (DbException e) {
			e.printStackTrace();
		}

		//把SharedPreference设为false
		SharedPreferences sp = NewApplication.instance.getSharedPreferences("preference_login", MODE_PRIVATE);
		// commit writes synchronously, so the flag is stored before the activity switches.
		sp.edit().putBoolean("isAutoLogin", false).commit();
		DbCookieStore dbCookieStore = DbCookieStore.INSTANCE;
		dbCookieStore.removeAll();
		HttpManager.getInstance().clearCookie();
		MyApplication.instance.clearUser();
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("action", "main");
		startActivity(intent);
		finish();

	}

	/**
	 * Positions map one-to-one onto accountList indices; the footer is added by ListView and is
	 * not counted by getCount.
	 */
	class AccountAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return accountList.size();
		}

		@Override
		public Object getItem(int i) {
			return accountList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			// A new row is inflated on every call instead of reusing the recycled view, so no
			// visibility, icon or listener carries over from an earlier row.
			View convertView = View.inflate(AccountSwitches.this, R.layout.account_list, null);
			ImageView headPic = (ImageView) convertView.findViewById(R.id.contactImage);
			TextView markName = (TextView) convertView.findViewById(R.id.colleague_name);
			TextView mail = (TextView) convertView.findViewById(R.id.remark);
			ImageView rightImg = (ImageView) convertView.findViewById(R.id.hm_add_friend);
			String headUrl = accountList.get(position).getHeadpic();
			String url;
			// 第三方数据库存的是名字没路径
			if (headUrl != null && headUrl.startsWith("/head_pic")) {
				url = com.belviro.android.common.activity.MyApplication.LOGIN_HOST + accountList.get(position).getHeadpic();
			}else{
				url = accountList.get(position).getHeadpic();
			}
			if (accountList.get(position).getPassword() == null) {
				x.image().bind(headPic, url, imageOptions);
			} else {
				x.image().bind(headPic, url, imageOptions);
			}
			markName.setText(accountList.get(position).getNickname());
			mail.setText(accountList.get(position).getName());
			// On the current account's row the right icon is shown. Its label becomes intentName
			// when that differs from the user id, then falls back to the nickname when intentName
			// is null or empty. Example: intentName "Alice" shows Alice; intentName null first
			// sets an empty label, which the next check replaces with the nickname.
			if (accountList.get(position).getName().equals(name)) {
				if (!(accountList.get(position).getName().equals(intentName))) {
					markName.setText(intentName);
				}
				if(intentName ==null || "".equals(intentName)){
					markName.setText(accountList.get(position).getNickname());
				}
				rightImg.setVisibility(View.VISIBLE);
			}
			// In edit mode every other row shows the delete icon and sets deleteUser; the current
			// account's row never gets one.
			if (delete == 1) {
				if (!accountList.get(position).getName().equals(name)) {
					rightImg.setVisibility(View.VISIBLE);
					rightImg.setImageResource(R.mipmap.user_delelte);
					deleteUser = 1;
				}
			}
			rightImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Every row with this name is deleted from the database before the item leaves
					// the list, then edit mode ends. A DbException leaves the list unchanged. The
					// redraw rebinds position in every listener, so later taps still match their
					// rows.
					if (deleteUser == 1) {
						if (!accountList.get(position).getName().equals(name)) {
							WhereBuilder whereBuilder = WhereBuilder.b("name", "=", accountList.get(position).getName());
							try {
								dm.delete(CurrentUserInfo.class, whereBuilder);
								accountList.remove(accountList.get(position));
								mText.setText("编辑");
								delete = 0;
								adapter.notifyDataSetChanged();
							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});

			return convertView;
		}
	}
}
