/*
 * Stand-in for the app's local shortcut module (com.xys.shortcut_lib): whether the launcher
 * already holds a pinned shortcut of this app with the given name.
 */
package com.xys.shortcut_lib;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;

public class ShortcutSuperUtils {

    public static boolean isShortCutExist(Context context, String title) {
        if (context == null || title == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return false;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return false;
        }
        try {
            for (ShortcutInfo info : manager.getPinnedShortcuts()) {
                CharSequence label = info.getShortLabel();
                if (title.equals(info.getId()) || (label != null && title.contentEquals(label))) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
