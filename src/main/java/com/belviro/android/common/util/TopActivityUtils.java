/*
 * Tells whether the top activity of the most recent task has exactly the given class name. Any
 * null input, missing service or empty task list gives false.
 */
package com.belviro.android.common.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Which activity is in front.
 */
public class TopActivityUtils {

    @SuppressWarnings("deprecation")
    public static boolean isTopActivy(Context context, String className) {
        if (context == null || className == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // From Android 5.0 on, this call returns only the caller's own tasks, so only this app's
        // activities can match.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName topActivity = tasks.get(0).topActivity;
        return topActivity != null && className.equals(topActivity.getClassName());
    }
}
