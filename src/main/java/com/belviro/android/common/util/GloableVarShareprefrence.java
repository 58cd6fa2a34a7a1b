/*
 * Static accessors that keep login and user values in the SharedPreferences file
 * "gloableVariableInfo", plus one flag in a separate "Paypassword" file. Strings and booleans are
 * stored as they are, while objects are written as Gson JSON and parsed back on read. Methods that
 * take a Context read through it; the others go through NewApplication.instance, which must
 * already be set. Every write uses commit(), which writes synchronously on the calling thread and
 * whose result is ignored. Reads of an absent key give "" or false for plain values and null for
 * object values.
 */
package com.belviro.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.news.entity.InformationEntity;
import com.belviro.android.oa.entity.OAUser;
import com.belviro.hmt.domain.UserInfo;

public class GloableVarShareprefrence {
	
	public static void saveUserName(Context context,String userName){
		// Every string setter writes its own fixed key in the same file, so each call replaces
		// only that one entry.
		SharedPreferences preferences = context.getSharedPreferences("gloableVariableInfo", Context.MODE_PRIVATE);
		preferences.edit().putString("userName", userName).commit();
	}
	
	public static String getUserName(Context context){
		SharedPreferences preferences = context.getSharedPreferences("gloableVariableInfo", Context.MODE_PRIVATE);
		// Returns "" when nothing was saved.
		return preferences.getString("userName", "");
	}

	public static void savePwd(Context context,String pwd){
		SharedPreferences preferences = context.getSharedPreferences("gloableVariableInfo", Context.MODE_PRIVATE);
		preferences.edit().putString("password", pwd).commit();
	}
	
	public static String getPwd(Context context){
		SharedPreferences preferences = context.getSharedPreferences("gloableVariableInfo", Context.MODE_PRIVATE);
		return preferences.getString("password", "");
	}
	
	public static void saveTicketKey(Context context,String ticket){
		SharedPreferences preferences = context.getSharedPreferences("gloableVariableInfo", Context.MODE_PRIVATE);
		preferences.edit().putString("ticketKey", ticket).commit();
	}
	
	public static String getTicketKey(Context context){
		SharedPreferences preferences = context.getSharedPreferences("gloableVariableInfo", Context.MODE_PRIVATE);
		return preferences.getString("ticketKey", "");
	}
	
	public static void saveUserInfo(Context context,UserInfo userInfo) {
		 SharedPreferences preferences = context.getSharedPreferences("gloableVariableInfo", Context.MODE_PRIVATE);
		 Gson gson = new Gson();
		 // Gson turns a null userInfo into the text "null", which reads back as null.
		 String usertoJson = gson.toJson(userInfo);
		 preferences.edit().putString("userInfo", usertoJson).commit();
	}
	
	public static UserInfo getUserInfo(Context context){
		SharedPreferences preferences = context.getSharedPreferences("gloableVariableInfo", Context.MODE_PRIVATE);
		// A missing key yields "", which Gson parses to null, so callers get null rather than an
		// exception.
		String usertoJson= preferences.getString("userInfo", "");
		 Gson gson = new Gson();
		 return gson.fromJson(usertoJson, UserInfo.class);
	}
	
	/**
	 * Uses the same file as the fixed keys above, so a caller key such as "userName" overwrites
	 * that entry.
	 */
	public static void saveParams(Context context,String key,Object object) {
		 SharedPreferences preferences = context.getSharedPreferences("gloableVariableInfo", Context.MODE_PRIVATE);
		 Gson gson = new Gson();
		 String usertoJson = gson.toJson(object);
		 preferences.edit().putString(key, usertoJson).commit();
	}
	
	public static <T> T getParams(Context context,String key,Class clazz){
		SharedPreferences preferences = context.getSharedPreferences("gloableVariableInfo", Context.MODE_PRIVATE);
		String usertoJson= preferences.getString(key, "");
		Gson gson = new Gson();
		// Unchecked cast: clazz must match T, or the caller gets a ClassCastException on
		// assignment.
		return (T) gson.fromJson(usertoJson, clazz);
	}
	
