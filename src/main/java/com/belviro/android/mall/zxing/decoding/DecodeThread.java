/*
 * Thread that creates its own Looper and DecodeHandler, building the decode hints once in the
 * constructor. getHandler waits on a latch until run has created the handler. A caller right after
 * start therefore waits instead of getting null, unless it is interrupted.
 */
package com.belviro.android.mall.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.belviro.android.mall.activity.MipcaActivityCapture;
import com.belviro.android.mall.zxing.view.ViewfinderResultPointCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：带自己的 Looper，DecodeHandler 在其中运行。
 */
final class DecodeThread extends Thread {
    private final MipcaActivityCapture activity;
    private final Map<DecodeHintType, Object> hints;
    private Handler handler;
    private final CountDownLatch handlerInitLatch;

    DecodeThread(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        // Counted down once in run, after the handler is assigned.
        handlerInitLatch = new CountDownLatch(1);
        hints = new EnumMap<>(DecodeHintType.class);
        // 未指定格式时识别二维码和常见的一维码
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            // The default is nine formats: QR Code and Data Matrix plus seven one-dimensional
            // types.
            decodeFormats = new Vector<>(EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                    BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                    BarcodeFormat.CODE_39, BarcodeFormat.CODE_128, BarcodeFormat.ITF));
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        // Without a charset hint, ZXing chooses the text encoding itself.
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // ZXing reports candidate points found while decoding to this callback, which is built on
        // the activity's viewfinder view.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
                new ViewfinderResultPointCallback(activity.getViewfinderView()));
    }

    Handler getHandler() {
        try {
            // If interrupted while waiting, the handler is returned as it stands, possibly still
            // null.
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // 继续返回当前的 handler
        }
        return handler;
    }

    @Override
    public void run() {
        // prepare must run before the handler is created on this thread's looper.
        Looper.prepare();
        handler = new DecodeHandler(Looper.myLooper(), activity, hints);
        handlerInitLatch.countDown();
        // Keeps processing messages until DecodeHandler quits the looper on QUIT.
        Looper.loop();
    }
}
