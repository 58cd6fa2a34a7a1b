/*
 * Shows a dialog with the given title and message. The negative button only closes it. The
 * positive button hands over to ToPermissionSettingUtils for this activity.
 */
package com.belviro.android.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.belviro.android.common.update.ToPermissionSettingUtils;

/**
 * Tells the user that a permission was refused and offers the app's permission settings.
 */
public class PermissionDenyUtils {

    public static void showDenyPermissionPop(final Activity activity, String title, String message, View anchor) {
        // A null or finishing activity gets no dialog, since there is no live window to show it
        // on.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new ToPermissionSettingUtils is made on each click, bound to the same
                        // activity.
                        new ToPermissionSettingUtils(activity).toPermissionSetting();
                    }
                })
                .show();
    }
}
