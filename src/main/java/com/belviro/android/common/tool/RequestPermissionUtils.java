/*
 * Checks one runtime permission, asks for it if it is missing, and returns whether it is already
 * granted.
 */
package com.belviro.android.common.tool;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public class RequestPermissionUtils {

    /**
     * 判断是否拥有权限，没有则请求权限
     * @param context
     * @param mauthority
     * @param permissonCode  请求权限码
     */
    public static boolean hasPermission(Activity context,String mauthority,int permissonCode) {
        boolean hasPermission = false;
        // On API 23 and above, a false return means a request has just been started. The user's
        // answer arrives later through the activity's onRequestPermissionsResult with
        // permissonCode, not through this return value. Below API 23, permissions are granted at
        // install, so the method returns true.
        if (Build.VERSION.SDK_INT >= 23) {
           int mh = context.checkSelfPermission(mauthority);
            if(mh != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(context,new String[]{mauthority},permissonCode);
            }else{
                hasPermission = true;
            }
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }




}
