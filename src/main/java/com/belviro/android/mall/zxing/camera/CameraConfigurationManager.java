/*
 * Works out camera settings for a portrait scanner. initFromCameraParameters records the screen
 * size and picks the supported preview size closest to the screen with width and height swapped.
 * setDesiredCameraParameters needs that choice made first; it applies the size, auto focus when
 * supported, and a 90-degree display rotation.
 */
package com.belviro.android.mall.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * 根据屏幕尺寸为相机挑选预览尺寸，并设置竖屏显示。
 */
final class CameraConfigurationManager {
    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        // 竖屏时相机的宽高与屏幕相反
        Point screenForCamera = new Point(screenResolution.y, screenResolution.x);
        cameraResolution = findBestPreviewSize(parameters, screenForCamera);
    }

    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        // Turns the landscape sensor image upright on a portrait screen.
        camera.setDisplayOrientation(90);
    }

    Point getScreenResolution() {
        return screenResolution;
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    private static Point findBestPreviewSize(Camera.Parameters parameters, Point screen) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // With no size list, the camera's current preview size is used.
        if (sizes == null || sizes.isEmpty()) {
            Camera.Size size = parameters.getPreviewSize();
            return new Point(size.width, size.height);
        }
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // The score is the summed width and height gap. For a 1920x1080 target, 1920x1080
            // scores 0 and 1280x720 scores 640 + 360 = 1000. On a tie the earlier size wins,
            // because the test is strict.
            long diff = Math.abs(size.width - screen.x) + Math.abs(size.height - screen.y);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return new Point(best.width, best.height);
    }
}
