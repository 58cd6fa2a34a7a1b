/*
 * Takes a still picture from a running EZPlayer when the capture button is clicked, after checking
 * that external storage is usable and has enough room. The capture, shutter sound, JPEG save and
 * media scan run on a new background thread. A toast is then posted to the UI thread, and an
 * EzCaptureSuccess event carrying the saved path is sent on the default EventBus. The context
 * given to the constructor must be an Activity, because the thread casts it in order to post the
 * toast.
 */
package com.belviro.android.ezsdk.realplay.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZPlayer;
import com.videogo.util.MediaScanner;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.belviro.android.ezsdk.utils.AudioPlayUtil;
import com.belviro.android.ezsdk.utils.EZUtils;
import com.belviro.android.sensor.EzEventMsg;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class CameraPictureManager {

    private EZPlayer mEZPlayer;
    private Context mContext;

    /**
     * Reset to 0 on each click and set to 4 once a capture thread is started.
     */
    private int mCaptureDisplaySec = 0;
    private AudioPlayUtil mAudioPlayUtil = null;


    public CameraPictureManager(Context context, EZPlayer ezPlayer, AudioPlayUtil audioPlayUtil) {
        this.mContext = context;
        this.mEZPlayer = ezPlayer;
        this.mAudioPlayUtil = audioPlayUtil;
    }

    /**
     * 监控抓拍按钮点击处理.
     */

    public void onCapturePicBtnClick() {
        // The checks run in order: unusable storage, then remaining space below 10485760 (10 ×
        // 1024 × 1024), then a null player, which does nothing and shows no message.
        mCaptureDisplaySec = 0;
        if (!SDCardUtil.isSDCardUseable()) {
            Utils.showToast(mContext, R.string.remoteplayback_SDCard_disable_use);
        } else if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
            Utils.showToast(mContext, R.string.remoteplayback_capture_fail_for_memory);
        } else if (mEZPlayer != null) {
            mCaptureDisplaySec = 4;
            // Capture and file writing happen off the calling thread so the click returns at once;
            // all later work depends on the bitmap returned here, and a null bitmap skips
            // everything.
            Thread thr = new Thread() {
                @Override
                public void run() {
                    Bitmap bmp = mEZPlayer.capturePicture();
                    try {
                        if (bmp != null) {
                            mAudioPlayUtil
                                    .playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
                            Date date = new Date();
                            // The folder is named by four-digit year, month and day, and the file
                            // by 24-hour hour, minute, second and milliseconds, so two captures in
                            // the same millisecond get the same name.
                            final String path = Environment.getExternalStorageDirectory()
                                    + "/hongmeng/" + "CapturePicture/" + String.format("%tY", date)
                                    + String.format("%tm", date)
                                    + String.format("%td", date)
                                    + "/" + String.format("%tH", date)
                                    + String.format("%tM", date)
                                    + String.format("%tS", date)
                                    + String.format("%tL", date)
                                    + ".jpg";
                            if (TextUtils.isEmpty(path)) {
                                bmp.recycle();
                                // Setting bmp to null keeps the finally block from recycling it a
                                // second time.
                                bmp = null;
                                return;
                            }
                            EZUtils.saveCapturePictrue(path, bmp);
                            MediaScanner mMediaScanner = new MediaScanner(mContext);
                            mMediaScanner.scanFile(path, "jpg");
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A Toast must be shown from the UI thread, so it is posted
                                    // through the Activity; the message appends the full saved
                                    // path to the saved-to text.
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.already_saved_to_volume) + path, Toast.LENGTH_SHORT).show();
                                }
                            });
                            // Subscribers to EzCaptureSuccess receive the saved path in an event
                            // posted from this background thread.
                            EventBus.getDefault().post(new EzEventMsg.EzCaptureSuccess(path));
                        }
                    } catch (InnerException e) {
                        e.printStackTrace();
                    } finally {
                        // Recycling in finally frees the bitmap's pixels whether saving succeeds
                        // or an InnerException is caught.
                        if (bmp != null) {
                            bmp.recycle();
                            bmp = null;
                        }
                    }
                    super.run();
                }
            };
            thr.start();
        }
    }
}
