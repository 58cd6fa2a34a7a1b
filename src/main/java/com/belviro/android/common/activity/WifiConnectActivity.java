/*
 * Reads a Wi-Fi network's name, password and security type from the "wifi_url" string extra, shows
 * the name, and joins that network through WifiAutoConnectManager when the connect button is
 * tapped and the permission checks pass. A connectivity broadcast receiver, registered in onCreate
 * and unregistered in onDestroy, compares the current SSID with the parsed name to detect success.
 * A 30-second delayed check shows a failure dialog unless the receiver has set isContactSuccess,
 * and both paths hide the shared progress dialog.
 */
package com.belviro.android.common.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.tool.RequestPermissionUtils;
import com.belviro.android.common.util.WifiAutoConnectManager;
import com.belviro.android.hmt.tool.SFProgrssDialog;

/**
 * @ClassName: WifiConnectActivity
 * @Description: 根据链接获取WiFi信息，并连接
 */
public class WifiConnectActivity extends BaseActivity {

	private TextView tvWifiName;
	private Button btContact;
	private LinearLayout lyBack;

	/**
	 * Parsed once in initData; each is empty when its key is absent from the string.
	 */
	private String wifiName, wifiPwd, wifiType;

	//第一次表征WIFI已连接
	private boolean isFirst = true;
	//标识是否连接成功
	private boolean isContactSuccess;

	private WifiChangeReceiver receiver;

	/**
	 * Created on the first connect tap and reused; onDestroy removes its pending timeout checks.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_connect);

		tvWifiName = (TextView) findViewById(R.id.tv_wifi_name);
		btContact = (Button) findViewById(R.id.bt_contact);
		lyBack = (LinearLayout) findViewById(R.id.ly_back);
		btContact.setOnClickListener(this);
		lyBack.setOnClickListener(this);

		//监听网络变化，判断wifi的连接情况
		receiver = new WifiChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);

		initData();
	}


	private void initData() {
		// The extra must be present, because getSign calls indexOf on it directly.
		String url = getIntent().getStringExtra("wifi_url");

		// For "S:Home;T:WPA;P:abc;;" the three lookups give name "Home", password "abc" and type
		// "WPA".
		wifiName = getSign("S:", ";", url);
		wifiPwd = getSign("P:", ";", url);
		wifiType = getSign("T:", ";", url);

		tvWifiName.setText(wifiName);

		//当前已连接该wifi时禁用连接按钮
		if(isCoonected(wifiName)){
			btContact.setText("已连接");
			btContact.setClickable(false);
			btContact.setBackgroundColor(Color.GRAY);
		}
	}
	/**
	 * Builds a new manager on each call and passes the type mapped by getWifiType.
	 */
	private void contactWiFi(){
		//连接wifi
		WifiAutoConnectManager wifiAutoConnectManager = new WifiAutoConnectManager(WifiConnectActivity.this);
		wifiAutoConnectManager.connect(wifiName, wifiPwd, getWifiType());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_contact:
				// The three checks short-circuit, so once one fails the rest are not made and no
				// connect or timeout starts.
				if(RequestPermissionUtils.hasPermission(this, Manifest.permission.ACCESS_WIFI_STATE, 0)
						&& RequestPermissionUtils.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, 0)
						&& RequestPermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, 0)){
					initLoading();
					contactWiFi();
					if (handler == null) {
						handler = new Handler();
					}
					// Each tap posts its own check, so repeated taps give several failure dialogs
					// if the join never succeeds.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							//超时仍未连接成功时提示失败，并关闭进度框
							if(!isContactSuccess){
								showContactState(false);
							}
							if(sfProgrssDialog != null) {
								sfProgrssDialog.hideCustomProgressDialog();
							}
						}
					}, 30000);
				}

				break;
			case R.id.ly_back:
				finish();
				break;

			default:
				break;
		}
	}


	/**
	 * Finds s1, then the first s2 after it, and returns the text between them, or everything after
	 * s1 when no s2 follows. For s1 "P:", s2 ";" and "S:A;P:xy" the result is "xy"; a missing s1
	 * gives "".
	 */
	private String getSign(String s1, String s2, String url) {
		int ind1 = url.indexOf(s1);
		if (ind1 < 0) {
			return "";
		}
		int ind2 = url.indexOf(s2, ind1 + s1.length());
		String str = "";
		if (ind2 > -1) {
			str = url.substring(ind1 + s1.length(), ind2);
		} else {
			str = url.substring(ind1 + s1.length());
		}
		return str;
	}

	/**
	 * An empty or unrecognised type, such as "", falls back to WPA.
	 */
	private WifiAutoConnectManager.WifiCipherType getWifiType(){
		WifiAutoConnectManager.WifiCipherType wifiCipherType = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA;
		if ("WPA".equals(wifiType)) {
			wifiCipherType = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WPA;
		} else if ("WEP".equals(wifiType)) {
			wifiCipherType = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_WEP;
		} else if ("NOPASS".equals(wifiType)) {
			wifiCipherType = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_NOPASS;
		} else if ("INVALID".equals(wifiType)) {
			wifiCipherType = WifiAutoConnectManager.WifiCipherType.WIFICIPHER_INVALID;
		}

		return wifiCipherType;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(receiver);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(permissions.length > 0 && Manifest.permission.CHANGE_WIFI_STATE.equals(permissions[0])){
			contactWiFi();
		}
	}

	private boolean isCoonected(String wifiName){
		boolean isCoonect = false;
		WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		if(wifiInfo != null){
			// getSSID returns the name wrapped in quotes, so quotes are stripped before comparing;
			// "\"Home\"" becomes "Home".
			String connectSSOID = wifiInfo.getSSID().replaceAll("'","").replaceAll("\"","");
			isCoonect = wifiName.equals(connectSSOID);
		}
		return isCoonect;
	}

	private void initLoading(){
		// Kept in sfProgrssDialog so the receiver and the timeout check can hide it.
		sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
		sfProgrssDialog.showCustomProgrssDialog("");
	}
	private void showContactState(boolean isContact){
		AlertDialog.Builder builder  = new AlertDialog.Builder(this); //先得到构造器
		builder.setTitle("提示"); //设置标题
		if(isContact){
			builder.setMessage("连接WIFI成功"); //设置内容
		}else {
			builder.setMessage("连接WIFI失败"); //设置内容
		}
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() { //设置确定按钮

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss(); //关闭dialog
			}
		});
		AlertDialog dialog = builder.create(); //获取dialog
		dialog.show();//显示对话框

	}

	//wifi状态
	class WifiChangeReceiver extends BroadcastReceiver {

		/**
		 * The name is wrapped in quotes to match getSSID's form, so "Home" is compared as
		 * "\"Home\"". Every matching broadcast after the first marks success, hides the progress
		 * dialog and shows another success dialog.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			if(isFirst){
				//已连接
				isFirst = false;
			}else {
				WifiManager wifiManager =(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				String ssid = wifiInfo.getSSID();
				String thisSsid = "\"" + wifiName + "\"";
				if(thisSsid.equals(ssid)){
					if(sfProgrssDialog != null) {
						sfProgrssDialog.hideCustomProgressDialog();
					}
					isContactSuccess = true;
					showContactState(true);
				}
			}
		}

	}
}
