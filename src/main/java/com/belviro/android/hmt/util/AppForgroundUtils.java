/*
 * Tells whether the application's process is currently foreground-importance, using the
 * ActivityManager from the NewApplication singleton.
 */
package com.belviro.android.hmt.util;

import android.app.ActivityManager;
import android.content.Context;

import com.belviro.android.common.activity.NewApplication;

import java.util.List;

public class AppForgroundUtils {


    /**
     * 获取应用是不是在前台
     *
     * @return true=正在前台
     */
    public static boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) NewApplication.instance.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = NewApplication.instance.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and that is reported as not in the foreground.
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process whose name equals the package name counts, so separately named
            // processes of the app are ignored.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }





}
