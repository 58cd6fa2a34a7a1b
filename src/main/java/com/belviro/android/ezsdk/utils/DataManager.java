/*
 * Singleton mapping device serials to verify codes, with an in-memory map in front of a private
 * SharedPreferences file. A read loads a serial from preferences once and caches the result; a
 * write updates the map at once and the file asynchronously.
 */
package com.belviro.android.ezsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belviro.android.common.activity.NewApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 记下各台设备的视频加密验证码 (按设备序列号)，存在 SharedPreferences 里，下次播放不用再输。
 */
public class DataManager {
    private static final String PREFS_NAME = "ez_device_verify_code";

    private static DataManager sInstance;

    /**
     * Also stores null for serials that have no code, so a missing code is not looked up again.
     */
    private final Map<String, String> mCache = new HashMap<>();
    private SharedPreferences mPreferences;

    private DataManager() {
    }

    public static synchronized DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    private SharedPreferences prefs(Context context) {
        if (mPreferences == null) {
            // Opened lazily; with no context it falls back to NewApplication.instance, and if both
            // are null it stays unopened and is tried again on the next call.
            Context ctx = context != null ? context : NewApplication.instance;
            if (ctx != null) {
                mPreferences = ctx.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            }
        }
        return mPreferences;
    }

    /**
     * @return 这台设备记下的验证码，没有时为 null
     */
    public synchronized String getDeviceSerialVerifyCode(String deviceSerial) {
        if (TextUtils.isEmpty(deviceSerial)) {
            return null;
        }
        // containsKey rather than a null check, because a cached null means the lookup already
        // happened and found nothing.
        if (mCache.containsKey(deviceSerial)) {
            return mCache.get(deviceSerial);
        }
        // Reads pass no context, relying on an earlier setter's context or on
        // NewApplication.instance.
        SharedPreferences preferences = prefs(null);
        String code = preferences == null ? null : preferences.getString(deviceSerial, null);
        // A null is cached even when preferences could not be opened, so later reads for this
        // serial return null until a setter stores a code.
        mCache.put(deviceSerial, code);
        return code;
    }

    /**
     * 记下 (verifyCode 为 null 时清掉) 这台设备的验证码
     */
    public synchronized void setDeviceSerialVerifyCode(Context context, String deviceSerial, String verifyCode) {
        if (TextUtils.isEmpty(deviceSerial)) {
            return;
        }
        // The cache is updated first, so reads see the new value even before apply finishes
        // writing the file.
        mCache.put(deviceSerial, verifyCode);
        SharedPreferences preferences = prefs(context);
        if (preferences != null) {
            if (verifyCode == null) {
                // apply writes in the background; an empty serial never reaches this point.
                preferences.edit().remove(deviceSerial).apply();
            } else {
                preferences.edit().putString(deviceSerial, verifyCode).apply();
            }
        }
    }
}
