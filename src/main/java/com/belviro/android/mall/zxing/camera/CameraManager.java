/*
 * Process-wide holder for the scanner camera: init creates it, and get returns null until init has
 * run. The expected order is openDriver, then startPreview, then one-shot requestPreviewFrame and
 * requestAutoFocus calls, then stopPreview and closeDriver. The one-shot calls deliver their
 * results as Messages to the given handlers. The first openDriver fixes the screen and preview
 * sizes for the life of the manager, and the framing rectangles are computed from them once and
 * cached.
 */
package com.belviro.android.mall.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的相机管理(单例)：打开和关闭相机、开始和停止预览、请求一帧预览与自动对焦，
 * 并计算屏幕中间的扫描框。
 */
public final class CameraManager {
    /**
     * Bounds in pixels on the side of the square scan frame.
     */
    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 900;
    /** 自动对焦的间隔 */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    /**
     * Created by the first init call; later init calls keep that instance and its context.
     */
    private static CameraManager cameraManager;

    private final CameraConfigurationManager configManager;
    private Camera camera;
    private Rect framingRect;
    private Rect framingRectInPreview;
    /**
     * Set once, so the sizes are measured only on the first open, even after closeDriver.
     */
    private boolean initialized;
    private boolean previewing;

    /**
     * Each handler field holds the target of the single pending request. It is cleared when the
     * message is sent or the preview stops.
     */
    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.configManager = new CameraConfigurationManager(context);
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        // Does nothing while a camera is already open.
        if (camera == null) {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("camera not available");
            }
            camera.setPreviewDisplay(holder);
            if (!initialized) {
                initialized = true;
                configManager.initFromCameraParameters(camera);
            }
            // Parameters are applied on each open, using the sizes chosen at the first one.
            configManager.setDesiredCameraParameters(camera);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Removes any pending frame callback before stopping. Nulling the handlers keeps late
            // callbacks from posting messages.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * 请求一帧预览数据，数据到达后以 message 发给 handler(obj 为数据，arg1/arg2 为宽高)。
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            // The callback delivers a single frame, so a new request is needed for each further
            // frame.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Point cameraResolution = configManager.getCameraResolution();
                    if (previewHandler != null) {
                        // arg1 and arg2 carry the chosen preview size in the camera's landscape
                        // orientation, not the screen's.
                        Message msg = previewHandler.obtainMessage(previewMessage, cameraResolution.x,
                                cameraResolution.y, data);
                        msg.sendToTarget();
                        // Clearing the handler makes each request produce at most one message.
                        previewHandler = null;
                    }
                }
            });
        }
    }

    /**
     * 请求一次自动对焦，对焦结束后隔一段时间以 message 发给 handler。
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (autoFocusHandler != null) {
                            Message msg = autoFocusHandler.obtainMessage(autoFocusMessage, success);
                            // The focus result travels as the message object; the receiver decides
                            // whether to request focus again.
                            autoFocusHandler.sendMessageDelayed(msg, AUTO_FOCUS_INTERVAL_MS);
                            autoFocusHandler = null;
                        }
                    }
                });
            } catch (RuntimeException e) {
                // 部分设备不支持自动对焦
            }
        }
    }

    /**
     * 屏幕中间的正方形扫描框(屏幕坐标)。
     */
    public Rect getFramingRect() {
        Point screenResolution = configManager.getScreenResolution();
        // Null until openDriver has run once.
        if (screenResolution == null) {
            return null;
        }
        if (framingRect == null) {
            // The square side is five eighths of the screen width, clamped to 240..900. A
            // 1080x1920 screen gives a side of 675, left (1080 - 675) / 2 = 202 and top (1920 -
            // 675) / 3 = 415, so the frame is (202, 415, 877, 1090).
            int size = screenResolution.x * 5 / 8;
            if (size < MIN_FRAME_SIZE) {
                size = MIN_FRAME_SIZE;
            } else if (size > MAX_FRAME_SIZE) {
                size = MAX_FRAME_SIZE;
            }
            int leftOffset = (screenResolution.x - size) / 2;
            // Dividing by 3 instead of 2 puts the frame above the centre.
            int topOffset = (screenResolution.y - size) / 3;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + size, topOffset + size);
        }
        return framingRect;
    }

    /**
     * 扫描框换算到预览图像坐标(竖屏时预览图像的宽高与屏幕相反)。
     */
    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            Point cameraResolution = configManager.getCameraResolution();
            Point screenResolution = configManager.getScreenResolution();
            if (frame == null || cameraResolution == null) {
                return null;
            }
            Rect rect = new Rect(frame);
            // Horizontal screen coordinates scale by the preview height, because after rotation
            // that is the image width. With a 1280x720 preview on a 1080x1920 screen, left 202
            // becomes 202 * 720 / 1080 = 134 and top 415 becomes 415 * 1280 / 1920 = 276.
            rect.left = rect.left * cameraResolution.y / screenResolution.x;
            rect.right = rect.right * cameraResolution.y / screenResolution.x;
            rect.top = rect.top * cameraResolution.x / screenResolution.y;
            rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * 由竖屏旋转后的预览数据生成扫描框区域的亮度源。
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        // Clamping keeps left + w within width and top + h within height, so the crop fits the
        // frame actually passed in.
        int left = Math.max(0, Math.min(rect.left, width - 1));
        int top = Math.max(0, Math.min(rect.top, height - 1));
        int w = Math.min(rect.width(), width - left);
        int h = Math.min(rect.height(), height - top);
        return new PlanarYUVLuminanceSource(data, width, height, left, top, w, h);
    }
}
