/*
 * Records the live stream of the EZPlayer it is given to a time-named mp4 on external storage,
 * toggled by onRecordBtnClick after checking that the card is usable and has at least 10 MB free.
 * While recording, a one-second Timer reads the player's on-screen time and counts each change as
 * one recorded second, reporting the count to the listener. stopRealPlayRecord stops the local
 * recording, scans the file into the media library and cancels the timer. mIsRecording guards
 * these paths, so stopping while idle does nothing. The timer task runs on the Timer's own thread,
 * so updateRecordTime is called from there.
 */
package com.belviro.android.ezsdk.realplay.manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.util.MediaScanner;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.belviro.android.ezsdk.utils.AudioPlayUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CameraRecordManager{


    private Context mContext;
    private EZPlayer mEZPlayer;
    private EZCameraInfo mCameraInfo;

    private int mCaptureDisplaySec = 0; //duration of capturing
    private boolean mIsRecording=false;//whether is current recording

    private AudioPlayUtil mAudioPlayUtil=null; //audio play component

    private CameraPlayManager.OnCameraPlayLisenter onCameraPlayLisenter;

    private String mRecordTime = null;//record time
    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;
    /**
     * Counts changes in the player's on-screen time, not ticks of the timer.
     */
    private int mRecordSecond = 0;

    private String strRecordFile;


    public CameraRecordManager(Context context, EZPlayer ezPlayer, AudioPlayUtil audioPlayUtil,EZCameraInfo cameraInfo, CameraPlayManager.OnCameraPlayLisenter lisenter){


        this.mContext=context;
        this.mEZPlayer=ezPlayer;
        this.mCameraInfo=cameraInfo;
        this.onCameraPlayLisenter=lisenter;
        this.mAudioPlayUtil=audioPlayUtil;

    }




    public boolean isRecording(){
        return mIsRecording;
    }



    /**
     * start or stop recording
     */
    public void onRecordBtnClick() {
        if (mIsRecording) {
            stopRealPlayRecord();
        } else {
            if (!SDCardUtil.isSDCardUseable()){
                Utils.showToast(mContext, R.string.remoteplayback_SDCard_disable_use);
                return;
            }

            // at least 10 MB free space needed
            if (SDCardUtil.getSDCardRemainSize() < 10485760L){
                Utils.showToast(mContext, R.string.remoteplayback_record_fail_for_memory);
                return;
            }

            if (mEZPlayer != null) {
                mCaptureDisplaySec = 4;
                mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
                Date date = new Date();
                // The folder is named year, month and day, and the file hour, minute, second and
                // milliseconds; a recording at 14:05:09.123 becomes 140509123.mp4.
                strRecordFile =  Environment.getExternalStorageDirectory()
                        + "/hongmeng/Records/"
                        + String.format("%tY", date) + String.format("%tm", date) + String.format("%td", date) + "/"
                        + String.format("%tH", date) + String.format("%tM", date) + String.format("%tS", date) +String.format("%tL", date) ;

                strRecordFile += ".mp4";
                // On success the listener receives the path, the timer starts and the second count
                // resets; on failure handleRecordFail runs.
                if (mEZPlayer.startLocalRecordWithFile(strRecordFile)) {
                        Toast.makeText(mContext, "正在录像...", Toast.LENGTH_SHORT).show();

                    if(onCameraPlayLisenter!=null && strRecordFile!=null) {
                        onCameraPlayLisenter.handleRecordSuccess(strRecordFile);
                    }
                    startUpdateTimer();
                    mIsRecording = true;
                    mRecordSecond = 0;
                } else {
                    // mIsRecording is still false here, so only the failure toast is shown.
                    handleRecordFail();
                }
            }
        }
    }



    /**
     * save file
     */
    public void stopRealPlayRecord() {
        // Does nothing unless a recording is running; the local record is stopped before the media
        // scan so the scan sees the finished file.
        if (mEZPlayer != null && mIsRecording) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.already_saved_to_volume), Toast.LENGTH_SHORT).show();
                //saved
                if(onCameraPlayLisenter!=null ){
                    onCameraPlayLisenter.handleRecordFinish();
                }
                mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
                mEZPlayer.stopLocalRecord();
                MediaScanner mMediaScanner = new MediaScanner(mContext);
                mMediaScanner.scanFile(strRecordFile, "mp4");
                stopUpdateTimer();
                mCaptureDisplaySec = 0;
                mIsRecording = false;
        }
    }


    /**
     * start timer, record time
     */
    public  void startUpdateTimer() {
        // Any earlier timer is cancelled first, so a restart never leaves two timers counting.
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        //real-time
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mEZPlayer != null && mIsRecording) {
                    Calendar oCalendar = mEZPlayer.getOSDTime();
                    if (oCalendar != null) {
                        String strPlayTime = Utils.OSD2Time(oCalendar);
                        // A tick that reads the same on-screen time as the last tick does not
                        // count, so a repeated second is not counted twice.
                        if (!TextUtils.equals(strPlayTime, mRecordTime)) {
                            mRecordSecond++;
                            mRecordTime = strPlayTime;
                        }
                    }
                    if(onCameraPlayLisenter!=null) {
                        onCameraPlayLisenter.updateRecordTime(mRecordSecond);
                    }
                }
            }
        };
        // First run immediately, then every 1000 ms.
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
    }


    public  void stopUpdateTimer() {
        // Safe to call repeatedly; each timer and task is cancelled only once and then cleared.
        mCaptureDisplaySec = 4;
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }

    private void handleRecordFail() {
        Utils.showToast(mContext, R.string.remoteplayback_record_fail);

        if (mIsRecording) {
            stopRealPlayRecord();
        }
    }



}
