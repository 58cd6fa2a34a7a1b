/*
 * Login screen that signs a user in either with a typed name and password or through WeChat, QQ or
 * Weibo, and hands the signed-in user back to the caller. Saved accounts are read from the local
 * database on a worker thread. The main-thread handler then fills in the newest one, and the same
 * list feeds a drop-down where entries can be picked or deleted. Logins run in started services
 * rather than here, and their outcome comes back as EventBus events that close the progress dialog
 * and either return RESULT_OK or show an error. For third-party logins the platform and union id
 * are kept in fields so that a later "no user" event can open registration with them.
 */
package com.belviro.android.common.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.adapter.SelectNameAdapter;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.service.LoginService;
import com.belviro.android.common.service.ThridLoginService;
import com.belviro.android.common.tool.Connection;
import com.belviro.android.common.util.Const;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.GloableVarShareprefrence;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.activity.ThirdRegistActivity;
import com.belviro.android.hmt.entity.TicketUserVo;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.LoginApi;
import com.belviro.android.hmt.util.OnLoginListener;
import com.belviro.android.hmt.util.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own click listener, as the text watcher for both input fields, and as the delete
 * callback for rows in the saved-account list.
 */
public class LoginActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher, SelectNameAdapter.DeleteAccountInterface {
	private EditText nameEt;
	private EditText passwordEt;
	private Button loginBt;
	private Button regeistBt;
	private Button forget_password;
	private ImageView seePassword;
	private RelativeLayout rl_see_password;
	private ImageView headPic;
	/**
	 * Whether the password is currently shown as plain text; each tap on the eye button flips it.
	 */
	private boolean isSee;
	private String name;
	private String password;
	private CheckBox autoLogin;
	private boolean isautoLogin;
	private RelativeLayout rl_back;
	private ImageView name_clear;
	private RelativeLayout rl_name_clear;
	private ImageView password_clear;
	private RelativeLayout rl_password_clear;
	// 账号列表
	private PopupWindow accountPopupWindow;
	/**
	 * Inflated once in initAccountPop and reused as the content of every account PopupWindow that
	 * showAccountPop creates.
	 */
	private View popupWindow_view;
	private ListView accountListview;
	private RelativeLayout rl_show_account;
	private ImageView show_account;
	private View blue_line;
	private CheckBox remeberPassword;
	// 设置记住密码
	private static final String SP_LOGIN_AUTO_KEY = "AUTO_LOG";
	private static final String SP_LOGIN_REMB_KEY = "REMB_PWD";
	/**
	 * Points to the most recently created instance, set in initViews and cleared in onDestroy.
	 */
	public static LoginActivity SELF;
	private SelectNameAdapter selectNameAdapter;
	/**
	 * Assigned on the worker thread in initData, newest login first; stays null if the query
	 * fails. The adapter, the item-click handler and deleAccount all index or modify this same
	 * list, so positions line up.
	 */
	private List<CurrentUserInfo> userList;
	private SharedPreferences sp;
	private static final String SP_LOGIN_NAME = "preference_login";
	private View layout_option;
	private ImageView ivWechat;
	private ImageView ivQQ;
	private ImageView ivWeiBo;
	private DbManager dm;
	private PopupWindow seekPsdPopupWindow;
	private View popView;
	private TextView seekPassword;
	private TextView loginBySms;
	private TextView cancle;
	/**
	 * Same value as the literal 0 that mHandler checks and initData sends.
	 */
	private final int WHAT_UPDATE_USER_HISTORY = 0;
	/* 用户名列表 */
	private List<String> mUserNames = new ArrayList<>();
	/* 密码列表 */
	private List<String> mPasswords = new ArrayList<>();
	/**
	 * Set by startService on each third-party attempt and read later by onThridPartyNoUser.
	 */
	private String platformName;
	private String uid;
	public TicketUserVo ticketUserVo;
	private CurrentUserInfo currentUserInfo;

