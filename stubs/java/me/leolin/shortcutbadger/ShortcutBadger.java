/*
 * Stand-in for the app's local modified ShortcutBadger module (me.leolin.shortcutbadger), which
 * adds a public count field to the library: the launcher badge with the number of unread
 * messages. applyCount() keeps the number in count and sends the launcher badge broadcast;
 * a launcher that does not listen for it simply shows no badge.
 */
package me.leolin.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class ShortcutBadger {

    private static final String INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    /** The badge number last applied (or set). */
    public static int count = 0;

    private ShortcutBadger() {
    }

    public static void setCount(int newCount) {
        count = Math.max(0, newCount);
    }

    /** Shows badgeCount on the app's launcher icon; false when it could not be sent. */
    public static boolean applyCount(Context context, int badgeCount) {
        setCount(badgeCount);
        if (context == null) {
            return false;
        }
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ComponentName component = launch != null ? launch.getComponent() : null;
            Intent intent = new Intent(INTENT_ACTION);
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            if (component != null) {
                intent.putExtra("badge_count_class_name", component.getClassName());
            }
            context.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean removeCount(Context context) {
        return applyCount(context, 0);
    }
}
