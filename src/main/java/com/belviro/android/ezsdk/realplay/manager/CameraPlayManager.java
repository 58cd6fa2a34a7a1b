/*
 * Wraps one EZPlayer to show a single camera's live stream and exposes the controls a real-play
 * screen needs. startRealPlay checks the network, creates the player once, sets the verify code
 * and handler, hands the player to both listeners, starts the stream, and then builds the picture
 * and record helpers around that same player. The integer mStatus is shared by every path: it
 * gates start and stop, the touch listener's zoom and drag, resume after onStop, and orientation
 * choice. A screen-off broadcast stops playback. Call registerReceiver before destory, and set the
 * play listener before startRealPlay, because the record helper keeps the listener it was given.
 */
package com.belviro.android.ezsdk.realplay.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.MotionEvent;

import com.example.com.belviro.R;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.ezsdk.utils.AudioPlayUtil;
import com.belviro.android.ezsdk.utils.DataManager;
import com.belviro.android.ezsdk.utils.ScreenOrientationHelper;
import com.belviro.android.sensor.EzEventMsg;

import org.greenrobot.eventbus.EventBus;

public class CameraPlayManager{


    public Context mContext;
    public EZPlayer mEZPlayer;

    public EZCameraInfo mCameraInfo;
    public EZDeviceInfo mDeviceInfo;

    public CameraRecordManager cameraRecordUtils;
    public CameraPictureManager cameraPictureUtils;


    /**
     * Holds the player's cumulative byte count from the previous rate reading; stopRealPlay resets
     * it to 0, so the next reading's delta is the whole value the player returns.
     */
    private long mStreamFlow=0; // stream rate, show nothing when start
    /**
     * Nothing in this class assigns 3; it only arrives through setStatus, yet zoom, drag,
     * zoom-change scaling and the sensor choice in updateOrientation all act only while it is 3.
     * onPlayResume also treats 5 as a resumable state.
     */
    private int mStatus=0; //status of playing: 0 init, 1 starting, 2 stopped, 3 playing, 4 paused

    /**
     * True from stop() until the next onPlayResume.
     */
    private boolean mIsOnStop=false; //false: normal, true: on stop

    private Handler mHandler;//handler
    private AudioPlayUtil mAudioPlayUtil=null; //audio play component

    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * 0 equals Configuration.ORIENTATION_UNDEFINED and means not forced; any other value makes
     * setOrientation return without doing anything.
     */
    private int mForceOrientation = 0; //current orietation forced by user
    private ScreenOrientationHelper mScreenOrientationHelper;


    /**
     * Non-null only between registerReceiver and destory.
     */
    private RealPlayBroadcastReceiver mBroadcastReceiver = null;


    private OnCameraInitLisenter onCameraInitLisenter;
    //to display intialize camera page success or fail
    private OnCameraPlayLisenter onCameraPlayLisenter;
    //to display real-play UI



    public CameraPlayManager(Context context, EZCameraInfo cameraInfo, EZDeviceInfo deviceInfo, Handler handler){
        mContext=context;

        mCameraInfo=cameraInfo;
        mDeviceInfo=deviceInfo;

        mHandler=handler;

        // The audio helper is fetched from the application instance rather than from the passed
        // context.
        mAudioPlayUtil =AudioPlayUtil.getInstance(NewApplication.instance);
    }

    /**
     * Listens for screen-off and user-present; destory must be called to unregister.
     */
    public void registerReceiver(){
        mBroadcastReceiver = new RealPlayBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Setting the field to null makes a second call a no-op instead of unregistering twice.
     */
    public void destory() {
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * Only ACTION_SCREEN_OFF is handled; a user-present intent falls through with no effect.
     */
    class RealPlayBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // stopRealPlay leaves status 2, which is then overwritten with 4 so that
                // onPlayResume restarts the stream when the screen returns.
                if (mStatus != 2){
                    stopRealPlay();
                    mStatus = 4;
                    if (onCameraPlayLisenter != null) {
                        onCameraPlayLisenter.setRealPlayStopUI();
                    }
                }
            }
        }
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setStatus(int status){
        mStatus = status;
    }

