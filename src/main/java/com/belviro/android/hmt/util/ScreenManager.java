/*
 * Reads and writes the system-wide brightness settings through the application's content resolver,
 * and the brightness of a single activity window. Each system write is followed by notifyChange on
 * that setting's URI, so registered observers see the new value. Window brightness affects only
 * that window and needs no such step.
 */
package com.belviro.android.hmt.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.belviro.android.common.activity.NewApplication;

/**
 * 系统亮度、页面亮度的获取与设置
 */

public class ScreenManager {

    public static PowerManager mPowerManager;
    public static PowerManager.WakeLock mWakeLock;

    /**
     * 获得系统亮度模式
     *
     * @return 0-手动 1-自动，获取失败为-1
     */
    public static int getScreenMode() {
        int screenMode;
        try {
            // Reads through NewApplication.instance, so the application must exist before any
            // call; a missing setting yields -1 rather than an exception.
            screenMode = Settings.System.getInt(NewApplication.instance.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            screenMode = -1;
        }
        return screenMode;
    }

    /**
     * 获得系统当前亮度
     *
     * @return  0--255
     */
    public static int getScreenBrightness() {
        int nowBrightnessValue;
        try {
            // Same pattern as getScreenMode: -1 means the setting could not be read, so callers
            // must check for it before treating the value as 0 to 255.
            nowBrightnessValue = Settings.System.getInt(NewApplication.instance.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            nowBrightnessValue = -1;
        }
        return nowBrightnessValue;
    }

    /**
     * 设置系统亮度模式
     *
     * @param mode 0-手动 1-自动
     */
    public static void setScreenMode(int mode) {
        try {
            // Writing system settings needs the write-settings permission. Any failure, including
            // a refused write, is printed and swallowed, so the caller gets no signal.
            Settings.System.putInt(NewApplication.instance.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);

            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
            NewApplication.instance.getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置系统亮度
     *  @param brightnessValue   0--255
     */
    public static void setScreenBrightness(int brightnessValue) {
        // Unlike setScreenMode there is no try block, so an exception from putInt reaches the
        // caller and the notify step is skipped.
        Settings.System.putInt(NewApplication.instance.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessValue);

        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        NewApplication.instance.getContentResolver().notifyChange(uri, null);
    }

    /**
     * 设置页面亮度
     * @param brightnessValue  0.0f ~ 1.0f
     */
    public static void setActivityBrightness(float brightnessValue, Activity activity) {
         //拿到window
        Window window = activity.getWindow();
        //得到属性集合
        WindowManager.LayoutParams lp = window.getAttributes();
        //取值0.0f-1.0f，小于0表示跟随系统亮度
        lp.screenBrightness = brightnessValue;
        // The edited params take effect on screen only once they are written back through
        // setAttributes.
        window.setAttributes(lp);
    }

    /**
     * 获得页面亮度
     * @return brightnessValue  0.0f ~ 1.0f
     */
    public static float getActivityBrightness(Activity activity) {
        //拿到window
        Window window = activity.getWindow();
        //得到属性集合
        WindowManager.LayoutParams lp = window.getAttributes();
        //取值0.0f-1.0f，小于0表示跟随系统亮度
        return lp.screenBrightness;
    }

    public static void openKeepScreenOn(Context context) {
    }

    public static void openKeepScreenOff(Context context) {
    }
}
