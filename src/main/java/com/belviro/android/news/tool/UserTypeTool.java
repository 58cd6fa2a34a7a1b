/*
 * Reports whether the current user's identity list holds an entry whose identify string equals the
 * given type.
 */
package com.belviro.android.news.tool;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.UserIdentifys;

import java.util.List;

public class UserTypeTool {
	
	public static boolean isChci(String type){
		List<UserIdentifys> list = MyApplication.instance.getCurrentUser().getUserIdentifys();
		// A null list is treated as no identities, so the check returns false.
		if(list != null){
			for (final UserIdentifys userIdentifys : list) {
				final String identify = userIdentifys.getIdentify();
				if(type.equals(identify)){
					return true;
				}
			}
		}

		return false;	
	}

}
