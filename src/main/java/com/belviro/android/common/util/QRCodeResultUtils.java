/*
 * Routes a decoded QR code by its text. Empty text shows a failure toast. An http link matching
 * one of four server prefixes opens an in-app screen, or the login screen when the user is not
 * logged in. Other links go to an external viewer, text starting with WIFI goes to the Wi-Fi
 * screen, and anything else is shown as raw text.
 */
package com.belviro.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.zxing.Result;
import com.belviro.android.common.activity.ExchangeActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.ScanAddFirendActivity;
import com.belviro.android.common.activity.ScanCodeActivity;
import com.belviro.android.common.activity.WifiConnectActivity;
import com.belviro.android.hmt.activity.GroupDetailActivity;
import com.belviro.android.mall.activity.CaptureResultActivity;

public class QRCodeResultUtils {

	/**
	 * Built once when the class loads, so a later change to the host fields is not reflected in
	 * these prefixes.
	 */
	private static String checkUrl = MyApplication.LOGIN_HOST + "/mobile/scanQRCode.do";
	private static String addFriendUrl = MyApplication.LOGIN_HOST + "/invitation.do";
	private static String exchangeUrl = MyApplication.LOGIN_HOST + "/applyExchang.do";
	private static String addGroupUrl = MyApplication.HMT_HOST + "/app/shoGroup.do?";

	/**
	 * Handles a decoded scan result.
	 * 
	 * @param result
	 * @param context
	 */
	public static void handleDecode(Result result, Context context) {

		// obtain the scan result string
		String resultString = result.getText();

		if (resultString.equals("")) {
			Toast.makeText(context, "Scan failed!", Toast.LENGTH_SHORT).show();
		} else if (resultString.startsWith("http")
				|| resultString.startsWith("https")) {

			// login is checked
			if (resultString.startsWith(checkUrl)) {
				if (MyApplication.instance.isLogin) {
					// Open the embedded web page
					Intent intent = new Intent(context,
							ScanCodeActivity.class);
					intent.putExtra("url", resultString);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							LoginActivity.class);
					context.startActivity(intent);
				}
				// jump to friend management interface
			} else if (resultString.startsWith(addFriendUrl)) {

				// login is checked
				if (MyApplication.instance.isLogin) {
					// Takes the value after the first "n=" anywhere in the text, up to the next
					// '&': for "?n=42&t=1" the id becomes "42", and with no '&' it runs to the
					// end.
					int idIndex = resultString.indexOf("n=");
					if (idIndex < 0) {
						Toast.makeText(context, "Scan failed!", Toast.LENGTH_SHORT).show();
						return;
					}
					String userId = resultString.substring(idIndex + 2);
					if (userId.indexOf('&') >= 0) {
						userId = userId.substring(0, userId.indexOf('&'));
					}
					Intent intent = new Intent(context,
							ScanAddFirendActivity.class);
					intent.putExtra("userId", userId);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							LoginActivity.class);
					context.startActivity(intent);
				}
				// group jump
			} else if (resultString.startsWith(addGroupUrl)) {
				// login is checked
				if (MyApplication.instance.isLogin) {
					// getQueryParameter returns null when groupId is absent. parseInt throws
					// NumberFormatException for null as well as for text such as "abc", so both
					// cases end in the failure toast. "groupId=17" gives 17.
					String groupIdStr = Uri.parse(resultString).getQueryParameter("groupId");
					final int groupId;
					try {
						groupId = Integer.parseInt(groupIdStr);
					} catch (NumberFormatException e) {
						Toast.makeText(context, "Scan failed!", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent(context,
							GroupDetailActivity.class);
					intent.putExtra("groupId", groupId);
					intent.putExtra("pageType", "customGroup");
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							LoginActivity.class);
					context.startActivity(intent);
				}
			} else if (resultString.startsWith(exchangeUrl)) {
				// login is checked
				if (MyApplication.instance.isLogin) {
					// The scanned link is not passed on; only the screen is opened.
					Intent intent = new Intent(context,
							ExchangeActivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							LoginActivity.class);
					context.startActivity(intent);
				}
			}
			// Open the redirect to another browser
			else {
				// Hands the link to whichever app handles ACTION_VIEW for it.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(resultString);
				intent.setData(content_url);
				context.startActivity(intent);
			}
		} else if (resultString.startsWith("WIFI")) {
			// The whole WIFI text is passed unparsed for the Wi-Fi screen to read.
			Intent intent = new Intent(context,
					WifiConnectActivity.class);
			intent.putExtra("wifi_url", resultString);
			context.startActivity(intent);
		} else {
			Intent intent = new Intent(context,CaptureResultActivity.class);
			intent.putExtra("result",resultString);
			context.startActivity(intent);
		}
	}

}
