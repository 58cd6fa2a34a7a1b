package com.belviro.android.other;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MiSupportBadgerHelper {

    public static void setCount(Context context, int badgeCount) {
        // The callers pass the new total.
        ShortcutBadger.applyCount(context, badgeCount);
    }
}
