package com.belviro.android.common.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class RequestPermissionUtils {

	/**
	 * On Android 6.0 or above, checks the permission and requests it if not granted
	 * @param requestCode Permission application code
	 */
	public static boolean hasPermission(Activity activity, String permission,int requestCode) {
		boolean flag = true;
		if (Build.VERSION.SDK_INT >= 23) {
			int hasPermission = activity.checkSelfPermission(permission);
			if (hasPermission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
				flag = false;
			}
		}
		return flag;
	}

	

}