	public static void saveUid(Context context,String uid){
		SharedPreferences preferences = context.getSharedPreferences("gloableVariableInfo", Context.MODE_PRIVATE);
		preferences.edit().putString("uid", uid).commit();
	}
	
	public static String getUid(Context context){
		SharedPreferences preferences = context.getSharedPreferences("gloableVariableInfo", Context.MODE_PRIVATE);
		return preferences.getString("uid", "");
	}
	
	/**
	 * The key is spelled "isThridLogin" in both the setter and isThirdLogin; both must change
	 * together.
	 */
	public static void setThridLogin(Context context,boolean thridLogin){
		SharedPreferences preferences = context.getSharedPreferences("gloableVariableInfo", Context.MODE_PRIVATE);
		preferences.edit().putBoolean("isThridLogin", thridLogin).commit();
	}
	
	public static boolean isThirdLogin(Context context){
		SharedPreferences preferences = context.getSharedPreferences("gloableVariableInfo", Context.MODE_PRIVATE);
		// Defaults to false when never set.
		return preferences.getBoolean("isThridLogin", false);
	}
	
	public static void setThridPlat(Context context,String  thridLogin){
		SharedPreferences preferences = context.getSharedPreferences("gloableVariableInfo", Context.MODE_PRIVATE);
		preferences.edit().putString("thridPlat", thridLogin).commit();
	}
	
	public static String getThridPlat(Context context){
		SharedPreferences preferences = context.getSharedPreferences("gloableVariableInfo", Context.MODE_PRIVATE);
		return preferences.getString("thridPlat","") ;
	}
	
	public static OAUser getOAuser(){
		SharedPreferences preferences =  NewApplication.instance.getSharedPreferences("gloableVariableInfo", Context.MODE_PRIVATE);		
		String info = preferences.getString("oaUserStr", "");
		OAUser oaUser = null;
		// An empty stored string returns null without calling Gson.
		if(!TextUtils.isEmpty(info)){
			Gson gson = new Gson();
			oaUser = gson.fromJson(info, OAUser.class);
		}
		return oaUser;
	}
	public static void saveOAuser(OAUser oaUser){
		SharedPreferences preferences =  NewApplication.instance.getSharedPreferences("gloableVariableInfo", Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String mInfo ="";
		// A null user is stored as "", which getOAuser reads back as null.
		if(oaUser!=null){
			mInfo= gson.toJson(oaUser);
		}
		preferences.edit().putString("oaUserStr", mInfo).commit();
	}
	
	
	public static void saveNewsEntity(InformationEntity informationEntity,int id){
		SharedPreferences preferences =  NewApplication.instance.getSharedPreferences("gloableVariableInfo", Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String mInfo ="";
		if(informationEntity!=null){
			mInfo= gson.toJson(informationEntity);
		}
		// One entry per id; id 7 uses key "informationEntity7".
		preferences.edit().putString("informationEntity"+id, mInfo).commit();
	}
	
	public static InformationEntity getNewsEntity(int id){
		SharedPreferences preferences =  NewApplication.instance.getSharedPreferences("gloableVariableInfo", Context.MODE_PRIVATE);		
		String info = preferences.getString("informationEntity"+id, "");
		InformationEntity informationEntity = null;
		// An empty stored value returns null without calling Gson.
		if(!StringUtils.isEmpty(info)){
			Gson gson = new Gson();
			informationEntity = gson.fromJson(info, InformationEntity.class);
		}
		return informationEntity;
	}
	
	
	
	
	public static void savePaypassword(boolean  paypassword){
		// Kept in its own "Paypassword" file, apart from the keys in "gloableVariableInfo".
		SharedPreferences preferences =  NewApplication.instance.getSharedPreferences("Paypassword", Context.MODE_PRIVATE);
		preferences.edit().putBoolean("paypassword", paypassword).commit();
	}
	public static boolean getPaypassword(){
		SharedPreferences preferences =  NewApplication.instance.getSharedPreferences("Paypassword", Context.MODE_PRIVATE);		
		// Defaults to false when never saved.
		return preferences.getBoolean("paypassword", false);
	}


}
