/*
 * Stand-in for the camera vendor SDK (com.videogo), which is not rebuilt here: the live-video
 * player. No video service is reachable, so startRealPlay() reports a play failure to the
 * Handler (message 103 with an ErrorInfo), capture and recording return nothing.
 */
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.widget.CustomRect;

import java.util.Calendar;

public class EZPlayer {

    public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    public static final int MSG_REALPLAY_PLAY_FAIL = 103;

    private final String deviceSerial;
    private final int cameraNo;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;
    private boolean soundOpen;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public boolean startRealPlay() {
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_REALPLAY_PLAY_FAIL);
            msg.obj = new ErrorInfo(EZOpenSDK.ERROR_NOT_AVAILABLE, "live video is not available");
            msg.arg1 = EZOpenSDK.ERROR_NOT_AVAILABLE;
            handler.sendMessage(msg);
        }
        return false;
    }

    public boolean stopRealPlay() {
        return true;
    }

    public boolean openSound() {
        soundOpen = true;
        return true;
    }

    public boolean closeSound() {
        soundOpen = false;
        return true;
    }

    public long getStreamFlow() {
        return 0;
    }

    /** The device time of the frame shown; null while nothing plays. */
    public Calendar getOSDTime() {
        return null;
    }

    /** The frame shown; null while nothing plays. */
    public Bitmap capturePicture() {
        return null;
    }

    public boolean startLocalRecordWithFile(String path) {
        return false;
    }

    public boolean stopLocalRecord() {
        return true;
    }

    public void setDisplayRegion(boolean enable, CustomRect original, CustomRect current) throws BaseException {
        throw new BaseException("display region is not available", EZOpenSDK.ERROR_NOT_AVAILABLE);
    }

    public void release() {
        handler = null;
        surfaceHolder = null;
    }
}
