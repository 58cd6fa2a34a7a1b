/*
 * Opens the activity of the module named by one of the PLAT_* strings. Two overloads share the
 * same mapping and differ in the request code used for login and in clearing cookies before the
 * map module opens. A type matching none of the constants starts nothing.
 */
package com.belviro.android.common.tool;

import android.app.Activity;
import android.content.Intent;

import com.belviro.android.chci.activity.MapChciActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.activity.MallActivity;
import com.belviro.android.news.activity.NewInfoCenterActivity;
import com.belviro.android.news.activity.TotalCloudActivity;

import org.xutils.http.cookie.DbCookieStore;

public class PlatFormChange {
	
	//不同模块平台之间的切换
	public static final String PLAT_NEWS = "NEWS";
	public static final String PLAT_MALL = "MALL";
	public static final String PLAT_TRADE = "TRADE";
	public static final String PLAT_CLOUDY_SPEAKING = "CLOUDY_SPEAKING";//云说
	public static final String PLAT_CHCI = "CHCI";
	public static final String PLAT_SHOPPING = "SHOPPING";
	
	/**
	 * 不同模块之间切换
	 * @param activity
	 * @param platformType
	 */
	public static void changePlatForm(Activity activity,String platformType){
		// Constants are compared with equals on the constant side, so a null platformType matches
		// nothing instead of throwing.
		if(PLAT_NEWS.equals(platformType)){
			
			NewInfoCenterActivity.start(activity);
			
		}else if(PLAT_MALL.equals(platformType)){
			
			String home = "mall";
			Intent intent1 = new Intent(activity, MallActivity.class);
			// MallActivity receives "home" = "mall", and MapChciActivity receives "home" =
			// "client" under the same key.
			intent1.putExtra("home", home);
			activity.startActivity(intent1);
			
		}else if(PLAT_SHOPPING.equals(platformType)){
			Intent intent = new Intent(activity, MainMarketActivity.class);
			activity.startActivity(intent);
		}else if(PLAT_CLOUDY_SPEAKING.equals(platformType)){
			
			// Without login the LoginActivity opens for a result with the fixed request code 1,
			// which the calling activity's onActivityResult must expect.
			if(MyApplication.instance.isLogin){
				Intent intent = new Intent(activity, HomeActivity.class);
				activity.startActivity(intent);
			}else{
				Intent intent = new Intent(activity ,LoginActivity.class);
				activity.startActivityForResult(intent, 1);
			}
			
		}else if(PLAT_CHCI.equals(platformType)){
			
			Intent intent1 = new Intent(activity, MapChciActivity.class);
			intent1.putExtra("home", "client");
			activity.startActivity(intent1);
		}else if(PLAT_TRADE.equals(platformType)){
			Intent intent = new Intent(activity , TotalCloudActivity.class);
			activity.startActivity(intent);
		}
	} 
	
	/**
	 * 不同模块之间切换
	 * 
	 * @param activity
	 * @param platformType
	 * @param requestCode 
	 */
	public static void changePlatForm(Activity activity,String platformType, Integer requestCode){
		// Same mapping, but the caller picks the login request code. Because requestCode is
		// unboxed, a null value throws when the login branch is taken.
		if(PLAT_NEWS.equals(platformType)){
			
			NewInfoCenterActivity.start(activity);
			
		}else if(PLAT_MALL.equals(platformType)){
			
			String home = "mall";
			Intent intent1 = new Intent(activity, MallActivity.class);
			intent1.putExtra("home", home);
			activity.startActivity(intent1);
			
		}else if(PLAT_SHOPPING.equals(platformType)){
			Intent intent = new Intent(activity, MainMarketActivity.class);
			activity.startActivity(intent);
		}else if(PLAT_CLOUDY_SPEAKING.equals(platformType)){
			
			if(MyApplication.instance.isLogin){
				Intent intent = new Intent(activity, HomeActivity.class);
				activity.startActivity(intent);
			}else{
				Intent intent = new Intent(activity ,LoginActivity.class);
				activity.startActivityForResult(intent, requestCode);
			}
			
		}else if(PLAT_CHCI.equals(platformType)){
			
			// Only this overload clears every cookie held by xUtils' DbCookieStore before opening
			// the map module.
			DbCookieStore instance = DbCookieStore.INSTANCE;
			instance.removeAll();
			Intent intent1 = new Intent(activity, MapChciActivity.class);
			intent1.putExtra("home", "client");
			activity.startActivity(intent1);
		}else if(PLAT_TRADE.equals(platformType)){
			Intent intent = new Intent(activity , TotalCloudActivity.class);
			activity.startActivity(intent);
		}
	} 
}
