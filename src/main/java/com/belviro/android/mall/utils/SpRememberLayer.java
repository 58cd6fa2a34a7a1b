/*
 * Saves and restores a remembered area layer and name in the private preferences file
 * MallsRememberLoaction.
 */
package com.belviro.android.mall.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belviro.android.news.entity.AreaEntity;

public class SpRememberLayer {
	
	
	public static void setRemLayer(Context context,String layer,String name){
		SharedPreferences sp = context.getSharedPreferences("MallsRememberLoaction", Context.MODE_PRIVATE);
		sp.edit().putString("layer", layer).commit();
		sp.edit().putString("name", name).commit();
		
	}

	public static AreaEntity getRemLayer(Context context){
		AreaEntity areaEntity = new AreaEntity();
		SharedPreferences sp = context.getSharedPreferences("MallsRememberLoaction", Context.MODE_PRIVATE);
		// These defaults are returned when nothing has been saved, and isLast is always set to
		// true.
		areaEntity.setLayer(sp.getString("layer", "bbbbbbbb"));;
		areaEntity.setName(sp.getString("name", "中国"));
		areaEntity.setIsLast(true);
		return areaEntity;
			
		
	}

}
