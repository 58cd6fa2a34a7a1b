/*
 * Stand-in for the camera vendor SDK (com.videogo), which is not rebuilt here: 
 * the small helpers of the player screens (play view size, toasts, OSD time, error text).
 */
package com.videogo.util;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utils {

    /**
     * The size of the play view for a picture of the given height/width ratio: in portrait the
     * local size, otherwise as large as fits the screen, centred.
     */
    public static RelativeLayout.LayoutParams getPlayViewLp(float ratio, int orientation, int localWidth,
                                                            int localHeight, int screenWidth, int screenHeight) {
        int width;
        int height;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = localWidth;
            height = ratio > 0 ? (int) (localWidth * ratio) : localHeight;
        } else {
            width = screenWidth;
            height = ratio > 0 ? (int) (screenWidth * ratio) : screenHeight;
            if (height > screenHeight && ratio > 0) {
                height = screenHeight;
                width = (int) (screenHeight / ratio);
            }
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        return lp;
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** The time of day of the OSD calendar, "HH:mm:ss". */
    public static String OSD2Time(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(calendar.getTime());
    }

    /** The text of resId followed by the error code. */
    public static String getErrorTip(Context context, int resId, int errorCode) {
        String text = context.getString(resId);
        return errorCode != 0 ? text + " (" + errorCode + ")" : text;
    }
}
