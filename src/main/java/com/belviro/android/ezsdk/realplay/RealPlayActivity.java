/*
 * Shows a live camera stream on a SurfaceView and hosts its controls: play or pause, snapshot,
 * recording, sound and pan-tilt direction. initIntent reads the camera and device info from the
 * Intent and wires a ReceiveEzPlayerMessageHandler whose callbacks move the screen between
 * loading, success and failure states. It also builds the CameraPlayManager that drives playback
 * and calls back through OnCameraPlayLisenter with the player, record progress and orientation
 * changes. onEzPlayerInitSuccess and the surface callbacks keep the current surface attached to
 * the player. EventBus events on the main thread update the direction arrow, the landscape prompt
 * bar and the snapshot preview, while a one-second Timer refreshes the flow text.
 */
package com.belviro.android.ezsdk.realplay;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.CustomTouchListener;
import com.belviro.android.ezsdk.EzBaseActivity;
import com.belviro.android.ezsdk.realplay.manager.CameraPlayManager;
import com.belviro.android.ezsdk.realplay.manager.CloundControlManager;
import com.belviro.android.ezsdk.receiver.ReceiveEzPlayerMessageHandler;
import com.belviro.android.ezsdk.regist.ActivityUtils;
import com.belviro.android.ezsdk.utils.DataManager;
import com.belviro.android.ezsdk.utils.ScreenOrientationHelper;
import com.belviro.android.ezsdk.utils.VerifyCodeInput;
import com.belviro.android.sensor.EzEventMsg;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实况播放界面
 */
public class RealPlayActivity extends EzBaseActivity implements SurfaceHolder.Callback, CameraPlayManager.OnCameraPlayLisenter {


    /**
     * Views bound by ButterKnife from activity_real_play; they are valid only after binding, which
     * is why several later methods null-check them before use.
     */
    @BindView(R.id.text_top_title)
    TextView topTitle;// 显示标题内容
    @BindView(R.id.sv_real_play)
    SurfaceView svRealPlay;
    @BindView(R.id.top_title)
    RelativeLayout rlTop;

    @BindView(R.id.fullscreen)
    CheckTextButton mFullscreenButton;

    @BindView(R.id.rl_control)
    RelativeLayout rlControl;

    @BindView(R.id.realplay_ptz_direction_iv)
    ImageView mRealPlayPtzDirectionIv;

    /**
     * Touch listener supplied by the play manager in initIntent; setRealPlaySvLayout calls it
     * without a null check, so it must be set before that method runs.
     */
    private CustomTouchListener realPlayTouchListener;

    @BindView(R.id.rl_land_capture)
    RelativeLayout rlLandCapture;

    @BindView(R.id.iv_land_capture)
    ImageView landCapture;

    @BindView(R.id.title_bar_landscape)
    RelativeLayout titleBarLandscape;
    @BindView(R.id.landscape_back)
    CheckTextButton landscapeBack;
    @BindView(R.id.landscape_title)
    TextView landscapeTitle;

    // 云台控制相关
    @BindView(R.id.clound_control)
    GridLayout cloundControlContainer;

    /**
     * Margin between the direction arrow and the edge of the video, used by setParams for
     * whichever side the arrow is placed on.
     */
    @BindDimen(R.dimen.dimen7)
    int cloundMargin;
    @BindView(R.id.realplay_loading_rl)
    RelativeLayout realplayLoadingRl;
    @BindView(R.id.realplay_loading)
    ImageView realplayLoading;
    /**
     * Frame animation shown while loading; it is set to null after stopping, so stopLoadingAnim
     * does nothing on a second call.
     */
    private AnimationDrawable animWaiting;
    @BindView(R.id.realplay_tip_tv)
    TextView realplayTipTv;
    @BindView(R.id.realplay_play_iv)
    ImageView realplayPlayIv;

    @BindView(R.id.realplay_prompt_rl)
    RelativeLayout realplayPromptRl;

    /**
     * Latest surface holder; it is set by the surface callbacks and read by onEzPlayerInitSuccess,
     * so the player gets whichever surface exists when it is created.
     */
    private SurfaceHolder mRealPlaySh;

    private LocalInfo mLocalInfo = null;
    private EZCameraInfo mCameraInfo;
    private EZDeviceInfo mDeviceInfo;
    // 质量模式
    private EZConstants.EZVideoLevel mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
    /**
     * Receives player messages and also serves as the Handler for every delayed UI task in this
     * class, including the pending message 204 that is removed before each resend.
     */
    private ReceiveEzPlayerMessageHandler mHandler = new ReceiveEzPlayerMessageHandler();
    /**
     * Created in initIntent and null before that, which is why lifecycle methods and click
     * handlers check it first.
     */
    private CameraPlayManager recordUtils; //录像--抓图--播放播放功能工具类

