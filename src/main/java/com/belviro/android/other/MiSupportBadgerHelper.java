package com.belviro.android.other;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MiSupportBadgerHelper {

    public static void setCount(Context context, int badgeCount) {
        // The given number is added to the current count, so pass a change, not a total.
        ShortcutBadger.applyCount(context, ShortcutBadger.count + badgeCount);
    }
}
