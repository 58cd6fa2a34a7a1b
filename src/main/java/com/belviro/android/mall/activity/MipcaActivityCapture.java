/*
 * Runs a camera QR scanner screen and routes each decoded text to the matching screen or request.
 * Once a preview surface exists, initCamera opens the camera driver and creates a
 * CaptureActivityHandler, and decoded results come back through the public handleDecode.
 * handleDecode saves the text in resultString and dispatches on its prefix. Login-gated actions
 * start LoginActivity with a request code, and onActivityResult replays the action from the saved
 * resultString when login returns RESULT_OK. The gallery path goes from tvMore to the read-storage
 * permission, ACTION_PICK, the SCAN result, and an image decode back into handleDecode. onPause
 * schedules the camera close 100 ms later, and onResume runs any close still waiting before it
 * reopens the camera.
 */
package com.belviro.android.mall.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.belviro.android.common.activity.ExchangeActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.ScanAddFirendActivity;
import com.belviro.android.common.activity.ScanCodeActivity;
import com.belviro.android.common.activity.WifiConnectActivity;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.tool.QRCodeTools;
import com.belviro.android.common.tool.RequestPermissionUtils;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.PermissionDenyUtils;
import com.belviro.android.hmt.activity.AddFengyunActivity;
import com.belviro.android.hmt.activity.FengyunDetailActivity;
import com.belviro.android.hmt.activity.GroupDetailActivity;
import com.belviro.android.hmt.activity.QcPayTransferActivity;
import com.belviro.android.hmt.activity.ScanActivity;
import com.belviro.android.hmt.entity.FyUserDetail;
import com.belviro.android.hmt.entity.FyUserEntity;
import com.belviro.android.hmt.entity.QcCodeResultEntity;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.RealPathFromUriUtils;
import com.belviro.android.hmt.view.ConfigToShowPop;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.mall.zxing.camera.CameraManager;
import com.belviro.android.mall.zxing.decoding.CaptureActivityHandler;
import com.belviro.android.mall.zxing.decoding.InactivityTimer;
import com.belviro.android.mall.zxing.view.ViewfinderView;
import com.belviro.android.news.activity.ShareWebviewActivity;
import com.belviro.enums.EnumGroupMemberType;
import com.belviro.hmt.vo.CustomGroupVo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Registers itself as the SurfaceHolder callback in onResume while no surface exists, so
 * surfaceCreated can open the camera later.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback {
	//当前activity
	public static MipcaActivityCapture mipcaActivityCapture;

	/**
	 * Decoding handler, null until initCamera succeeds. The delayed close quits it and sets it
	 * back to null, so the next initCamera builds a fresh one.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether to open
	 * the camera now or wait for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null on every onResume; both are the values passed to the CaptureActivityHandler
	 * constructor in initCamera.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed on every onResume and set to false unless the ringer mode is normal.
	 */
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private Button mButtonBack;
	private CodeLoginReceiver codeLoginReceiver;
	private RelativeLayout rlBack;
	private TextView tvMore;

	private Context mContext;

	/**
	 * Holds the last popup built by initAndShowError, so that popup's OK button can hide it.
	 */
	ConfigToShowPop popShowPop;

	/**
	 * Runs the delayed camera close; onResume uses it to cancel that close before running it
	 * directly.
	 */
	private final Handler mainHandler = new Handler();
	/**
	 * Non-null only while a close posted by onPause has not yet run.
	 */
	private Runnable pendingClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		//设置当屏幕打开时候保持屏幕常亮不变暗
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Both references are set before any listener or callback can use them.
		mipcaActivityCapture=this;
		mContext=this;
		//初始化 CameraManager
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		mButtonBack = (Button) findViewById(R.id.button_back);
		tvMore = (TextView) findViewById(R.id.tv_more);

		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Starts false, so the first onResume registers the surface callback instead of opening
		// the camera.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		// A "codeLoginSuccess" broadcast finishes this screen; the receiver stays registered until
		// onDestroy.
		IntentFilter intentFilter =new IntentFilter("codeLoginSuccess");
		codeLoginReceiver=new CodeLoginReceiver();
		registerReceiver(codeLoginReceiver, intentFilter);

		tvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//申请权限
				String permission_read= Manifest.permission.READ_EXTERNAL_STORAGE;
				// When the permission is already held, the picker opens at once; otherwise
				// onRequestPermissionsResult opens it when a grant arrives.
				if (RequestPermissionUtils.hasPermission(MipcaActivityCapture.this, permission_read, 0)) {
					startPic();
				}
			}
		});
	}

	/**
	 * Opens the gallery image picker; the chosen image comes back in onActivityResult under SCAN.
	 */
	private void startPic() {
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, SCAN);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the first grant result is checked and the request code is not, so any granted
		// request opens the picker.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
			startPic();
		}
	}

	@SuppressWarnings("deprecation")
	private void setWindowBack(boolean isBack){
		// Dims the window to 80% alpha when isBack is true and restores full opacity otherwise.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		if (isBack)
			layoutParams.alpha = 0.8f;
		else
			layoutParams.alpha = 1.0f;
		getWindow().setAttributes(layoutParams);
	}

	private View getTextView(){
		// Builds a white, centred, 40 dp high label; dip2px converts the height to pixels for this
		// screen.
		TextView textView=new TextView(this);
		ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DiPUtils.dip2px(this,40));
		textView.setBackgroundColor(Color.parseColor("#ffffff"));
		textView.setLayoutParams(layoutParams);
		textView.setGravity(Gravity.CENTER);
		textView.setText("从相册中选择二维码");
		textView.setTextSize(14);
		textView.setTextColor(Color.parseColor("#333333"));
		return textView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A close still waiting from onPause runs now, before the camera is opened again.
		if (pendingClose != null) {
			// The queued callback is removed before run() so the close happens once, not again 100
			// ms later on a reopened camera.
			mainHandler.removeCallbacks(pendingClose);
			pendingClose.run();
		}
		SurfaceView surfaceView = ((SurfaceView) findViewById(R.id.preview_view));
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// A surface that survived the pause can be used directly; otherwise surfaceCreated opens
		// the camera once the surface is ready.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// This buffer type is required on old platform versions and ignored on newer ones.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// In silent or vibrate mode playBeep is false, so initBeepSound creates no player and no
		// sound is played.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The Handler is created with the activity on the main thread, so the close runs on the
		// main looper 100 ms after onPause. The handler is quit before the driver closes, so
		// decoding stops before the camera goes away.
		pendingClose = new Runnable() {   //延时100毫秒关闭相机的预览功能
			public void run() {
				// Cleared first, so after this runs onResume finds no close waiting.
				pendingClose = null;
				if (handler != null) {
					handler.quitSynchronously();
					handler = null;
				}
				CameraManager.get().closeDriver();
			}

		};
		mainHandler.postDelayed(pendingClose, 100);
	}

	@Override
	protected void onDestroy() {
		// Releases what onCreate and onResume acquired: the inactivity timer, the broadcast
		// receiver and the media player.
		inactivityTimer.shutdown();
		unregisterReceiver(codeLoginReceiver);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mipcaActivityCapture=null;
		super.onDestroy();
	}
	/**
	 * Request codes for startActivityForResult. SCAN is the gallery pick, and each other code
	 * names the scan action to resume after login returns RESULT_OK.
	 */
	private static final int LOGIN=0;
	private static final int SCAN=1;
	private static final int ADDFRIEND=2;
	private static final int AddGROUP=3;
	private static final int EXCHANGE=4;
	private static final int CONCER_FENGYUN=5;
	private static final int QC_PAY_CODE=6;
	private static final int SHARE_QD=7;
	/**
	 * Last decoded text; onActivityResult and the group methods read it again after the scan has
	 * returned.
	 */
	private String resultString;
	/**
	 * URL prefixes tested with startsWith in handleDecode. The first match in the order of the if
	 * chain decides the action.
	 */
	private String checkUrl=MyApplication.LOGIN_HOST+"/mobile/scanQRCode.do";
	private String addFriendUrl=MyApplication.LOGIN_HOST+"/invitation.do";
	//兑换
	private String exchangeUrl = MyApplication.LOGIN_HOST + "/applyExchang.do";
	private String addGroupUrl=MyApplication.HMT_HOST+"/app/shoGroup.do?";
	private String fengyunUrl=MyApplication.N_HOST+"/attention/chciUserInfo.vhtm?";
	private String fengyunUrl1=MyApplication.N_HOST+"/attention/chciInfo.vhtm?";
	/**
	 * Pay-code prefix; getPayCodeMsg sends the last path segment of a matching URL.
	 */
	private String codePath = MyApplication.HMT_HOST + "/hmQRCodePay/";
	private String shareUrlAuthentication=MyApplication.LOGIN_HOST+"/commercial/invitTotalView.do";
	/**
	 * Returns the text after the first "n=", up to the next "&". For example,
	 * "...invitation.do?n=42&x=1" gives "42". If "n=" is absent, the result is null.
	 */
	private String getUserId(String resultString) {
		// indexOf matches "n=" anywhere, so "?token=5&n=42" yields "5", because "token=" contains
		// "n=".
		int index = resultString.indexOf("n=");
		return index < 0 ? null : resultString.substring(index + 2).split("&")[0];
	}

	/**
	 * Returns the text after the first indStr, up to the next "&", or null if indStr is absent.
	 * The callers pass "groupId=" and then call Integer.parseInt, which throws a
	 * NumberFormatException unless the text is a plain integer; getGroupDetail checks this first.
	 */
	private String getGroupId(String url,String indStr) {
		// For example, "shoGroup.do?groupId=17&x=1" with "groupId=" gives "17", and "groupId=" at
		// the end of the URL gives "".
		int index = url.indexOf(indStr);
		return index < 0 ? null : url.substring(index + indStr.length()).split("&")[0];
	}

	/**
	 * Public so the decode handler can deliver results; onActivityResult also calls it for a
	 * decoded gallery image. It resets the inactivity timer and beeps or vibrates before it routes
	 * the text.
	 */
	public void handleDecode(Result obj) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		resultString = obj.getText();
		if (resultString.equals("")) {
			Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
		}else if (resultString.startsWith("http") || resultString.startsWith("https")) {
			//判断是否是某一链接用于验证二维码合法性
			if (resultString.startsWith(checkUrl)) {
				// Logged in opens ScanCodeActivity now. Otherwise login comes first, and the LOGIN
				// case in onActivityResult opens it with the same resultString.
				if (MyApplication.instance.isLogin) {
					Intent intent=new Intent(this, ScanCodeActivity.class);
					intent.putExtra("url", resultString);
					startActivity(intent);
				}else {
					Intent intent=new Intent(this, LoginActivity.class);
					startActivityForResult(intent, LOGIN);
				}
			}
			else if(resultString.startsWith(addFriendUrl)) {
				// The id is checked before the login check, so the ADDFRIEND resume path only runs
				// for a URL that has "n=".
				if (getUserId(resultString) == null) {
					Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
				}else if (MyApplication.instance.isLogin) {
					//跳转到添加好友页面
					String userId=getUserId(resultString);
					Intent intent=new Intent(this, ScanAddFirendActivity.class);
					intent.putExtra("userId",userId);
					startActivity(intent);
				}else {
					Intent intent=new Intent(this, LoginActivity.class);
					startActivityForResult(intent, ADDFRIEND);
				}
			}else if(resultString.startsWith(shareUrlAuthentication)) { //授权邀请页面
				if (MyApplication.instance.isLogin) {
					Intent intent=new Intent(this, ShareWebviewActivity.class);
					intent.putExtra("url", resultString);
					startActivity(intent);
				}else {
					Intent intent=new Intent(this, LoginActivity.class);
					startActivityForResult(intent, SHARE_QD);
				}
			}else if (resultString.startsWith(addGroupUrl)) {
				if (MyApplication.instance.isLogin) {
					// getGroupDetail parses groupId and shows "Scan failed!" if it is not an
					// integer.
					getGroupDetail();
				}else{
					Intent intent=new Intent(this, LoginActivity.class);
					startActivityForResult(intent, AddGROUP);
				}
			}//兑换
			else if (resultString.startsWith(exchangeUrl)) {
				if (MyApplication.instance.isLogin) {
					Intent addGroupIntent=new Intent(this,ExchangeActivity.class);
					startActivity(addGroupIntent);
				}else{
					Intent intent=new Intent(this, LoginActivity.class);
					startActivityForResult(intent, EXCHANGE);
				}
			}else if (resultString.startsWith(fengyunUrl)) {
				// No login check here; concernFengyun picks the endpoint based on the login state.
				concernFengyun(resultString);
			}else if (resultString.startsWith(codePath)){
				if (MyApplication.instance.isLogin) {
					getPayCodeMsg(resultString);
				}else{
					Intent intent=new Intent(this, LoginActivity.class);
					startActivityForResult(intent, QC_PAY_CODE);
				}
			}else {
				// Any other http link is handed to whatever app handles ACTION_VIEW for that URI.
				Intent resultIntent = new Intent();
				resultIntent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(resultString);
				resultIntent.setData(content_url);
				this.startActivity(resultIntent);
			}
		}else if (resultString.startsWith("WIFI")) {
			// Text starting with "WIFI" is passed whole to WifiConnectActivity.
			Intent intent=new Intent(this, WifiConnectActivity.class);
			intent.putExtra("wifi_url", resultString);
			startActivity(intent);
		}else {
			// For example, "123456789012345" (15 digits) goes to ScanActivity, while "12345" or
			// "ab12" goes to QcDecodeFailActivity.
			boolean numeric = isNumeric(resultString);
			if (numeric && resultString.length() == 15){
				Intent intent=new Intent(this, ScanActivity.class);
				intent.putExtra("data", resultString);
				startActivity(intent);
				return;
			}else {
				Intent intent=new Intent(this, QcDecodeFailActivity.class);
				intent.putExtra("data", resultString);
				startActivity(intent);
				return;
			}
		}
	}

	private static boolean isNumeric(String str){
		// matches() must cover the whole string, so "12a" is false and "" is true; empty text is
		// already handled in handleDecode.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}


	/**
	 * Reads key=value pairs after the last "?". For example, "?atdUserId=9&atdUserName=abc" gives
	 * "9" and "abc", and a missing key stays null.
	 */
	private void concernFengyun(String url){
		//从链接获取参数
		String substring = url.substring(url.lastIndexOf("?") + 1);
		String[] split = substring.split("&");
		String atdUserId=null;
		String atdUserName = null;
		for (String str : split) {
			String[] valus = str.split("=");
			if ("atdUserId".equals(valus[0])) {
				atdUserId = valus[1];
			}
			if ("atdUserName".equals(valus[0])) {
				atdUserName = valus[1];
			}
		}
		RequestParams requestParams;
		// Logged in, the current user's ids are sent with the target to chciUserInfo; logged out,
		// only the target name goes to chciInfo.
		if (MyApplication.instance.isLogin){
			requestParams=new RequestParams(MyApplication.N_HOST+"/attention/chciUserInfo.vhtm");
			requestParams.addBodyParameter("userName", MyApplication.instance.hmtUser.getUserid()); //chciUserName
			requestParams.addBodyParameter("userId", ""+MyApplication.instance.getCurrentUser().getId()); //chciUserId
			requestParams.addBodyParameter("atdUserId", atdUserId);
			requestParams.addBodyParameter("atdUserName", atdUserName);
		}else {
			requestParams=new RequestParams(MyApplication.N_HOST+"/attention/chciInfo.vhtm");
			requestParams.addBodyParameter("userName", atdUserName);
		}
		x.http().get(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				//封装数据
				//跳转到风云页面
				Gson gson = new Gson();
				// Gson maps the JSON reply onto FyUserEntity. attented == 1 opens the detail page
				// with the whole entity, and any other value opens the add page with the user
				// detail only.
				FyUserEntity fyUserEntity = gson.fromJson(result, FyUserEntity.class);
				FyUserDetail fyUserDetail = fyUserEntity.getResInfo().getChciUser();
				if (fyUserEntity.getResInfo().getAttented() == 1){
					//已关注，跳转到风云详情页
					Intent intent = new Intent(MipcaActivityCapture.this, FengyunDetailActivity.class);
					intent.putExtra("userInfo", fyUserEntity);
					startActivity(intent);
				}else{
					//未关注，进入关注添加界面
					Intent intent = new Intent(MipcaActivityCapture.this, AddFengyunActivity.class);
					intent.putExtra("userInfo", fyUserDetail);
					startActivity(intent);
				}
				// The scanner closes after either navigation.
				finish();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.i("","");
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});

	}


	/**
	 * Non-member path: passes the CustomGroupVo and no userLimits extra.
	 */
	private void startJoinGroupPage(CustomGroupVo customGroupVo) {
		String groupIdStr=getGroupId(resultString, "groupId=");
		int groupId = Integer.parseInt(groupIdStr);
		Intent addGroupIntent=new Intent(this,GroupDetailActivity.class);
		addGroupIntent.putExtra("groupId", groupId);
		addGroupIntent.putExtra("pageType", "customGroup");
		addGroupIntent.putExtra("customGroupVo", customGroupVo);
		startActivity(addGroupIntent);
	}
	private void getGroupDetail(){
		// A missing or non-integer id ends here with a toast, before the static reference is set
		// or the request is sent.
		String groupIdStr=getGroupId(resultString, "groupId=");
		int groupId;
		try {
			groupId = Integer.parseInt(groupIdStr);
		} catch (NumberFormatException e) {
			Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
			return;
		}
		mipcaActivityCapture=this;
		// Sends the remote call by action and method name, with the group id as its single Integer
		// argument and this activity as the last argument.
		CallUtils.sendClient("CustomGroupAction", "newGroupDetail",
				new Class[]{Integer.class},
				new Object[]{groupId},this);
	}

	/**
	 * Public and wrapped in runOnUiThread, so it can be called from a background thread while the
	 * activity work still runs on the main thread.
	 */
	public void setJumpPage(final CustomGroupVo customGroupVo) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String groupIdStr=getGroupId(resultString, "groupId=");
				int groupId = Integer.parseInt(groupIdStr);
				if (EnumGroupMemberType.NOT_MEMBER==customGroupVo.getMemberType()){
					startJoinGroupPage(customGroupVo);
					mipcaActivityCapture=null;
				}else {
					Intent addGroupIntent=new Intent(MipcaActivityCapture.this,GroupDetailActivity.class);
					addGroupIntent.putExtra("groupId", groupId);
					addGroupIntent.putExtra("pageType", "customGroup");
					String userLim;
					// Maps the member type to the userLimits extra: leader gives "create",
					// administrator gives "manager", and any other member gives "join".
					if (customGroupVo.getMemberType()==EnumGroupMemberType.GROUP_LEADE){
                        userLim ="create";
                    }else if (customGroupVo.getMemberType()==EnumGroupMemberType.GROUP_ADMINISTRATOR){
                        userLim ="manager";
                    }else {
                        userLim ="join";
                    }
					addGroupIntent.putExtra("userLimits",userLim);
					startActivity(addGroupIntent);
					mipcaActivityCapture=null;
				}
			}
		});
	}