    // 单独抽出加密
    private String mVerifyCode;
    /**
     * Lets the first verify-code prompt open without an error toast; every later prompt shows the
     * error text first.
     */
    private boolean isFrist = true;

    // 顶部选项
    @BindView(R.id.middle_selections)
    LinearLayout middleSelections;

    @BindView(R.id.camera_picture_img)
    TextView cameraPicture;
    @BindView(R.id.camera_video_img)
    TextView cameraVideo;
    @BindView(R.id.iv_camera_picture_img)
    ImageView ivCameraPictureImg;
    @BindView(R.id.iv_camera_video_img)
    ImageView ivCameraVideoImg;
    @BindView(R.id.iv_voice_volume_img)
    ImageView ivVoiceVolumeImg;
    @BindView(R.id.voice_volume_img)
    TextView voiceVolume;
    @BindView(R.id.power_off)
    RelativeLayout powerOffRl;
    @BindView(R.id.iv_clound_control)
    ImageView ivCloundControl;


    //录像提示
    @BindView(R.id.realplay_record_ly)
    LinearLayout mRealPlayRecordLy;
    @BindView(R.id.realplay_record_iv)
    ImageView mRealPlayRecordIv;
    @BindView(R.id.realplay_record_tv)
    TextView mRealPlayRecordTv;

    @BindView(R.id.realplay_record_iv2)
    ImageView mRealPlayRecordIv2;
    @BindView(R.id.realplay_record_tv2)
    TextView mRealPlayRecordTv2;

    @BindView(R.id.realplay_flow_tv)
    TextView mRealPlayFlowTv;
    /**
     * Aspect ratio 9/16 = 0.5625 passed to the layout helper when sizing the video surface.
     */
    private float mRealRatio = (float) 9 / 16;
    /**
     * Assigned only in onEzPlayerInitSuccess; until then the sound methods skip the player and
     * only the icons change.
     */
    private EZPlayer mEZPlayer = null;

    private ScreenOrientationHelper mScreenOrientationHelper;

