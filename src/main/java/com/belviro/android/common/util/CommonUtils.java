package com.belviro.android.common.util;

/**
 * Small UI helpers.
 */
public class CommonUtils {

    private static final long DOUBLE_CLICK_INTERVAL = 800;
    private static long lastClickTime;

    /** True when this click follows the previous one within 800 ms (and should be ignored). */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        if (0 < interval && interval < DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