	private String url = MyApplication.LOGIN_HOST + "/ssoJsonLogin.do";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_news);	
		initViews();
		initData();
		initListners();
		// Registration comes after the views exist, because every subscriber below touches views
		// or the progress dialog.
		EventBus.getDefault().register(this);
	}

	/**
	 * Posted after LoginService finishes; the current user is put on the launching intent, so a
	 * caller that used startActivityForResult receives it with RESULT_OK.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginSuccess(EBMsgEvent.LoginSuccessEvent event) {
		if(sfProgrssDialog!=null){
			sfProgrssDialog.hideCustomProgressDialog();
		}
		Intent intent = getIntent();
		intent.putExtra(Const.KEY_LOGIN_SUCCESS, MyApplication.instance.getCurrentUser());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * EventBus picks the handler by parameter type, so the two onLoginFailure overloads each
	 * receive their own event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginFailure(EBMsgEvent.LoginFailureEvent event) {
		if(sfProgrssDialog!=null){
			sfProgrssDialog.hideCustomProgressDialog();
		}
		Toast.makeText(NewApplication.instance, "用户名或密码错误", Toast.LENGTH_SHORT).show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginFailure(EBMsgEvent.NoIntenetEvent event) {
		if(sfProgrssDialog!=null){
			sfProgrssDialog.hideCustomProgressDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Cleared only when this is still the registered instance, so an older instance being
		// destroyed cannot null out a newer one.
		if (SELF == this) {
			SELF = null;
		}
	}

	private void initViews() {

		sp = NewApplication.instance
				.getSharedPreferences(SP_LOGIN_NAME, MODE_PRIVATE);
		loginBt = (Button) findViewById(R.id.login_news);
		regeistBt = (Button) findViewById(R.id.regesit_news);
		nameEt = (EditText) findViewById(R.id.nameEt_news);
		nameEt.requestFocus();
		passwordEt = (EditText) findViewById(R.id.passwordEt_news);
		seePassword = (ImageView) findViewById(R.id.see_password);
		rl_see_password = (RelativeLayout) findViewById(R.id.rl_see_password);
		headPic = (ImageView) findViewById(R.id.contact_head_news);
		rl_back = (RelativeLayout) findViewById(R.id.ll_back);
		name_clear = (ImageView) findViewById(R.id.name_clear);
		rl_name_clear = (RelativeLayout) findViewById(R.id.rl_name_clear);
		password_clear = (ImageView) findViewById(R.id.password_clear);
		rl_password_clear = (RelativeLayout) findViewById(R.id.rl_password_clear);
		blue_line = findViewById(R.id.divide);
		layout_option = LayoutInflater.from(LoginActivity.this).inflate(R.layout.layout_options,null);
		ivWechat = (ImageView) findViewById(R.id.iv_wechat);
		ivQQ = (ImageView) findViewById(R.id.iv_qq);
		ivWeiBo = (ImageView) findViewById(R.id.iv_weibo);

		// The DbManager must be set before initData starts its worker thread, which uses it.
		dm = Dbutils.getInstance().getDM();
		SELF = LoginActivity.this;
		// 历史账号列表
		initAccountPop();
		//找回密码
		initSeekPopView();
		forget_password = (Button) findViewById(R.id.forget_password);
	}

	private void initAccountPop() {
		// The popup content is built here, but the PopupWindow itself is created anew on every
		// showAccountPop call.
		popupWindow_view = getLayoutInflater().inflate(
				R.layout.account_pop, null, false);
		accountListview = (ListView) popupWindow_view
				.findViewById(R.id.account_listview);
		rl_show_account = (RelativeLayout) findViewById(R.id.rl_show_account);
		show_account = (ImageView) findViewById(R.id.show_account);
	}

	private void initSeekPopView() {
		popView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.pop_seek_password, null);
		seekPassword = (TextView) popView.findViewById(R.id.seekPassword);
		loginBySms = (TextView) popView.findViewById(R.id.loginBySms);
		cancle = (TextView) popView.findViewById(R.id.cancle);
	}

	private void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// In xUtils, orderBy with true sorts descending, so index 0 is the most recent
					// login. A DbException skips the message, leaving the fields empty.
					userList = dm.selector(CurrentUserInfo.class).orderBy("date", true).findAll();
					mHandler.sendEmptyMessage(0);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0)
				getStatus();
		}
	};


	/**
	 * 非第三方登录时，用最近一次登录的账号填充头像、用户名和密码
	 */
	private void getStatus() {

		// After a third-party login the typed fields are left empty instead of being filled from
		// history.
		if (GloableVarShareprefrence.isThirdLogin(this)) {
			return;
		}
		if(userList!=null && userList.isEmpty()==false){
			CurrentUserInfo currentUserInfo = userList.get(0);
			// Avatar paths are relative and get LOGIN_HOST prepended; the default head image
			// covers loading and failures, and the result is cropped to a circle.
			Glide.with(this).load(MyApplication.LOGIN_HOST + currentUserInfo.getHeadpic()).placeholder(R.mipmap.head_default).
					error(R.mipmap.head_default).centerCrop().bitmapTransform(new CropCircleTransformation(this)).into(headPic);
			String name = currentUserInfo.getName();
			nameEt.setText(name);
			// setText also fires afterTextChanged, and the explicit call keeps the clear button in
			// step with the filled text.
			getClearButton(nameEt, rl_name_clear);
			password = currentUserInfo.getPassword();
			if (password != null) {
				passwordEt.setText(password);
			} else {
				passwordEt.setText("");
			}
			passwordEt.setText(password);
			getClearButton(passwordEt, rl_password_clear);
		}
	}

	private void initListners() {
		rl_back.setOnClickListener(this);
		nameEt.setOnClickListener(this);
		regeistBt.setOnClickListener(this);
		loginBt.setOnClickListener(this);
		headPic.setOnClickListener(this);
		rl_see_password.setOnClickListener(this);
		nameEt.addTextChangedListener(this);
		passwordEt.addTextChangedListener(this);
		rl_name_clear.setOnClickListener(this);
		rl_password_clear.setOnClickListener(this);
		rl_show_account.setOnClickListener(this);
		ivWechat.setOnClickListener(this);
		ivQQ.setOnClickListener(this);
		ivWeiBo.setOnClickListener(this);

		accountListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Position maps straight into userList because the adapter was built on that same
				// list.
				CurrentUserInfo mCurrentUserInfo = userList.get(position);
				nameEt.setText(mCurrentUserInfo.getName());
				Glide.with(LoginActivity.this).load(MyApplication.LOGIN_HOST + mCurrentUserInfo.getHeadpic()).placeholder(R.mipmap.head_default).
						error(R.mipmap.head_default).centerCrop().bitmapTransform(new CropCircleTransformation(LoginActivity.this)).into(headPic);
				if (mCurrentUserInfo.getPassword() != null) {
					passwordEt.setText(mCurrentUserInfo.getPassword());
				} else {
					passwordEt.setText("");
				}
				password = mCurrentUserInfo.getPassword();
				if (accountPopupWindow != null && accountPopupWindow.isShowing()) {
					accountPopupWindow.dismiss();
				}
			}
		});
		seekPassword.setOnClickListener(this);
		loginBySms.setOnClickListener(this);
		cancle.setOnClickListener(this);
		forget_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_weibo:
				// Clears the shared Connection's mPwd before each third-party login, as the QQ and
				// WeChat cases also do.
				Connection.getInstance().mPwd = null;
				login(SinaWeibo.NAME);
				break;
			case R.id.cancle:
				if(seekPsdPopupWindow !=null && seekPsdPopupWindow.isShowing()){
					seekPsdPopupWindow.dismiss();
				}
				break;
			case R.id.iv_wechat:
				Connection.getInstance().mPwd = null;
				login(Wechat.NAME);
				break;
			case R.id.forget_password:
				showSeekPassWordPop();
				break;
			case R.id.seekPassword:
				VertifyCodeActivity.startActivity(LoginActivity.this, "seek_password");
				break;
			case R.id.iv_qq:
				Connection.getInstance().mPwd = null;
				login(QQ.NAME);
				break;
			case R.id.loginBySms:
				VertifyCodeActivity.startActivity(LoginActivity.this, "smsLogin");
				break;
			case R.id.regesit_news:
				VertifyCodeActivity.startActivity(LoginActivity.this, "regeist");
				break;
			case R.id.login_news:
				name = nameEt.getText().toString();
				password = passwordEt.getText().toString();
				// The raw password is stored on the application object before validation, even
				// when validation then fails.
				MyApplication.instance.setPwd(password);
				if (validate()) {
					login(name, password);
					// The dialog opens after the service is started; the login events close it.
					sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
					sfProgrssDialog.showCustomProgrssDialog("");
				}
				break;
			case R.id.ll_back:
				hideSoftInputView();
				// Closes 100 ms after the keyboard is hidden instead of straight away.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						LoginActivity.this.finish();
					}
				},100);
				break;
			case R.id.rl_name_clear:
				// Clearing the name also clears the password and resets the avatar, since both
				// belong to the account shown.
				nameEt.setText("");
				passwordEt.setText("");
				nameEt.requestFocus();
				headPic.setImageResource(R.mipmap.head_picture);
				break;
			case R.id.rl_password_clear:
				passwordEt.setText("");
				break;
			case R.id.rl_see_password:
				if (!isSee) {
					seePassword
							.setBackgroundResource(R.mipmap.see_password);
					passwordEt.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Editable etable = passwordEt.getText();
					// After setInputType the cursor is moved to the end of the text, for example
					// to position 6 for a six-character password.
					Selection.setSelection(etable, etable.length());
					isSee = true;
				} else {
					seePassword
							.setBackgroundResource(R.mipmap.no_see_password);
					passwordEt.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etable = passwordEt.getText();
					Selection.setSelection(etable, etable.length());
					isSee = false;
				}
				break;
			case R.id.rl_show_account:

				// The arrow switches to its open icon before the empty check, and the popup's
				// dismiss listener switches it back.
				show_account.setBackgroundResource(R.mipmap.showing_account);
				if (userList == null || userList.isEmpty()) {
					return;
				}
				hideSoftInputView();
				showAccountPop();
				// The adapter is created on the first open and only refreshed afterwards, which
				// also registers this activity for delete callbacks once.
				if (selectNameAdapter == null) {
					selectNameAdapter = new SelectNameAdapter(this, userList);
					accountListview.setAdapter(selectNameAdapter);
					selectNameAdapter.setOnClicked(LoginActivity.this);
				} else {
					selectNameAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}

	private void showSeekPassWordPop() {
		// Each call builds a new focusable popup at the bottom of the screen; a touch outside
		// dismisses it, which needs the background drawable to be set.
		seekPsdPopupWindow =  new PopupWindow(popView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		seekPsdPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		seekPsdPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		seekPsdPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
		// make it dispear when outside clicked
		seekPsdPopupWindow.setFocusable(true);
		seekPsdPopupWindow.setOutsideTouchable(true);

		seekPsdPopupWindow.showAtLocation(loginBt, Gravity.BOTTOM,0,0);
	}

	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}


	private void showAccountPop() {

		// Focusable so that an outside touch or back press dismisses it; it drops down under the
		// divider line below the name field.
		accountPopupWindow =  new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		accountPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// make it dispear when outside clicked
		accountPopupWindow.setFocusable(true);
		accountPopupWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		blue_line.getLocationOnScreen(location);
		accountPopupWindow.showAsDropDown(blue_line);
		accountPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				show_account
						.setBackgroundResource(R.mipmap.show_account);
			}
		});
	}

	// 验证输入信息
	private boolean validate() {
		boolean result = false;
		// Checks the name before the password, so only the first missing field is reported; for
		// example, with both empty only the name message appears.
		if (TextUtils.isEmpty(name)) {
			showDialog("用户名称是必填项！");
		} else if (TextUtils.isEmpty(password)) {
			showDialog("用户密码是必填项！");
		} else {
			result = true;
		}
		return result;
	}

	// 启动登录服务
	private void login(final String name, final String password) {
		// Credentials go to LoginService as the NAME and PWD extras; the result comes back only
		// through the EventBus handlers above.
		Intent mIntent = new Intent(LoginActivity.this, LoginService.class);
		mIntent.putExtra("NAME", name);
		mIntent.putExtra("PWD", password);
		startService(mIntent);
	}

	private void showDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Modal and not cancelable; the single button only closes the dialog.
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both fields share this watcher, so any edit updates both clear buttons.
		getClearButton(nameEt, rl_name_clear);
		getClearButton(passwordEt, rl_password_clear);
	}

	private void getClearButton(EditText editText, RelativeLayout imageView) {
		if (editText.getText().toString() != null
				&& !(TextUtils.isEmpty(editText.getText().toString()))) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the button's space, so the field layout does not
			// shift while typing.
			imageView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// Only the first back press, with repeat count 0, cancels the pending HttpUtils
			// request; super still handles the key as usual.
			if (HttpUtils.iscancle != null) {
				HttpUtils.iscancle.cancel();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void deleAccount(CurrentUserInfo currentUserInfo) {
		// If the deleted account is the one in the name field, the name, password and avatar are
		// reset so that no stale password stays.
		if (nameEt.getText().toString().equals(currentUserInfo.getName())) {
			nameEt.setText("");
			passwordEt.setText("");
			headPic.setImageResource(R.mipmap.head_picture);
		}
		// The entry leaves the in-memory list and the adapter before the database row is deleted;
		// a DbException is only logged and does not restore the entry.
		userList.remove(currentUserInfo);
		selectNameAdapter.setList(userList);
		selectNameAdapter.notifyDataSetChanged();
		// The popup is closed once the last saved account is gone, because an empty list has
		// nothing to show.
		if (userList.isEmpty()) {
			accountPopupWindow.dismiss();
		}
		try {
			dm.delete(currentUserInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void login(String name) {
		LoginApi api = new LoginApi();
		// 设置登陆的平台后执行登陆的方法
		api.setPlatform(name);
		// LoginApi calls onLogin with the platform name and user data, and each platform's union
		// id is found differently before ThridLoginService is started.
		api.setOnLoginListener(new OnLoginListener() {
			public boolean onLogin(String platform,
								   HashMap<String, Object> res) {
				Platform plat = ShareSDK.getPlatform(platform);
				showplatFrom(plat);
				showMap(res);
				if (QQ.NAME.equals(platform)) {
					// QQ needs one more network call to get the union id, so the service is
					// started later from that request's callback.
					getQQunionId(res);
				} else if (Wechat.NAME.equals(platform)) {
					// Taken as is from the WeChat data; it is null when the key is missing.
					String unionid = (String) res.get("unionid");
					startService(platform, res, unionid);
				} else if (SinaWeibo.NAME.equals(platform)) {
					// String concatenation turns any value into text: an id of 12345 becomes
					// "12345", and a missing id becomes the text "null".
					String unionid = "" + res.get("id");
					startService(platform, res, unionid + "");
				}
				return true;
			}

			// 在这个方法填写注册的逻辑
			public boolean onRegister(UserInfo info) {
				return true;
			}
		});
		// 调用登陆的方法
		api.login(LoginActivity.this);
	}

	private void startService(String platform, HashMap<String, Object> res,
							  String unionid) {
		// Saved before the service starts, so a ThirdPartyNoUserErrorEvent that arrives later can
		// pass the same platform and id on to registration.
		uid = unionid;
		platformName = platform;
		Intent intent = new Intent(LoginActivity.this,
				ThridLoginService.class);
		intent.putExtra("res", res);
		intent.putExtra("uid", unionid);
		intent.putExtra("platFrom", platform);
		startService(intent);
	}

	private void getQQunionId(final HashMap<String, Object> res) {
		Platform platform = ShareSDK.getPlatform(QQ.NAME);

		String url = "https://graph.qq.com/oauth2.0/me";


		RequestParams requestParams = new RequestParams(url);
		// The QQ access token comes from ShareSDK's stored platform data for QQ, and unionid=1
		// requests the union id in the reply.
		requestParams.addBodyParameter("access_token",platform.getDb().getToken());
		requestParams.addBodyParameter("unionid", "1");
		x.http().get(requestParams, new org.xutils.common.Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// The reply is searched as plain text, without parsing it as JSON. For a body
				// {"openid":"A","unionid":"U1"}, the value starts just after the marker and runs
				// to the first closing quote-brace, giving U1.
				int startIndex = result.indexOf("unionid\":\"");
				int endIndex = result.indexOf("\"}");
				// 响应中没有 unionid（如 token 校验失败）时不继续登录
				if (startIndex < 0 || endIndex < startIndex + "unionid\":\"".length()) {
					return;
				}
				String unionId = result.substring(startIndex
						+ "unionid\":\"".length(), endIndex);
				Log.i("showMap", "unionid= " + unionId);
				startService(QQ.NAME, res, unionId);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	// 打印登陆的用户信息
	private void showMap(HashMap<String, Object> res) {
		// Writes every key and value from the platform's user data to the log.
		for (String key_name : res.keySet()) {
			Log.i("showMap", "key_name= " + key_name + " :  value= "
					+ res.get(key_name));
		}
	}

	private void showplatFrom(Platform plat) {
		// 令牌只记录是否存在，不输出其内容
		Log.i("showMap1", "token= " + (TextUtils.isEmpty(plat.getDb().getToken()) ? "empty" : "***"));
		Log.i("showMap1", "tokenSerct= " + (TextUtils.isEmpty(plat.getDb().getTokenSecret()) ? "empty" : "***"));
		Log.i("showMap1", "userind= " + plat.getDb().getUserId());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onThridPartyNoUser(EBMsgEvent.ThirdPartyNoUserErrorEvent event) {
		// Uses the platform and id saved by startService; NEW_TASK is set on the intent, and this
		// screen stays open underneath.
		Intent intent = new Intent(LoginActivity.this, ThirdRegistActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("platFrom", platformName);
		intent.putExtra("id", uid);
		startActivity(intent);
	}
}
