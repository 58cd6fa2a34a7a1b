/*
 * Opens the system settings details page for this app's package, falling back to the general
 * settings screen when that page cannot be started.
 */
package com.belviro.android.common.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's page of the system settings (where permissions are granted).
 */
public class ToPermissionSettingUtils {

    private final Activity activity;

    public ToPermissionSettingUtils(Activity activity) {
        this.activity = activity;
    }

    public void toPermissionSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // NEW_TASK lets the settings screen start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            // ActivityNotFoundException is a RuntimeException, so a missing details screen falls
            // back here; a failure at this point is not caught.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
