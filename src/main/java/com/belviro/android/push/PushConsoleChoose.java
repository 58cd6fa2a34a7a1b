/*
 * Detects the device maker from Build.MANUFACTURER and records a push-channel choice in
 * preferences.
 */
package com.belviro.android.push;

import android.content.Context;
import android.os.Build;

import com.belviro.android.common.util.ShareprefrenceUtils;

public class PushConsoleChoose {

    public static final String titleKey = "push";
    public static final String pushKey = "pushConsole";

    /**
     * Saves "mi_push" under titleKey and pushKey only when isMi matches; on any other device a
     * stored value is left unchanged.
     */
    public static void pushConsole(Context context) {
        if (isMi()) {
            ShareprefrenceUtils.save(context, titleKey, pushKey, "mi_push");
        }
    }

    public static boolean isHw() {
        String str = Build.MANUFACTURER;
        // Upper-casing makes the comparison ignore the case of the manufacturer name.
        str = str.toUpperCase();
        return "HUAWEI".equals(str);
    }

    public static boolean isMi() {
        String str = Build.MANUFACTURER;
        str = str.toUpperCase();
        return "XIAOMI".equals(str);
    }

    public static boolean isClound() {
        String str = Build.MANUFACTURER;
        str = str.toUpperCase();
        // Unlike the other checks, this one matches the text anywhere inside the name.
        return (str != null) && (str.contains("HUDIE")) ;
    }
}