    public void setOnCameraPlayLisenter(OnCameraPlayLisenter lisenter){
        onCameraPlayLisenter = lisenter;
    }

    public interface OnCameraPlayLisenter{
        void setRealPlayStopUI();
        void setRealPlayFailUI(String strErrorString);//播放失败
        void portrait(boolean isRecording);
        void landscape(boolean isRecording);
        void fullScreen(boolean full);
        void updateRecordTime(int secondTime);
        void handleRecordSuccess(String record);
        void handleRecordFinish();
        void onEzPlayerInitSuccess(EZPlayer mEZPlayer);//开启播放成功回调
    }

    public void setOnCameraInitLisenter(OnCameraInitLisenter lisenter){
        onCameraInitLisenter = lisenter;
    }

    public interface OnCameraInitLisenter{
        void onEzPlayerInitSuccess(EZPlayer mEZPlayer);//创建播放器
    }

    /**
     * Returns early when already starting (1) or playing (3), so repeated calls do not open a
     * second stream.
     */
    public void startRealPlay(){
        LogUtil.debugLog("ezsdk", "startRealPlay");
        if (mStatus == 1 || mStatus == 3){
            return;
        }

        // A missing network only reports the failure; status is left unchanged.
        if (!ConnectionDetector.isNetworkAvailable(mContext)){
            if (onCameraPlayLisenter != null){
                onCameraPlayLisenter.setRealPlayFailUI(mContext.getString(R.string.realplay_play_fail_becauseof_network));
            }
            return;
        }

        // Marked as starting before the player is created, so a call made meanwhile returns at the
        // first guard.
        mStatus = 1;
        if (mCameraInfo != null){
            // The player is created once and reused on every later start.
            if (mEZPlayer == null) {//创建播放器
                mEZPlayer = NewApplication.getOpenSDK().createPlayer(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
            }

            if (mEZPlayer == null || mDeviceInfo == null) {
                return;
            }

            // For an encrypted device the verify code is looked up by serial number; without it
            // the stream cannot be decoded.
            if (mDeviceInfo.getIsEncrypt() == 1) {
                mEZPlayer.setPlayVerifyCode(DataManager.getInstance().getDeviceSerialVerifyCode(mCameraInfo.getDeviceSerial()));
            }

            // The caller's handler receives the player's messages.
            if (mHandler != null) {
                mEZPlayer.setHandler(mHandler);
            }

            /**
             * 1.监听后置播放器创建成功，开始激活播放界面
             */
            if (onCameraPlayLisenter != null) {
                if (mEZPlayer != null){
                    onCameraPlayLisenter.onEzPlayerInitSuccess(mEZPlayer);//开启播放成功回调
                }
            }

            // Both listeners receive the player before it starts, so they can attach it to the
            // display first.
            if (onCameraInitLisenter != null) {
                if (mEZPlayer != null){
                    onCameraInitLisenter.onEzPlayerInitSuccess(mEZPlayer);//创建播放器
                }
            }

            mEZPlayer.startRealPlay(); //调用SDK播放
        }

        // Fresh picture and record helpers are built on each start that reaches here, replacing
        // the old ones along with their recording state; this can also run when mCameraInfo is
        // null if a player exists from an earlier start.
        if (mEZPlayer != null) {
            cameraPictureUtils=new CameraPictureManager(mContext,mEZPlayer, mAudioPlayUtil);
            cameraRecordUtils=new CameraRecordManager(mContext,mEZPlayer,mAudioPlayUtil,mCameraInfo,onCameraPlayLisenter);
        }
    }

    /**
     * disconnect
     */
    public void stopRealPlay() {
        LogUtil.debugLog("ezsdk", "stopRealPlay");
        // Status is set to stopped first, then the timer is cancelled and any recording is
        // finished and saved before the player's stream stops.
        mStatus = 2;
        if (cameraRecordUtils!=null) {
            cameraRecordUtils.stopUpdateTimer();
        }

        if (mEZPlayer != null) {
            if (cameraRecordUtils!=null) {
                cameraRecordUtils.stopRealPlayRecord();
            }
            mEZPlayer.stopRealPlay();
        }

        mStreamFlow = 0;
    }

    public void onPlayResume(){
        // A device whose status is not 1 is reported as offline and any running play is stopped,
        // instead of trying to start.
        if (mCameraInfo != null && mDeviceInfo != null && mDeviceInfo.getStatus() != 1){
            if (mStatus != 2) {
                stopRealPlay();
            }

            if (onCameraPlayLisenter != null) {
                onCameraPlayLisenter.setRealPlayFailUI(mContext.getString(R.string.ez_add_device_failed_not_online));
            }
        } else if (mStatus == 0 || mStatus == 4 || mStatus == 5) {
            startRealPlay();
        }

        mIsOnStop = false;
    }


    public void pauseOrPlay(){
        // Any state other than stopped is stopped, so a stream paused this way stays at 2 and
        // onPlayResume does not restart it.
        if (mStatus != 2) {
            stopRealPlay();
        } else {
            startRealPlay();
        }
    }

    public void setmScreenOrientationHelper(ScreenOrientationHelper mScreenOrientationHelper) {
        this.mScreenOrientationHelper = mScreenOrientationHelper;
    }

    /**
     * on stop
     */
    public void stop() {
        // Unlike pauseOrPlay, this leaves status 4 so that onPlayResume starts the stream again.
        if (mStatus != 2) {
            mIsOnStop = true;
            stopRealPlay();//播放暂停
            mStatus = 4;

            if (mScreenOrientationHelper != null) {
                mScreenOrientationHelper.postOnStop();
            }
        }
    }



    public void onCapturePicBtnClick() {
        // Does nothing until a start has built the picture helper.
        if(cameraPictureUtils!=null) {
            cameraPictureUtils.onCapturePicBtnClick();
        }
    }


    public void onRecordBtnClick() {
        // Does nothing until a start has built the record helper.
        if(cameraRecordUtils!=null) {
            cameraRecordUtils.onRecordBtnClick();
        }

    }

    /**
     * get status on stop
     * @return
     */
    public boolean isOnStop() {
        return mIsOnStop;
    }


    /**
     * Returns null when no player exists; each call moves the baseline forward, so calls should
     * come at a steady one-second interval for the k/s figure to hold.
     */
    public String getPlayerFlowAndShow() {
        String strInfo = null;
        if (mEZPlayer != null) {
            long mCurrentStreamFlow = mEZPlayer.getStreamFlow();
            strInfo = updateRealPlayFlowTv(mCurrentStreamFlow);
        }

        return strInfo;
    }

    /**
     * real-time and unit
     */
    private String updateRealPlayFlowTv(long currentFlow) {
        // A drop in the counter, such as after a restart, is clamped to 0. Example: previous
        // 10240, current 30720 gives 20480 bytes, shown as "20.00 k/s ".
        long offset = currentFlow - mStreamFlow;
        if (offset < 0) {
            offset = 0;
        }
        float realFlow = offset / 1024.0f;

        String strUnit = "k/s ";
        String strInfo = String.format("%.2f " + strUnit, realFlow);
        mStreamFlow = currentFlow;

        return strInfo;
    }

    public CustomTouchListener getRealPlayTouchListener() {
        return mRealPlayTouchListener;
    }


    /**
     * Touch handling for the play surface; it calls back into this manager's zoom, drag and click
     * methods.
     */
    CustomTouchListener mRealPlayTouchListener = new CustomTouchListener() {
        @Override
        public boolean canZoom(float scale) {
            // Pinch zoom is allowed only while playing (3).
            if (mStatus != 3) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public boolean canDrag(int direction) {
            boolean bRet =false;
            // Each of directions 0 to 3 is allowed only while playing with a PTZ-capable device;
            // any other direction value returns false.
            if (mStatus == 3 && mEZPlayer != null &&  mDeviceInfo !=null) {
                if (direction == 0 || direction == 1) {
                    if (mDeviceInfo.isSupportPTZ()) {
                        bRet = true;
                    }
                } else if (direction == 2 || direction == 3) {
                    if (mDeviceInfo.isSupportPTZ()) {
                        bRet = true;
                    }
                }
            }
            return bRet;
        }

        @Override
        public void onSingleClick() {
            onRealPlaySvClick();
        }

        @Override
        public void onDoubleClick(MotionEvent e) {
        }

        @Override
        public void onZoom(float scale) {
            LogUtil.debugLog("ezsdk", "onZoom:" + scale);
            // Zoom is tracked only when the device reports zoom support.
            if (mEZPlayer != null && mDeviceInfo != null && mDeviceInfo.isSupportZoom()) {
                startZoom(scale);
            }
        }

        @Override
        public void onDrag(int direction, float xRate, float yRate) {
            LogUtil.debugLog("ezsdk", "onDrag:" + direction);
            if (mEZPlayer != null) {
                startDrag(direction, xRate, yRate);
            }
        }

        @Override
        public void onEnd(int what) {
            LogUtil.debugLog("ezsdk", "onEnd:" + what);
            if (mEZPlayer != null) {
                stopDrag(false);
            }
            if (mEZPlayer != null && mDeviceInfo != null && mDeviceInfo.isSupportZoom()) {
                stopZoom();
            }
        }

        @Override
        public void onZoomChange(float scale, CustomRect oRect, CustomRect curRect) {
            LogUtil.debugLog("ezsdk", "onZoomChange:" + scale);
            // Display-region scaling runs only when zoom cannot be tracked (no player, no device
            // info or no zoom support), and only while playing. Scales just above 1 are raised to
            // 1.1, e.g. 1.05 becomes 1.1.
            if ((mEZPlayer == null || mDeviceInfo == null || !mDeviceInfo.isSupportZoom())) {
                if(mStatus == 3){
                    if (scale > 1 && scale < 1.1) {
                        scale = 1.1f;
                    }
                    setPlayScaleUI(scale, oRect, curRect);
                }
            }
        }
    };

    /**
     * optional
     */
    public void startDrag(int direction, float xRate, float yRate) {

    }


    /**
     * optional
     */
    public void stopDrag(boolean bForce) {
    }

    /**
     * current zoom scale, 0 when not zooming
     */
    private float mZoomScale = 0;

    /**
     * zoom
     *
     * @param scale
     */
    private void startZoom(float scale) {
        // Only records and logs the zoom, never calling the player. Example: with 1.5 recorded
        // (zoom in), a new scale of 0.8 is the opposite direction, so 1.5 is cleared and 0.8
        // recorded; a new 1.8 keeps 1.5.
        if (mEZPlayer != null) {
            boolean bZoomIn = mZoomScale > 1.01;
            boolean bZoomIn2 = scale > 1.01;
            if (mZoomScale != 0 && bZoomIn != bZoomIn2) {
                LogUtil.debugLog("ezsdk", "startZoom stop:" + mZoomScale);
                mZoomScale = 0;
            }
            if (scale != 0 && (mZoomScale == 0 || bZoomIn != bZoomIn2)) {
                mZoomScale = scale;
                LogUtil.debugLog("ezsdk", "startZoom start:" + mZoomScale);
            }
        }
    }


    private void stopZoom() {
        // Clears the recorded zoom so the next startZoom records a fresh scale.
        if (mEZPlayer != null && mZoomScale != 0) {
            LogUtil.debugLog("ezsdk", "stopZoom stop:" + mZoomScale);
            mZoomScale = 0;
        }
    }

    /**
     * Last scale applied to the display; 1 means the full, unscaled picture.
     */
    private float mPlayScale = 1;


    /**
     * Scale 1 clears the display region; any other scale sets it from the two rectangles. An
     * unchanged scale returns null, though a repeated non-1 scale still updates the region so
     * panning follows. A new scale returns its first three characters plus "X": 1.5 gives "1.5X",
     * 2.25 gives "2.2X".
     */
    public String setPlayScaleUI(float scale, CustomRect oRect, CustomRect curRect) {
        String strInfo=null;
        if (scale == 1) {
            if (mPlayScale == scale) {
                return strInfo;
            }
            try {
                if (mEZPlayer != null) {
                    mEZPlayer.setDisplayRegion(false, null, null);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
        } else {
            if (mPlayScale == scale) {
                try {
                    if (mEZPlayer != null) {
                        mEZPlayer.setDisplayRegion(true, oRect, curRect);
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                return strInfo;
            }
            try {
                if (mEZPlayer != null) {
                    mEZPlayer.setDisplayRegion(true, oRect, curRect);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }

        mPlayScale = scale;

        String strScale = String.valueOf(scale);
        strInfo = strScale.subSequence(0, Math.min(3, strScale.length())) + "X";

        return strInfo;
    }


    private void onRealPlaySvClick() {
        // Posts the landscape-click event only while the device status is 1 and the stored
        // orientation is landscape.
        if (mCameraInfo != null && mEZPlayer != null
                && mDeviceInfo != null && mDeviceInfo.getStatus() == 1
                && mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            EventBus.getDefault().post(new EzEventMsg.EzLandscapeClick());
        }
    }

    public void setOrientation(int nSensor) {
        // A forced orientation blocks every sensor change requested here.
        if (mForceOrientation != 0) {
            LogUtil.debugLog("ezsdk", "setOrientation mForceOrientation:" + mForceOrientation);
            return;
        }
        if (mScreenOrientationHelper != null) {
            // Only the sensor value turns rotation on; any other value, portrait included, turns
            // it off.
            if (nSensor == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                mScreenOrientationHelper.enableSensorOrientation();
            } else {
                mScreenOrientationHelper.disableSensorOrientation();
            }
        }
    }

    public void setForceOrientation(int forceOrientation) {
        // Only a change is acted on. A non-zero force rotates the screen if it differs from
        // mOrientation and then locks the sensor; 0 falls back to the status-based choice in
        // updateOrientation.
        if (mForceOrientation == forceOrientation) {
            LogUtil.debugLog("ezsdk", "setForceOrientation no change");
            return;
        }
        mForceOrientation = forceOrientation;
        if (mScreenOrientationHelper != null) {
            if (mForceOrientation != Configuration.ORIENTATION_UNDEFINED) {
                if (mForceOrientation != mOrientation) {
                    if (mForceOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        mScreenOrientationHelper.portrait();
                    } else {
                        mScreenOrientationHelper.landscape();
                    }
                }
                mScreenOrientationHelper.disableSensorOrientation();
            } else {
                updateOrientation();
            }
        }
    }

    public void updateOrientation() {
        // While playing, rotation follows the sensor; otherwise portrait stays locked and
        // landscape keeps the sensor on.
        if (mStatus == 3) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }


    /**
     * Callers must keep this in step with the real configuration, since clicks, forcing and the
     * operator UI all read it.
     */
    public void setmOrientation(int mOrientation) {
        this.mOrientation = mOrientation;
    }

    /**
     * update UI of landscape
     */
    public void updateOperatorUI() {
        // The portrait and landscape callbacks need the record helper, so before the first
        // successful start only fullScreen is reported.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            updateOrientation();      //restore
            if (onCameraPlayLisenter != null) {
                onCameraPlayLisenter.fullScreen(false);
                if (cameraRecordUtils != null) {
                    onCameraPlayLisenter.portrait(cameraRecordUtils.isRecording());
                }
            }
        } else {
            if (onCameraPlayLisenter != null) {
                onCameraPlayLisenter.fullScreen(true);
                if (cameraRecordUtils != null) {
                    onCameraPlayLisenter.landscape(cameraRecordUtils.isRecording());
                }
            }
        }
    }

}
