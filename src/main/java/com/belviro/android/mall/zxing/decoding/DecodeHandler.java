/*
 * Handles messages on the decode thread. DECODE takes a landscape preview frame with its width and
 * height, rotates its luminance plane to portrait, crops it to the scan frame through
 * CameraManager and runs ZXing on it. The outcome goes to the activity's handler as
 * DECODE_SUCCEEDED with the Result, or as DECODE_FAILED. QUIT stops this thread's looper.
 */
package com.belviro.android.mall.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belviro.android.mall.activity.MipcaActivityCapture;
import com.belviro.android.mall.zxing.camera.CameraManager;
import com.belviro.android.mall.zxing.camera.PlanarYUVLuminanceSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * 在解码线程中解一帧预览数据，结果发回 CaptureActivityHandler。
 */
final class DecodeHandler extends Handler {
    private final MipcaActivityCapture activity;
    private final MultiFormatReader multiFormatReader;

    DecodeHandler(Looper looper, MipcaActivityCapture activity, Map<DecodeHintType, Object> hints) {
        super(looper);
        this.activity = activity;
        multiFormatReader = new MultiFormatReader();
        // The hints fix the formats, the optional charset and the result-point callback for every
        // decode.
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DecodeMessages.DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case DecodeMessages.QUIT:
                // Here myLooper is the decode thread's looper, so quitting ends Looper.loop in
                // DecodeThread.run.
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    looper.quit();
                }
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        // 竖屏预览：先把横向的 YUV 亮度数据顺时针旋转 90 度
        byte[] rotatedData = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixel (x, y) moves to row x, column height - 1 - y; in a 4x2 frame, (0, 0) lands
                // at index 1 and (0, 1) at index 0. Only the width x height Y bytes are written,
                // and the rest of the new array stays zero.
                rotatedData[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // Swapping makes width and height describe the rotated image, matching the preview-space
        // framing rect.
        int tmp = width;
        width = height;
        height = tmp;

        Result rawResult = null;
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, width, height);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // 这一帧没有识别出二维码
            } finally {
                // Clears the reader's state after every attempt, whether it succeeded or not.
                multiFormatReader.reset();
            }
        }
        Handler handler = activity.getHandler();
        // Without a handler the result is dropped.
        if (handler == null) {
            return;
        }
        if (rawResult != null) {
            Message.obtain(handler, DecodeMessages.DECODE_SUCCEEDED, rawResult).sendToTarget();
        } else {
            Message.obtain(handler, DecodeMessages.DECODE_FAILED).sendToTarget();
        }
    }
}
