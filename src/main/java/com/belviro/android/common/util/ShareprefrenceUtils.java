package com.belviro.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belviro.android.common.activity.NewApplication;

public class ShareprefrenceUtils {

	public static final String SPNAME = "butterfly_sp_info"; // sharedPreference name
	
	
	/**
	 * Check whether saving has been done before
	 * @param context
	 * @param SPNAME
	 * @param key
	 * @return
	 */
	public static boolean isExsit(Context context,String SPNAME,String key){
		 SharedPreferences  sp =context.getSharedPreferences(SPNAME,Context.MODE_PRIVATE);
		return sp.contains(key);
	}
	
	
	/**
	 * Save a string in the default preferences
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void save(Context context,String key,String value){
		SharedPreferences  sp =context.getSharedPreferences(SPNAME,Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}
	
	/**
	 * Save a string in the given preferences
	 * @param context
	 * @param SPNAME
	 * @param key
	 * @param value
	 */
	public static void save(Context context,String SPNAME,String key,String value){
		SharedPreferences  sp =context.getSharedPreferences(SPNAME,Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	/**
	 * Save a long in the given preferences
	 * @param context
	 * @param SPNAME
	 * @param key
	 * @param value
	 */
	public static void saveLong(Context context,String SPNAME,String key,long value){
		SharedPreferences  sp =context.getSharedPreferences(SPNAME,Context.MODE_PRIVATE);
		sp.edit().putLong(key, value).commit();
	}

	public static void saveBoolean(String SPNAME,String key,boolean value){
		SharedPreferences  sp =NewApplication.instance.getSharedPreferences(SPNAME,Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}
	
	/**
	 * Gets a string from the default preferences
	 * @param context
	 * @param key
	 * @return
	 */
	public static String get(Context context,String key){
		SharedPreferences  sp =context.getSharedPreferences(SPNAME,Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	
	/**
	 * Gets a string from the given preferences
	 * @param context
	 * @param SPNAME
	 * @param key
	 * @return
	 */
	public static String get(Context context,String SPNAME,String key){
		SharedPreferences  sp =context.getSharedPreferences(SPNAME,Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	
	
	
	public static boolean getBoolean(Context context,String SPNAME,String key){
		 SharedPreferences  sp =context.getSharedPreferences(SPNAME,Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}


	public static Long getLong(Context context, String SPNAME, String key){
		SharedPreferences sp =context.getSharedPreferences(SPNAME,Context.MODE_PRIVATE);
		return sp.getLong(key, 0);
	}
	
	
	/**
	 * Delete all data
	 * @param context
	 * @param SPNAME
	 */
	public static void clear(Context context,String SPNAME){
		SharedPreferences  sp =context.getSharedPreferences(SPNAME,Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}
	
	
	/**
	 * Delete a data
	 * @param context
	 * @param SPNAME
	 * @param key
	 */
	public static void clear(Context context,String SPNAME,String key){
		SharedPreferences  sp =context.getSharedPreferences(SPNAME,Context.MODE_PRIVATE);
		sp.edit().remove(key).commit();
	}
}