    /**
     * Side selectors for setParams; they only choose which RelativeLayout rules and margin the
     * direction arrow gets.
     */
    private static final int LEFT = 0;
    private static final int TOP = 1;
    private static final int RIGHT = 2;
    private static final int BOTTOM = 3;
    /**
     * Built only once the player exists, so the pan-tilt buttons do nothing before
     * onEzPlayerInitSuccess.
     */
    private CloundControlManager cloundControlManager;
    /**
     * Kept so onDestroy can cancel the flow timer started in initData.
     */
    private Timer mFlowTimer;

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the loading overlay again every time the activity returns to the foreground,
        // before playback resumes.
        startAnim();
        // Resume runs 300 ms later on mHandler rather than inside onResume; the sound icons are
        // refreshed at the same time so they match the shared LocalInfo flag.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recordUtils != null) {
                    recordUtils.onPlayResume();
                    initSoundImage();
                }
            }
        }, 300);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (recordUtils != null) {
            // Playback is stopped on both pause and stop; onResume later restarts it through
            // onPlayResume.
            recordUtils.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (recordUtils != null) {
            recordUtils.stop();
        }
    }

    @Override
    public int getLayoutId() {
        return  R.layout.activity_real_play;
    }

    @Override
    public void initData() {
        // Caches the screen size and a bar height in the shared LocalInfo; setRealPlaySvLayout
        // reads these instead of querying the display each time.
        mLocalInfo = LocalInfo.getInstance();
        // 获取屏幕宽高.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mLocalInfo.setScreenWidthHeight(metric.widthPixels, metric.heightPixels);
        // Bar height is 25 dp rounded up to pixels; at density 2.75, 25 × 2.75 = 68.75, which
        // becomes 69.
        mLocalInfo.setNavigationBarHeight((int) Math.ceil(25 * this.getResources().getDisplayMetrics().density));
        // The first timer tick runs at once, possibly before recordUtils exists; the task then
        // skips that tick.
        flowTask();
    }

    @Override
    public void initViews() {
        // 设置标题
        topTitle.setText("远程监控");
        mRealPlaySh = svRealPlay.getHolder();
        // Registers this activity for surface callbacks so the surface can be attached to and
        // detached from the player.
        mRealPlaySh.addCallback(RealPlayActivity.this);
        // Sets the portrait record button to its idle icon; setCompoundDrawable gives it bounds so
        // it draws.
        cameraVideo.setCompoundDrawables(null, setCompoundDrawable(R.mipmap.play_video), null, null);
        startAnim();
        setRealPlaySvLayout();
    }


    //加载动画
    private void startAnim(){
        if (realplayLoading != null) {
            realplayLoadingRl.setVisibility(View.VISIBLE);
            realplayLoading.setVisibility(View.VISIBLE);
            // Reassigning the resource yields the drawable to animate; it is cast to
            // AnimationDrawable, so animation_airkiss must be a frame animation.
            realplayLoading.setImageResource(R.drawable.animation_airkiss);
            animWaiting = (AnimationDrawable) realplayLoading.getDrawable();
            // Not one-shot, so the frames loop until stopLoadingAnim stops them.
            animWaiting.setOneShot(false);
            animWaiting.start();
        }
    }


    private void stopLoadingAnim(){
        if (animWaiting != null) {
            if (animWaiting.isRunning()) {
                animWaiting.stop();
            }
            animWaiting = null;
            // Hides only the spinner image; callers decide whether the surrounding container stays
            // visible.
            realplayLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRealPlayFailUI(String errorStr) {
        // On failure the container stays visible to carry the error text, the play icon and
        // pan-tilt grid are hidden, and the buttons are disabled because status is not 3.
        stopLoadingAnim();
        if (realplayLoadingRl != null) {
            realplayLoadingRl.setVisibility(View.VISIBLE);
        }
        if (realplayTipTv != null) {
            realplayTipTv.setVisibility(View.VISIBLE);
            realplayTipTv.setText(errorStr);
        }
        if (realplayPlayIv != null) {
            realplayPlayIv.setVisibility(View.GONE);
        }
        setOritentEnable();
        if (recordUtils != null) {
            recordUtils.updateOrientation();
        }

        if (cloundControlContainer != null) {
            cloundControlContainer.setVisibility(View.GONE);
        }
    }

    public void setRealPlaySuccessUI() {
        // On success the whole loading container is hidden, the surface is resized, and the
        // controls are re-enabled for the current orientation.
        stopLoadingAnim();
        if (realplayLoadingRl != null) {
            realplayLoadingRl.setVisibility(View.GONE);
        }
        setRealPlaySvLayout();
        if (recordUtils != null) {
            recordUtils.updateOrientation();
        }
        setOritentEnable();
        if (cloundControlContainer != null) {
            cloundControlContainer.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initIntent(){
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras may be missing; the camera-dependent title and verify-code lookup run
            // only when they are present.
            mCameraInfo = intent.getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
            mDeviceInfo = intent.getParcelableExtra("com.videogo.EXTRA_DEVICE_INFO");
            if (mCameraInfo != null){

                mCurrentQulityMode = mCameraInfo.getVideoLevel();
                //设置标题，横屏下可见
                landscapeTitle.setText(mCameraInfo.getCameraName());
            }
            // For an encrypted device the saved verify code is looked up by the camera's serial,
            // so mCameraInfo must be non-null in that case.
            if (mDeviceInfo != null && mDeviceInfo.getIsEncrypt() == 1) {
                // 去取对应加密设备的密码
                mVerifyCode = DataManager.getInstance().getDeviceSerialVerifyCode(mCameraInfo.getDeviceSerial());
            }
        }
        if (mHandler != null) {
            // 设置异步回调
            mHandler.setLoadingProcessLisenter(new ReceiveEzPlayerMessageHandler.OnLoadingProcessListener() {

                @Override
                public void updateLoadingProgress(int process) {


                }



                @Override
                public void handlePlaySuccess(Message msg) {
                    if (recordUtils != null) {
                        // Status 3 is the value setOritentEnable checks to enable the buttons, so
                        // it is set before the success UI is applied.
                        recordUtils.setStatus(3);
                    }
                    // Applies the saved sound setting to the now-playing player before the layout
                    // and flow text are shown.
                    setRealPlaySound();
                    setRealPlaySvLayout();
                    setRealPlaySuccessUI();
                    if (mRealPlayFlowTv != null) {
                        mRealPlayFlowTv.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void handlePlayFail(String errorMsg) {
                    if (recordUtils != null) {
                        // Stops the manager before showing the failure text, so the failure screen
                        // shows no playing stream.
                        recordUtils.stop();
                    }
                    setRealPlayFailUI(errorMsg);
                }

                @Override
                public void handleEnterEncrpyPsw(String errorMsg) {
                    // The first prompt comes with no toast; later prompts mean a code was
                    // rejected, so the error is shown.
                    if (isFrist) {
                        isFrist = false;
                    } else {
                        Toast.makeText(RealPlayActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    // 密码不对，清除这个
                    DataManager.getInstance().setDeviceSerialVerifyCode(RealPlayActivity.this, mCameraInfo.getDeviceSerial(), null);
                    VerifyCodeInput.VerifyCodeInputDialog(RealPlayActivity.this, mCameraInfo.getDeviceSerial(), new VerifyCodeInput.VerifyCodeInputListener() {
                        @Override
                        public void cancel() {
                            Toast.makeText(RealPlayActivity.this, "视频已加密，请输入设备验证码", Toast.LENGTH_LONG).show();
                            //延时后退出
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 300);
                        }
                        @Override
                        public void onInputVerifyCode(String verifyCode) {
                            LogUtil.debugLog("ezsdk", "verify code received");
                            // An empty code only shows a toast; nothing is stored and play is not
                            // retried.
                            if (TextUtils.isEmpty(verifyCode)) {
                                Toast.makeText(RealPlayActivity.this, "验证码不能为空", Toast.LENGTH_LONG).show();
                            } else {
                                DataManager.getInstance().setDeviceSerialVerifyCode(RealPlayActivity.this, mCameraInfo.getDeviceSerial(), verifyCode);
                                // Saves the new code under the device serial and then restarts
                                // playback through play.
                                play();
                            }
                        }
                    }).show();
                }

                @Override
                public void errorTokenExpired() {
                    Toast.makeText(RealPlayActivity.this, "帐号登录过期，请重新登录...", Toast.LENGTH_SHORT).show();
                    // An expired token sends the user back to login via ActivityUtils.
                    ActivityUtils.goToLoginAgain(RealPlayActivity.this);
                }

                @Override
                public void handlePtzFail(int strId, Object lisenter) {
                    // Pan-tilt failures arrive as a string resource id; only the message is shown
                    // and the listener argument is ignored.
                    Toast.makeText(RealPlayActivity.this, getString(strId), Toast.LENGTH_SHORT).show();
                }
            });
        }



        // The manager gets the same handler, so player messages it triggers arrive at the listener
        // set above.
        recordUtils = new CameraPlayManager(this, mCameraInfo, mDeviceInfo, mHandler);
        recordUtils.setOnCameraPlayLisenter(this);
        //配置UI和SDK类
        if (recordUtils != null) {
            realPlayTouchListener = recordUtils.getRealPlayTouchListener();

            if (realPlayTouchListener != null) {
                // Touches on the video go to the manager's listener.
                svRealPlay.setOnTouchListener(realPlayTouchListener);
            }
            // Registers the manager's receiver; destory is the matching call in onBackPressed and
            // onDestroy.
            recordUtils.registerReceiver();
            // The orientation helper drives the fullscreen and landscape back buttons and is
            // shared with the manager so both see the same rotation state.
            mScreenOrientationHelper = new ScreenOrientationHelper(this, mFullscreenButton, landscapeBack);
            recordUtils.setmScreenOrientationHelper(mScreenOrientationHelper);
        }

    }

    /**
     * Retries playback after a new verify code: status is reset to 0 and onPlayResume runs 300 ms
     * later on mHandler.
     */
    private void play(){
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recordUtils != null) {
                        recordUtils.setStatus(0);
                        recordUtils.onPlayResume();
                    }
                }
            }, 300);
        }
    }



    @OnClick({R.id.iv_voice_volume_img, R.id.voice_volume_img, R.id.power_off, R.id.iv_clound_control,R.id.tv_clound_control,
                     R.id.iv_camera_video_img, R.id.camera_video_img, me.lxz.photopicker.R.id.iv_back, R.id.iv_camera_picture_img,
                    R.id.camera_picture_img, R.id.realplay_play_iv})
    public void onViewClicked(View view) {
        // Several ids share a branch because each action has both a portrait and a landscape
        // button.
        switch (view.getId()) {
            case R.id.power_off:
            case R.id.realplay_play_iv:
                if(recordUtils != null){
                    // When status is 2 the loading animation is restarted before pauseOrPlay runs.
                    if(recordUtils.getmStatus() == 2){
                        startAnim();
                    }
                    recordUtils.pauseOrPlay();
                }
                break;

            case R.id.iv_camera_picture_img:
            case R.id.camera_picture_img:
                if(recordUtils != null){
                    recordUtils.onCapturePicBtnClick();
                }
                break;
            case me.lxz.photopicker.R.id.iv_back:
                finish();
                break;

            case R.id.iv_camera_video_img:
            case R.id.camera_video_img:
                if (recordUtils != null){
                    recordUtils.onRecordBtnClick();
                }
                break;

            case R.id.iv_clound_control:
                if (cloundControlManager != null) {
                    // The landscape pan-tilt button hides the prompt bar and anchors the popup on
                    // the video with -1 and true.
                    realplayPromptRl.setVisibility(View.GONE);
                    cloundControlManager.openPtzPopupWindow(this, svRealPlay, -1, true);
                }
                break;

            case R.id.tv_clound_control:
                if (cloundControlManager != null){
                    // The portrait pan-tilt text anchors the popup on the control area, passing
                    // its current height and false.
                    cloundControlManager.openPtzPopupWindow(this, rlControl, rlControl.getHeight(), false);
                }
                break;

            case R.id.iv_voice_volume_img:
            case R.id.voice_volume_img:
                onSoundBtnClick();
                break;
        }
    }

    /**
     * Sets both sound icons from the LocalInfo flag; it changes only images, while
     * setRealPlaySound changes the player.
     */
    private void initSoundImage() {
        if (mLocalInfo != null) {
            if (mLocalInfo.isSoundOpen()) {
                voiceVolume.setCompoundDrawables(null, setCompoundDrawable(R.mipmap.play_voice_on), null, null);
                ivVoiceVolumeImg.setImageResource(R.mipmap.land_voice_on);
            } else {
                voiceVolume.setCompoundDrawables(null, setCompoundDrawable(R.mipmap.play_voice_off), null, null);
                ivVoiceVolumeImg.setImageResource(R.mipmap.land_voice_off);
            }
        }

    }

    /**
     * 根据图片资源设置drawable
     * @param imgId
     * @return
     */
    private Drawable setCompoundDrawable(int imgId) {
        Drawable drawable = ContextCompat.getDrawable(this, imgId);
        // Bounds are needed because setCompoundDrawables draws a drawable within its own bounds;
        // the minimum size is used here.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }


    /**
     * Icons are updated before the player, so the sound icons change even when no player exists
     * yet.
     */
    private void setSound() {
        initSoundImage();
        setRealPlaySound();
    }


    /**
     * 关闭或打开声音
     *
     */
    private void onSoundBtnClick() {
        // The flag lives in the shared LocalInfo instance, so the choice is kept there across
        // calls.
        if (mLocalInfo.isSoundOpen()) {
            mLocalInfo.setSoundOpen(false);
        } else {
            mLocalInfo.setSoundOpen(true);
        }
        setSound();
    }

    private void setRealPlaySound() {
        // Skipped entirely until the player exists; handlePlaySuccess calls it again so the saved
        // flag takes effect once playback starts.
        if (mEZPlayer != null && mLocalInfo != null) {
            if (mLocalInfo.isSoundOpen()){
                mEZPlayer.openSound();
            }else {
                mEZPlayer.closeSound();
            }

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the new surface only if the player already exists; otherwise
        // onEzPlayerInitSuccess attaches it using the holder saved below.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the surface from the player before it is gone and clears the saved holder, so a
        // later init does not get a destroyed surface.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;
    }

    @Override
    public void updateRecordTime(final int mRecordSecond) {
        // The manager may call this off the main thread, so every view change is posted with
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRealPlayRecordLy.setVisibility(View.VISIBLE);
                // Each call flips both record dots between visible and invisible, making them
                // blink once per call.
                if (mRealPlayRecordIv.getVisibility() == View.INVISIBLE)
                    mRealPlayRecordIv.setVisibility(View.VISIBLE);
                else
                    mRealPlayRecordIv.setVisibility(View.INVISIBLE);
                if (mRealPlayRecordIv2.getVisibility() == View.INVISIBLE)
                    mRealPlayRecordIv2.setVisibility(View.VISIBLE);
                else
                    mRealPlayRecordIv2.setVisibility(View.INVISIBLE);
                // Hours are dropped and only minutes and seconds are shown; 3725 s gives 3725 %
                // 3600 = 125, then 125 / 60 = 2 and 125 % 60 = 5, shown as 02:05.
                int leftSecond = mRecordSecond % 3600;
                int minitue = leftSecond / 60;
                int second = leftSecond % 60;
                String recordTime = String.format("%02d:%02d", minitue, second);
                mRealPlayRecordTv.setText(recordTime);
                mRealPlayRecordTv2.setText(recordTime);
            }
        });
    }

    @Override
    public void onEzPlayerInitSuccess(EZPlayer ezPlayer) {
        mEZPlayer = ezPlayer;
        // Uses the saved holder, which may still be null if the surface is not ready;
        // surfaceCreated then attaches it later.
        mEZPlayer.setSurfaceHold(mRealPlaySh);
        // The pan-tilt manager is built here because it needs the player.
        cloundControlManager = new CloundControlManager(this, mLocalInfo, mEZPlayer, mCameraInfo);
    }

    @Override
    public void handleRecordSuccess(String recordFilePath) {
        if (mCameraInfo != null) {
            if (recordUtils != null) {
                // The icon is chosen from the manager's isOnStop state, and both record timers
                // restart at 00:00.
                if (recordUtils.isOnStop()) {
                    cameraVideo.setCompoundDrawables(null, setCompoundDrawable(R.mipmap.play_video), null, null);
                    ivCameraVideoImg.setImageResource(R.mipmap.land_video_off);
                } else {
                    cameraVideo.setCompoundDrawables(null, setCompoundDrawable(R.mipmap.play_video_sel), null, null);
                    ivCameraVideoImg.setImageResource(R.mipmap.land_video_on);
                }
            }
            mRealPlayRecordLy.setVisibility(View.VISIBLE);
            mRealPlayRecordTv.setText("00:00");
            mRealPlayRecordTv2.setText("00:00");
        }
    }

    @Override
    public void handleRecordFinish() {
        // The record bar is hidden and the idle icons are restored one second later; the views are
        // null-checked because the activity may have changed by then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRealPlayRecordLy != null) {
                    mRealPlayRecordLy.setVisibility(View.GONE);
                }
                if (cameraVideo != null) {
                    cameraVideo.setCompoundDrawables(null, setCompoundDrawable(R.mipmap.play_video), null, null);
                }
                if (ivCameraVideoImg != null) {
                    ivCameraVideoImg.setImageResource(R.mipmap.land_video_off);
                }
            }
        }, 1000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer ends the one-second flow updates, so no task posts to this activity
        // after it is destroyed.
        if (mFlowTimer != null) {
            mFlowTimer.cancel();
            mFlowTimer = null;
        }
        if (recordUtils != null) {
            // Releases the manager's player and receiver.
            recordUtils.destory();
        }
        if (animWaiting != null) {
            animWaiting = null;
        }
    }

    private void flowTask() {
        // The Timer runs on its own thread; each tick posts the text change to the UI thread,
        // starting at once and repeating every 1000 ms.
        Timer timer = new Timer();
        mFlowTimer = timer;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (recordUtils != null && mRealPlayFlowTv != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the posted runnable because it runs later than
                            // the outer check.
                            if (mRealPlayFlowTv != null) {
                                mRealPlayFlowTv.setText(recordUtils.getPlayerFlowAndShow());
                            }
                        }
                    });
                }
            }
        };
        timer.schedule(task, 0, 1 * 1000);
    }

    private void setOritentEnable() {
        if (recordUtils != null) {
            // Buttons are enabled only when status is 3, the value set on play success; only the
            // four buttons for the current orientation are changed.
            int status = recordUtils.getmStatus();

            // Outside portrait, powerOffRl and the three text buttons are toggled; in portrait,
            // the four image buttons are.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                setEnable(status == 3, powerOffRl, voiceVolume, cameraPicture, cameraVideo);
            } else {
                setEnable(status == 3, ivCameraPictureImg, ivCloundControl, ivCameraVideoImg, ivVoiceVolumeImg);
            }
        }
    }

    private void setEnable(boolean enable, View...views){
        for (View view : views) {
            // Null views are skipped so it can be called before binding or with views missing from
            // a layout.
            if (view != null) {
                view.setEnabled(enable);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Outside portrait, back only rotates to portrait and keeps the activity open.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            if (mScreenOrientationHelper != null) {
                mScreenOrientationHelper.portrait();
            }
        } else {
            // Playback is stopped only when status is not 2, then any pending message 204 is
            // removed and the manager is released before finishing.
            if (recordUtils != null && recordUtils.getmStatus() != 2) {
                recordUtils.stopRealPlay();
                setRealPlayStopUI();
            }
            mHandler.removeMessages(204);
            if (recordUtils != null) {
                recordUtils.destory();
            }
            finish();
        }
    }

    @Override
    public void setRealPlayStopUI() {
        setRealPlaySvLayout();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The manager learns the new orientation before the surface is resized and its controls
        // updated.
        updateOrientation(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    private void updateOrientation(Configuration newConfig) {
        if (recordUtils != null) {
            recordUtils.setmOrientation(newConfig.orientation);
            setRealPlaySvLayout();
            recordUtils.updateOperatorUI();

            if (cloundControlManager != null){
                // An open pan-tilt popup is reopened for the new orientation: on the video in
                // landscape, on the control area in portrait.
                if (cloundControlManager.isPop()){
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        cloundControlManager.openPtzPopupWindow(this, svRealPlay, -1, true);
                    }else {
                        cloundControlManager.openPtzPopupWindow(this, rlControl, rlControl.getHeight(), false);
                    }
                }
            }

        }
    }

    /**
     * 设置SurfaceView宽高
     */
    private void setRealPlaySvLayout() {
        if (mLocalInfo != null) {
            int orientation = getResources().getConfiguration().orientation;
            int screenWidth = mLocalInfo.getScreenWidth();
            int screenHeight = 0;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait the bar height is subtracted from the available height; in landscape
                // the full cached height is used.
                screenHeight = mLocalInfo.getScreenHeight() - mLocalInfo.getNavigationBarHeight();
            } else {
                screenHeight = mLocalInfo.getScreenHeight();
            }
            // Passes the ratio, the orientation, a default size of full width by width × 9/16
            // (1080 px wide gives 607), and the available area; only the width and height of the
            // result are copied into new params.
            RelativeLayout.LayoutParams realPlaySvlp = Utils.getPlayViewLp(mRealRatio, orientation, mLocalInfo.getScreenWidth(), (int) (mLocalInfo.getScreenWidth() * (float) 9 / 16), screenWidth, screenHeight);
            RelativeLayout.LayoutParams svLp = new RelativeLayout.LayoutParams(realPlaySvlp.width, realPlaySvlp.height);
            if (svRealPlay != null) {
                svRealPlay.setLayoutParams(svLp);
            }
            // Keeps the touch listener's scale rectangle matching the new surface size; it needs
            // realPlayTouchListener to be set.
            realPlayTouchListener.setSacaleRect(4, 0, 0, realPlaySvlp.width, realPlaySvlp.height);
            if (recordUtils != null) {
                recordUtils.setPlayScaleUI(1, null, null);
            }
        }
    }


    /**
     *  全屏
     * @param enable
     */
    @Override
    public void fullScreen(boolean enable) {
        // FLAG_FULLSCREEN is changed through the window attributes, and FLAG_LAYOUT_NO_LIMITS is
        // added or cleared alongside it.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 横屏
     * @param mIsRecording
     */
    @Override
    public void landscape(boolean mIsRecording) {
        // Both orientation callbacks check isFinishing so views are not changed while the activity
        // is closing.
        if (!isFinishing()) {
            middleSelections.setVisibility(View.GONE);
            // In landscape the prompt bar stays hidden while the pan-tilt popup is open and is
            // shown otherwise.
            if (cloundControlManager != null && cloundControlManager.isPop()) {
                realplayPromptRl.setVisibility(View.GONE);
            } else {
                realplayPromptRl.setVisibility(View.VISIBLE);
            }
            rlControl.setVisibility(View.GONE);
            rlTop.setVisibility(View.GONE);
            mFullscreenButton.setVisibility(View.GONE);
        }
    }

    /**
     * 竖屏
     * @param mIsRecording
     */
    @Override
    public void portrait(boolean mIsRecording) {
        if (!isFinishing()) {
            middleSelections.setVisibility(View.GONE);
            realplayPromptRl.setVisibility(View.GONE);
            rlControl.setVisibility(View.VISIBLE);
            rlTop.setVisibility(View.VISIBLE);
            mFullscreenButton.setVisibility(View.VISIBLE);
        }
    }

    //获取云台控制命名的执行状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cloundOrtentionChanged(EzEventMsg.EzCameraCloudOritentionChanged ccChanged){
        RelativeLayout.LayoutParams params;
        // A command with no error shows a wrap-content arrow for that direction; codes 0 to 3 map
        // to up, down, left and right, and other codes leave the arrow's layout and image
        // unchanged.
        if (ccChanged.command != -1 && ccChanged.errorCode == 0) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            switch (ccChanged.command) {
                case 0:
                    setParams(params, TOP, R.mipmap.platform_up_image);
                    break;
                case 1:
                    setParams(params, BOTTOM, R.mipmap.platform_down_image);
                    break;
                case 2:
                    setParams(params, LEFT, R.mipmap.platform_left_image);
                    break;
                case 3:
                    setParams(params, RIGHT, R.mipmap.platform_right_image);
                    break;
                default:
                    break;
            }
            mRealPlayPtzDirectionIv.setVisibility(View.VISIBLE);
            // Any pending message 204 is removed before a new one is sent after 500 ms, so only
            // one is ever waiting.
            mHandler.removeMessages(204);
            Message msg = new Message();
            msg.what = 204;
            msg.arg1 = 1;
            mHandler.sendMessageDelayed(msg, 500);
        }else if (ccChanged.errorCode != 0){
            RelativeLayout.LayoutParams svParams = (RelativeLayout.LayoutParams) svRealPlay.getLayoutParams();
            switch (ccChanged.errorCode){
                case 380515:
                    // For these four codes the arrow is a strip along the matching edge: as wide
                    // as the video for top and bottom, as tall as it for left and right.
                    params = new RelativeLayout.LayoutParams(svParams.width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    setParams(params, TOP, R.mipmap.platform_up_image);
                    break;
                case 380516:
                    params = new RelativeLayout.LayoutParams(svParams.width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    setParams(params, BOTTOM, R.mipmap.platform_down_image);
                    break;
                case 380517:
                    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, svParams.height);
                    setParams(params, LEFT, R.mipmap.platform_left_image);
                    break;
                case 380518:
                    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, svParams.height);
                    setParams(params, RIGHT, R.mipmap.platform_right_image);
                    break;
                default:
                    break;
            }
            mRealPlayPtzDirectionIv.setVisibility(View.VISIBLE);
            mHandler.removeMessages(204);
            Message msg = new Message();
            msg.what = 204;
            msg.arg1 = 1;
            mHandler.sendMessageDelayed(msg, 500);
        }else {
            // With command -1 and no error, the arrow is hidden and the pending message is
            // cancelled.
            mRealPlayPtzDirectionIv.setVisibility(View.GONE);
            mHandler.removeMessages(204);
        }
    }

    /**
     * Sets the arrow image and adds side rules; TOP aligns to the parent top, while the other
     * sides align to the video surface, each with cloundMargin on that side.
     */
    private void setParams(RelativeLayout.LayoutParams params, int off, int imgId){
        mRealPlayPtzDirectionIv.setImageResource(imgId);
        switch (off){
            case LEFT:
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.sv_real_play);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sv_real_play);
                params.addRule(RelativeLayout.ALIGN_LEFT, R.id.sv_real_play);
                params.leftMargin = cloundMargin;
                break;
            case TOP:
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.topMargin = cloundMargin;
                break;
            case RIGHT:
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.sv_real_play);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sv_real_play);
                params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.sv_real_play);
                params.rightMargin = cloundMargin;
                break;
            case BOTTOM:
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.sv_real_play);
                params.bottomMargin = cloundMargin;
                break;
        }
        mRealPlayPtzDirectionIv.setLayoutParams(params);
    }

    /**
     * 监听云台方向变化
     * @param cco
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cloundOrtentionChanged(EzEventMsg.EzCameraCloudOritentionSucceed cco){
        // This overload, like the one below, is selected by EventBus from the event type; success
        // always hides the arrow.
        if (!isFinishing()) {
            mRealPlayPtzDirectionIv.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cloundOrtentionChanged(EzEventMsg.EzCameraCloudOritentionFailed cco){
        if (!isFinishing()) {
            // Failure hides the arrow only when arg1 is 1 and shows it otherwise.
            mRealPlayPtzDirectionIv.setVisibility(cco.arg1 == 1 ? View.GONE: View.VISIBLE);
        }
    }

    /**
     * 监听横屏的点击事件
     * @param lc
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void landscapeClickEvent(EzEventMsg.EzLandscapeClick lc){
        if (!isFinishing()) {
            // Each landscape tap toggles the prompt bar between visible and gone.
            realplayPromptRl.setVisibility(realplayPromptRl.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    //横屏云台控制关闭的事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void landControlCloseEvent(EzEventMsg.EzControlCloseClick ccc){
        if (!isFinishing()) {
            // The prompt bar comes back only in landscape when the pan-tilt popup is closed.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                realplayPromptRl.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void landCaptureSuccess(EzEventMsg.EzCaptureSuccess cs) {
        if (!isFinishing()) {
            String captureImg = cs.imgPath;
            // A null path does nothing; otherwise the file is loaded into a drawable and shown as
            // a thumbnail for 3000 ms.
            if (captureImg != null) {
                rlLandCapture.setVisibility(View.VISIBLE);
                Drawable drawable = BitmapDrawable.createFromPath(captureImg);
                landCapture.setBackground(drawable);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rlLandCapture.setVisibility(View.GONE);
                    }
                }, 3000);
            }
        }
    }
}
