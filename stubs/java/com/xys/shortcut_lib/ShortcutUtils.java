/*
 * Stand-in for the app's local shortcut module (com.xys.shortcut_lib): puts a shortcut on the
 * home screen, through the launcher's pin-shortcut request.
 */
package com.xys.shortcut_lib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

public class ShortcutUtils {

    /** Asks the launcher to pin a shortcut named shortcutName that starts actionIntent. */
    public static boolean addShortcut(Context context, Intent actionIntent, String shortcutName,
                                      boolean allowRepeat, Bitmap iconBitmap) {
        if (context == null || actionIntent == null || shortcutName == null) {
            return false;
        }
        if (!allowRepeat && ShortcutSuperUtils.isShortCutExist(context, shortcutName)) {
            return false;
        }
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return false;
        }
        if (actionIntent.getAction() == null) {
            actionIntent.setAction(Intent.ACTION_VIEW);
        }
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, shortcutName)
                .setShortLabel(shortcutName)
                .setIntent(actionIntent);
        if (iconBitmap != null) {
            builder.setIcon(IconCompat.createWithBitmap(iconBitmap));
        } else {
            builder.setIcon(IconCompat.createWithResource(context, context.getApplicationInfo().icon));
        }
        return ShortcutManagerCompat.requestPinShortcut(context, builder.build(), null);
    }
}
