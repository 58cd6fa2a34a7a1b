/*
 * Removes every WebView cookie, session and persistent, using the CookieManager removal methods on
 * Lollipop and newer and CookieSyncManager below that.
 */
package com.belviro.android.common.util;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * WebView cookies.
 */
public class CookieUtils {

    /** Drops the WebView session cookies, so a page opened next starts a new session. */
    @SuppressWarnings("deprecation")
    public static void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            // flush writes the removals to storage right away.
            cookieManager.flush();
        } else {
            // Older releases need a CookieSyncManager instance before cookies can be changed and
            // synced.
            CookieSyncManager.createInstance(context);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
    }
}
