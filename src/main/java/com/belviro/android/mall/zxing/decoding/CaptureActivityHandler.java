/*
 * Runs the scanning loop on the main thread. The constructor starts the decode thread and the
 * preview, then requestPreviewFrame hands frames to the decode thread. Each DECODE_FAILED asks for
 * another frame, while DECODE_SUCCEEDED stops the loop and passes the result to the activity until
 * RESTART_PREVIEW resumes it. The state field gates these steps, and quitSynchronously shuts down
 * the loop and the decode thread.
 */
package com.belviro.android.mall.zxing.decoding;

import android.os.Handler;
import android.os.Message;

import com.belviro.android.mall.activity.MipcaActivityCapture;
import com.belviro.android.mall.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * 扫码界面的主线程 Handler：开始预览，循环请求预览帧交给解码线程，
 * 解码成功后交给 MipcaActivityCapture.handleDecode。
 */
public final class CaptureActivityHandler extends Handler {
    private final MipcaActivityCapture activity;
    private final DecodeThread decodeThread;
    /**
     * PREVIEW while frames are being requested, SUCCESS after a result, DONE once quit.
     */
    private State state;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet);
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its guard.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case DecodeMessages.AUTO_FOCUS:
                // 预览中持续对焦
                if (state == State.PREVIEW) {
                    // Acts only in PREVIEW, so after a success or a quit the delayed focus message
                    // ends the focus loop.
                    CameraManager.get().requestAutoFocus(this, DecodeMessages.AUTO_FOCUS);
                }
                break;
            case DecodeMessages.RESTART_PREVIEW:
                // Ignored unless the last state was SUCCESS.
                restartPreviewAndDecode();
                break;
            case DecodeMessages.DECODE_SUCCEEDED:
                state = State.SUCCESS;
                activity.handleDecode((Result) message.obj);
                break;
            case DecodeMessages.DECODE_FAILED:
                // 没有识别出来，继续请求下一帧
                state = State.PREVIEW;
                // decodeThread.getHandler() may block until the decode thread has created its
                // handler.
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DecodeMessages.DECODE);
                break;
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        // Stopping the preview clears pending camera callbacks before the decode thread is told to
        // quit.
        CameraManager.get().stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), DecodeMessages.QUIT);
        quit.sendToTarget();
        try {
            // Waits at most 500 ms for the decode looper to exit.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // 继续清理
        }
        // Drops results the decode thread posted before quitting, so none are handled afterwards.
        removeMessages(DecodeMessages.DECODE_SUCCEEDED);
        removeMessages(DecodeMessages.DECODE_FAILED);
    }

    /**
     * 重新开始预览和解码，用于扫码结果处理完后继续扫描。
     */
    public void restartPreviewAndDecode() {
        // The guard keeps repeated calls from issuing duplicate frame and focus requests while
        // already previewing.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DecodeMessages.DECODE);
            CameraManager.get().requestAutoFocus(this, DecodeMessages.AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
