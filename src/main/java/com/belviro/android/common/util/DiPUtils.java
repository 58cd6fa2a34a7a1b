/*
 * Converts between dp and pixels with the screen density, adding 0.5 before the int cast so
 * positive results round to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 +
 * 0.5, which is 28.
 */
package com.belviro.android.common.util;

import android.content.Context;

/**
 * dp / px conversion.
 */
public class DiPUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int Dp2Px(Context context, float dp) {
        return dip2px(context, dp);
    }
}