/**
 * Shows the message on the main thread, so it can be called from any thread.
 */
public void scanGroupFile(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastTools.show(MipcaActivityCapture.this,message);
			}
		});
}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If opening fails, the permission-denied popup is anchored to the back button and no
			// handler is created, so nothing is decoded.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (Exception e) {
			PermissionDenyUtils.showDenyPermissionPop(this,"相机被禁用","请前往设置中打开蝴蝶云的相机权限",mButtonBack);
			return;
		}
		// The handler is created only when none exists; the delayed close resets it to null.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag changes here; the camera is closed by the delayed runnable from onPause.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns null before the camera opens and after the delayed close.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	private void initBeepSound() {
		// The player is built once and reused across resumes until onDestroy releases it.
		if (playBeep && mediaPlayer == null) {
			// Play the beep on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor can be closed once setDataSource has taken it.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				try {
					file.close();
				} catch (IOException ignored) {
				}
				// On failure the player is released and set to null, so playBeepSoundAndVibrate
				// skips the sound.
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	private static final long VIBRATE_DURATION = 200L;

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 ms whenever vibrate is set, which every onResume does.
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding lets the next start() play the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent;
		switch (requestCode) {
			case LOGIN:
				if (RESULT_OK==resultCode) {
					intent=new Intent(this, ScanCodeActivity.class);
					intent.putExtra("url", resultString);
					startActivity(intent);
				}
				break;
			case SCAN:
				if (RESULT_OK==resultCode) {
					// Turns the picked content Uri into a file path and decodes that image; a null
					// result shows the "no QR code found" dialog.
					String path = RealPathFromUriUtils.getRealPathFromUri(this, data.getData());
					Result result = QRCodeTools.scanningImage(path);
					if (result == null) {
						cantRcognition();
					} else {
						handleDecode(result);
					}
				}
				break;
			case ADDFRIEND:
				if (RESULT_OK==resultCode) {
					// Recomputes the id from the saved resultString, which handleDecode already
					// checked for "n=".
					String userId=getUserId(resultString);
					intent=new Intent(this, ScanAddFirendActivity.class);
					intent.putExtra("userId",userId);
					startActivity(intent);
				}
				break;
			case AddGROUP:
				if (RESULT_OK==resultCode) {
					getGroupDetail();
				}
				break;
			//兑换
			case EXCHANGE:
				if (RESULT_OK==resultCode) {
					intent=new Intent(this, ExchangeActivity.class);
					startActivity(intent);
				}
				break;
			case QC_PAY_CODE:
				if (RESULT_OK == resultCode) {
					getPayCodeMsg(resultString);
				}
				break;
			case SHARE_QD:
				// This case starts the share page only after a successful login.
				if (RESULT_OK == resultCode) {
					intent=new Intent(this, ShareWebviewActivity.class);
					intent.putExtra("url", resultString);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Shows a one-button dialog that only dismisses itself.
	 */
	private void cantRcognition() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("未发现二维码");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public String getFilePath(Uri mUri) {
		// A file URI gives its path directly; any other scheme is queried and column 1 of the
		// first row is returned.
		String scheme = mUri.getScheme();
		String filePath = "";
		if (scheme.equals("file")) {
			filePath = mUri.getPath();
		} else {
			Cursor cursor = getContentResolver().query(mUri, null, null, null,
					null);
			try {
				cursor.moveToFirst();
				filePath = cursor.getString(1);
			} finally {
				cursor.close();
			}
		}
		return filePath;
	}
	class CodeLoginReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again, although the filter registered in onCreate already
			// limits it to this action.
			if ("codeLoginSuccess".equals(intent.getAction())) {
				MipcaActivityCapture.this.finish();
			}
		}
	}

	/**
	 * 获取二维码消息
	 */
	private void getPayCodeMsg(String path) {
		// Sends the text after the last "/" as base64Str; for example, ".../hmQRCodePay/abc123"
		// sends "abc123".
		String s = path.substring(path.lastIndexOf("/") + 1);
		if (s == null) {
			ToastTools.show(mContext, "二维码有误！请重新扫描");
		} else {
			Map<String, String> map = new HashMap<>();
			map.put("base64Str", s);
			HttpManager.getInstance().post(MyApplication.HMT_HOST + "/decodeQRCode.do", map, new BaseCallBack<QcCodeResultEntity>() {
				@Override
				public void onFailure(int code, Exception e) {
					ToastTools.show(mContext, "网络连接失败");
				}
				@Override
				public void onSuccess(QcCodeResultEntity payResultEntity) {
					// State 1003 shows a popup anchored on tvMore, and state 0 opens the transfer
					// screen and finishes this one. Any other state shows a toast with stateInfo.
					if (payResultEntity.getState() == 1003){
						initAndShowError("该店铺收款二维码暂不可使用", tvMore);
					}else if (payResultEntity.getState() == 0){
						Intent intent = new Intent(MipcaActivityCapture.this, QcPayTransferActivity.class);
						intent.putExtra("data", payResultEntity);
						startActivity(intent);
						finish();
					}else{
						ToastTools.show(mContext, payResultEntity.getStateInfo());
					}
				}
			});
		}
	}

	/**
	 * Stores the built popup in popShowPop before returning it, because the OK button's listener
	 * hides it through that field.
	 */
	private ConfigToShowPop initAndShowError(String content, View baseOn) {
		View inflate = LayoutInflater.from(mContext).inflate(R.layout.pop_alert_msg, null);
		TextView tvContent = inflate.findViewById(R.id.tv_content);
		TextView tvOk = inflate.findViewById(R.id.tv_ok);
		tvContent.setText(content);
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popShowPop.hindPopView();
			}
		});
		popShowPop = new ConfigToShowPop.Builder(MipcaActivityCapture.this)
				.setPopView(inflate)
				.setBaseOnView(baseOn)
				.setGravity(Gravity.CENTER)
				.build();
		return popShowPop;
	}
}
