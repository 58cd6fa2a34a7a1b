/*
 * Copies the app's global session and configuration values into a saved-state Bundle and restores
 * them from it. Values come from MyApplication's instance fields and getters as well as its static
 * fields, and getBundle writes each one back to the same place under the same key. The two methods
 * must keep their key lists in step: a key that is saved but not read is lost, and a key that is
 * read but never saved comes back as null, 0 or false.
 */
package com.belviro.android.common.util;

import android.os.Bundle;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.hmt.domain.UserInfo;

public class SaveApplicationUtils {

	/**
	 * Set the global variable in the bundle
	 */
	public static void saveBundle(Bundle outState) {
		// putSerializable accepts these objects only because their classes implement Serializable.
		outState.putSerializable("area", MyApplication.instance.getAreaEntity());
		outState.putSerializable("mallArea", MyApplication.instance.getMallAreaEntity());
		outState.putSerializable("user", MyApplication.instance.getCurrentUser());
		outState.putSerializable("hmtUser", MyApplication.instance.hmtUser);
		outState.putString("pwd", MyApplication.instance.pwd);
		outState.putInt("mFontSize",MyApplication.mFontSize);

		outState.putString("LOGIN_HOST",MyApplication.LOGIN_HOST);
		outState.putString("HMT_HOST",MyApplication.HMT_HOST);
		outState.putString("HMT_ADDREDSS",MyApplication.HMT_ADDREDSS);
		outState.putString("NEWS_HOST",MyApplication.NEWS_HOST);
		outState.putString("MALL_HOST",MyApplication.MALL_HOST);
		outState.putString("INFO_HOST",MyApplication.INFO_HOST);
		outState.putString("NEW_RELEA_HOST",MyApplication.NEW_RELEA_HOST);
		outState.putString("INFO_IMG",MyApplication.INFO_IMG);
		outState.putString("INFO_DETAIL",MyApplication.INFO_DETAIL);

		outState.putInt("port",MyApplication.port);
		outState.putInt("offlineMsgCount",MyApplication.offlineMsgCount);
		outState.putBoolean("isCheckVersion",MyApplication.isCheckVersion);

		outState.putString("ticketKey",MyApplication.instance.getTicketKey());
		outState.putBoolean("isConnecthmt", MyApplication.instance.isConnecthmt);

		outState.putBoolean("isLogin",MyApplication.instance.isLogin);
	}


	/**
	 * Expects a Bundle filled by saveBundle. It overwrites every listed global, so a field missing
	 * from the Bundle is set to null, 0 or false rather than kept.
	 */
	public static void getBundle(Bundle savedInstanceState) {
		MyApplication.instance.setAreaEntity((AreaEntity) savedInstanceState.getSerializable("area"));
		MyApplication.instance.setMallAreaEntity((AreaEntity) savedInstanceState.getSerializable("mallArea"));
		MyApplication.instance.setCurrentUser((User)savedInstanceState.getSerializable("user"));
		MyApplication.instance.hmtUser = (UserInfo)savedInstanceState.getSerializable("hmtUser");
		MyApplication.instance.pwd = savedInstanceState.getString("pwd");
		// getInt returns 0 for a missing key, which would set the font size to 0.
		MyApplication.mFontSize = savedInstanceState.getInt("mFontSize");

		MyApplication.LOGIN_HOST = savedInstanceState.getString("LOGIN_HOST");
		MyApplication.HMT_HOST = savedInstanceState.getString("HMT_HOST");
		MyApplication.HMT_ADDREDSS = savedInstanceState.getString("HMT_ADDREDSS");
		MyApplication.NEWS_HOST = savedInstanceState.getString("NEWS_HOST");
		MyApplication.MALL_HOST = savedInstanceState.getString("MALL_HOST");
		MyApplication.INFO_HOST = savedInstanceState.getString("INFO_HOST");
		MyApplication.NEW_RELEA_HOST = savedInstanceState.getString("NEW_RELEA_HOST");
		MyApplication.INFO_IMG = savedInstanceState.getString("INFO_IMG");
		MyApplication.INFO_DETAIL = savedInstanceState.getString("INFO_DETAIL");

		MyApplication.port = savedInstanceState.getInt("port");
		MyApplication.offlineMsgCount = savedInstanceState.getInt("offlineMsgCount");
		MyApplication.isCheckVersion = savedInstanceState.getBoolean("isCheckVersion");

		MyApplication.instance.setTicketKey(savedInstanceState.getString("ticketKey"));
		// The explicit false matches getBoolean's own default for a missing key.
		MyApplication.instance.isConnecthmt = savedInstanceState.getBoolean("isConnecthmt",false);

		MyApplication.instance.isLogin = savedInstanceState.getBoolean("isLogin",false);
	}



}
