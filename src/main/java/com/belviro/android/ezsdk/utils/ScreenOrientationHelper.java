/*
 * Connects the full-screen and landscape-back buttons to landscape() and portrait(), and owns an
 * OrientationEventListener that maps device tilt to portrait or one of the two landscapes. The
 * listener acts only while mSensorEnabled is true and system auto-rotate is on. A manual switch
 * sets mManualOrientation, so sensor readings are ignored until the phone is held in the same kind
 * of orientation the user chose; after that, the sensor takes control again. The listener starts
 * disabled: enableSensorOrientation turns it on, and disableSensorOrientation or postOnStop turns
 * it off.
 */
package com.belviro.android.ezsdk.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;

import com.videogo.widget.CheckTextButton;

/**
 * 播放页的横竖屏切换：全屏按钮转横屏，横屏的返回按钮转回竖屏；
 * 打开重力感应时，随手机方向自动转 (系统关了自动旋转时不转)。
 */
public class ScreenOrientationHelper {

    private final Activity mActivity;
    private final CheckTextButton mFullScreenButton;
    private final CheckTextButton mLandscapeBackButton;
    /**
     * Bound to the main looper, so the posted disable runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OrientationEventListener mOrientationListener;
    /**
     * Also checked inside the callback, so readings that arrive after disabling are ignored.
     */
    private boolean mSensorEnabled = false;
    /**
     * 手动转屏后，等手机真的转到同一方向再把方向交还给感应器
     */
    private int mManualOrientation = -1;

    public ScreenOrientationHelper(Activity activity, CheckTextButton fullScreenButton, CheckTextButton landscapeBackButton) {
        mActivity = activity;
        mFullScreenButton = fullScreenButton;
        mLandscapeBackButton = landscapeBackButton;
        // Either button may be null; clicks and setChecked are then skipped for it.
        if (mFullScreenButton != null) {
            mFullScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    landscape();
                }
            });
        }
        if (mLandscapeBackButton != null) {
            mLandscapeBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    portrait();
                }
            });
        }
        mOrientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                // ORIENTATION_UNKNOWN arrives when the device lies flat; auto-rotate is re-read on
                // every event, so changing the system setting takes effect at once.
                if (orientation == ORIENTATION_UNKNOWN || !mSensorEnabled || !isAutoRotateOn()) {
                    return;
                }
                int requested;
                // Only these bands act: 0–29 or 331–359 give portrait, 61–119 reverse landscape,
                // 241–299 landscape. Readings such as 45, 180 or 330 leave the orientation
                // unchanged, which adds hysteresis between bands.
                if ((orientation >= 0 && orientation < 30) || orientation > 330) {
                    requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (orientation > 60 && orientation < 120) {
                    requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if (orientation > 240 && orientation < 300) {
                    requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    return;
                }
                // For example, after a tap on full screen while the phone is upright, readings
                // near 10 are ignored. A reading of 270 (or 90) is landscape kind, so the flag
                // clears and the sensor takes over from then on.
                if (mManualOrientation != -1) {
                    boolean sameKind = isLandscape(mManualOrientation) == isLandscape(requested);
                    if (!sameKind) {
                        return;
                    }
                    mManualOrientation = -1;
                }
                // Events arrive continually, so the activity is asked to change only when the
                // result differs.
                if (mActivity.getRequestedOrientation() != requested) {
                    mActivity.setRequestedOrientation(requested);
                }
            }
        };
    }

    private static boolean isLandscape(int orientation) {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

    private boolean isAutoRotateOn() {
        try {
            // A missing setting counts as auto-rotate off.
            return Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    /**
     * 转为竖屏
     */
    public void portrait() {
        // The flag blocks the sensor until the phone is actually held upright; both buttons are
        // unchecked to match portrait.
        mManualOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (mFullScreenButton != null) {
            mFullScreenButton.setChecked(false);
        }
        if (mLandscapeBackButton != null) {
            mLandscapeBackButton.setChecked(false);
        }
    }

    /**
     * 转为横屏
     */
    public void landscape() {
        // Always requests normal landscape, never reverse; both buttons are checked to match.
        mManualOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (mFullScreenButton != null) {
            mFullScreenButton.setChecked(true);
        }
        if (mLandscapeBackButton != null) {
            mLandscapeBackButton.setChecked(true);
        }
    }

    /**
     * 随手机方向自动转屏
     */
    public void enableSensorOrientation() {
        mSensorEnabled = true;
        // The flag is set even on devices that cannot detect orientation, but the listener is only
        // enabled when detection is possible.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
    }

    /**
     * 停止自动转屏，保持当前方向
     */
    public void disableSensorOrientation() {
        mSensorEnabled = false;
        // The listener is disabled whether or not it was ever enabled.
        mOrientationListener.disable();
    }

    /**
     * 页面停止时调用：稍后关掉方向感应，免得后台还在转屏
     */
    public void postOnStop() {
        // The disable is queued on the main thread and runs after messages already waiting there,
        // not inside the caller's onStop.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                disableSensorOrientation();
            }
        });
    }
}
