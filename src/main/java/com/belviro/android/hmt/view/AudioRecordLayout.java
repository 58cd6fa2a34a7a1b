/*
 * Implements a press-and-hold voice recording panel. A press on the record button starts recording
 * through the shared recorder, sliding onto the side buttons selects audition or cancel, and
 * lifting decides whether to send, audition, cancel or report the clip as too short. Touch events
 * drive a small state machine held in Status. A Handler owned by the view runs the delayed start,
 * the one-second recording clock that auto-completes at sixty seconds, and the one-second playback
 * counter. Results go out through onRecordStatusListener with whole-second durations and the
 * recorder's current file path.
 */
package com.belviro.android.hmt.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.audioUtil.ExtAudioRecorder;
import com.belviro.android.common.audioUtil.MediaManager;
import com.belviro.tools.FileTools;

/**
 * 录音
 */
public class AudioRecordLayout extends RelativeLayout {
    //================初始化================//
    private Context mContext;
    private onRecordStatusListener mOnRecordStatusListener; //语音状态监听
    /**
     * Set when the clock auto-completes a recording at sixty seconds, so the ACTION_UP that
     * follows skips upChange; cleared on every ACTION_DOWN.
     */
    private boolean isFinish; //是否完成录音
    /**
     * Message codes for mHandler: UPDATETIME ticks the recording clock, PLAY_UPDATE ticks the
     * playback counter, UPDATE_IMA restores the play icon, START_AUDIO begins recording after a
     * press.
     */
    private static final int PLAY_UPDATE = 1;
    private static final int UPDATETIME = 0;
    private static final int UPDATE_IMA = 2;
    private static final int START_AUDIO = 3;
    private AuditionButton mAuditionBtn; //试听按钮
    private AuditionButton mDeleteVoiceBtn; //删除按钮
    private TextView tv_time; //时间文本
    /**
     * Elapsed recording time in milliseconds, raised by 1000 per UPDATETIME tick, so it is always
     * a whole number of seconds; zeroed by resetTime.
     */
    public int currentTime;
    private TextView tv_hintText; //提示文本
    /**
     * Guards the one-time capture of button centres and baseline distances in startAudio; once
     * false it never becomes true again.
     */
    private boolean isflag = true;
    /**
     * Distance from the touch point to the audition centre when recording first started;
     * moveChange divides live distances by it to scale the button.
     */
    private double distance1; //x,y获试听Button的距离
    /**
     * The same baseline for the delete button centre, used as the divisor for the delete button's
     * scale ratio.
     */
    private double distance2; //x,y获删除Button的距离
    public RecordStatus Status = RecordStatus.PREPARE_RECOIRD; //当前录音状态
    /**
     * Seconds shown so far by the PLAY_UPDATE counter; reset to 0 when playback starts, is
     * stopped, or runs past the recorded length.
     */
    public int playTime = 0; //收听录音时间
    /** The process-wide recorder; getInstanse always returns this same object. */
    private final ExtAudioRecorder mExtAudioRecorder = ExtAudioRecorder.getInstanse();
    private String dir; //录音文件存储地址
    private ImageView imgbtn_record; //录音按钮
    //声浪
    private FluctuateView mFluctuateView1;
    private FluctuateView mFluctuateView2;
    //记录试听Button,删除Button的中心点xy
    private float auditionX, auditionY, deleteX, deleteY;
    //记录当前触摸点的位置
    private float currenX, currenY;
    /**
     * Side button sizes captured by the one-shot layout listeners; they stay 0 until the first
     * layout pass.
     */
    private int auditionBtnWidth, auditionBtnHeight, delteBtnWidth, delteBtnHeight;
    /**
     * Which side button the finger is over; written as a side effect of containPlayView and
     * containDeleteView.
     */
    private int moveState = MOVE_NORMAL;
    private static final int MOVE_NORMAL = 0;
    private static final int MOVE_PLAY_ON = 1;
    private static final int MOVE_DELETE_ON = 2;
    //===贝塞尔曲线的初始化参数===//
    float moveToX;
    float moveToY;
    float quadCenterX; //贝塞尔曲线控点的X坐标
    float quadCenterY; //贝塞尔曲线控点的Y坐标
    float quadToX;
    float quadToY;
    /**
     * Static, so every instance shares the last path read from the recorder in upChange.
     */
    private static String currentFilePath = "";

    /**
     * Static playback flag shared by all instances: true means playback should stop or has
     * stopped, false lets the PLAY_UPDATE counter advance.
     */
    private static Boolean LET_AUDIO_STOP = false;

    /**
     * 定义录音状态
     */
    public enum RecordStatus {
        /**
         * PREPARE_RECOIRD is idle; STARTE_RECORD is set by startAudio while the clock runs;
         * STATUE_AUDIO is entered when a clip longer than one tick is released on the audition
         * button, and turns the record button into a play/stop toggle; CANCLE_RECORD follows a
         * cancel and updateButton draws it like idle.
         */
        PREPARE_RECOIRD, STARTE_RECORD, CANCLE_RECORD, STATUE_AUDIO

    }
    /*******************************************
     ***********录音状态接口-回调接口***************
     *******************************************/

    public interface onRecordStatusListener {
        //完成录音-存本地,直接发送
        void onRecordComplete(float voiceTime, String path);

        //开始录音
        void onRecordStart();

        //录音取消
        void onRecordCancle();

        //录音时间过短
        void onTimeTooShort();

        //试听录音
        void onAudition(float voiceTime, String path);



        /**
         * Fired from toAudio and from the playback-complete callback when playback of the recorded
         * clip stops.
         */
        void OnAudioStop();

        /**
         * Fired once toAudio starts playback of the recorded clip.
         */
        void onAudioPlaying();
    }

    /*******************************
     ***********set方法*************
     ******************************/

    /**
     * 录音状态
     */
    public void setOnRecordStatusListener(onRecordStatusListener mOnRecordStatusListener) {
        this.mOnRecordStatusListener = mOnRecordStatusListener;
    }

    //========构造========//

    public AudioRecordLayout(Context context) {
        // All three constructors share init, so the storage folder is prepared whichever inflation
        // path is used.
        super(context);
        init(context);
    }

    public AudioRecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        //存放当前地址,录音文件
        dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.hmt_recorder_audios/";
        FileTools.createFolder(dir);
    }

    //==========control=============//

    /**
     * 获取子控件
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children at indices 1 and 2 must be AuditionButton instances, so the layout XML must
        // keep that order; any other view there makes the cast throw.
        mAuditionBtn = (AuditionButton) getChildAt(1);
        mDeleteVoiceBtn = (AuditionButton) getChildAt(2);
        tv_hintText = (TextView) findViewById(R.id.tv_hint_recoder);
        imgbtn_record = (ImageView) findViewById(R.id.imgbtn_record);

        //声浪
        mFluctuateView1 = (FluctuateView) findViewById(R.id.fluctuate_recoder_left);
        mFluctuateView2 = (FluctuateView) findViewById(R.id.fluctuate_recoder_right);
        //时间文本
        tv_time = (TextView) findViewById(R.id.tv_time_recoder);

        // Sizes are read after layout, because widths are still 0 while inflation finishes.
        onMeasureWidthAndHeight();//获取宽高
    }

    /**
     * 获取试听Button和删除Button的宽高
     */
    public void onMeasureWidthAndHeight() {
        // Each listener removes itself on the first layout pass, so the sizes are captured once
        // and not refreshed on later layouts.
        ViewTreeObserver vto = mDeleteVoiceBtn.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mDeleteVoiceBtn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                delteBtnWidth = mDeleteVoiceBtn.getWidth();
                delteBtnHeight = mDeleteVoiceBtn.getHeight();

            }
        });

        ViewTreeObserver vto1 = mAuditionBtn.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mAuditionBtn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                auditionBtnWidth = mAuditionBtn.getWidth();
                auditionBtnHeight = mAuditionBtn.getHeight();
            }
        });


    }

    /**
     * 获取各按钮的中心坐标
     */
    public void onCenterCoordinates() {
        //===获取试听Button的中心点x,y===//
        auditionX = mAuditionBtn.getX() + (auditionBtnWidth / 2);
        // getX/getY are positions inside this layout, the same space as the MotionEvent
        // coordinates, so centre = left edge + half the cached size; the int halving truncates,
        // e.g. width 75 gives 37.
        auditionY = mAuditionBtn.getY() + (auditionBtnHeight / 2);

        //===获取删除的中心点x,y===//
        deleteX = mDeleteVoiceBtn.getX() + (delteBtnWidth / 2);
        deleteY = mDeleteVoiceBtn.getY() + (delteBtnHeight / 2);

        //===贝塞尔曲线参数===//
        moveToX = mAuditionBtn.getX() + (mAuditionBtn.getWidth() / 2); //取试听按钮中心点x,y
        moveToY = mAuditionBtn.getY() + (mAuditionBtn.getHeight() / 2);
        quadCenterX = imgbtn_record.getX() + (imgbtn_record.getWidth() / 2); //取录音按钮中心点x,底部y
        quadCenterY = imgbtn_record.getY() + imgbtn_record.getHeight();
        quadToX = mDeleteVoiceBtn.getX() + (mDeleteVoiceBtn.getWidth() / 2);
        quadToY = mDeleteVoiceBtn.getY() + (mDeleteVoiceBtn.getHeight() / 2);
    }

    /**
     * 监听布局内的触摸,按下/移动/抬起/取消分别处理
     *
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps this layout as the gesture target, so it receives
        // MOVE and UP after DOWN; any exception is printed and the event is still consumed.
        try {
            //当前触摸点
            currenX = event.getX();
            currenY = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: //按下
                    // Cleared so that only an auto-complete during this gesture suppresses the
                    // release handling.
                    isFinish = false;
                    downChange();
                    break;

                case MotionEvent.ACTION_UP: //抬起
                    if (!isFinish)
                        upChange();
                    break;

                case MotionEvent.ACTION_MOVE:
                    moveChange();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A gesture taken away by a parent drops everything back to idle, stopping any
                    // recording and playback.
                    resetView();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Time of the last accepted press; presses within 1000 ms of it are ignored by downChange.
     */
    private long startTimes = 0;

    /**
     * 按下之后
     */
    private boolean isUp = false;

    /**
     * Ignores a press less than 1000 ms after the previous accepted one (presses at t=0 and t=800
     * ms: the second returns at once). Otherwise it clears isUp, stops other playback and resets
     * the side button images. In STATUE_AUDIO the press does nothing more, because the release
     * toggles playback. Otherwise a press on the record button notifies onRecordStart and posts
     * START_AUDIO, so recording begins from the message loop rather than inside the touch
     * callback.
     */
    private void downChange() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - startTimes < 1000) {
            return;
        } else {
            isUp = false;
            startTimes = nowTime;
        }

        MediaManager.stopPlayMedia();
        //重置试听按钮
        resetAudioAndDelteBtn();
        if (Status == RecordStatus.STATUE_AUDIO) {
            return;
        }
        if (containRecordBtn()) { //判断 按住,只有按下的是录音的按钮才触发
            // 回调点击按钮
            if (mOnRecordStatusListener != null)
                mOnRecordStatusListener.onRecordStart();
            //通过Handler启动录音
            Log.e("downChange", "dalayed start Audio");
            // upChange removes this message, and START_AUDIO re-checks isUp, so a release handled
            // first keeps recording from starting.
            mHandler.sendEmptyMessage(START_AUDIO);
        }
    }

    /**
     * Switches to STARTE_RECORD, starts the recorder into dir, shows the side buttons and clock,
     * and schedules the first UPDATETIME tick one second later. On the very first recording it
     * also captures the button centres and the finger's baseline distance to each side button.
     */
    private void startAudio() {
        if (!isUp) {
            //开始录音
            Status = RecordStatus.STARTE_RECORD;
            ExtAudioRecorder.recordChat(dir);
            updateButton();
            tv_time.setText("00:00");
            mHandler.sendEmptyMessageDelayed(UPDATETIME, 1000);
            if (isflag) { //获取参数
                onCenterCoordinates();
                distance1 = getCoordinateDistance(auditionX, auditionY, currenX, currenY);
                distance2 = getCoordinateDistance(currenX, currenY, deleteX, deleteY);
                isflag = false;

            }
        }
    }

    /**
     * 移动时更新提示与按钮
     */
    private void moveChange() {
        // Only reacts while recording. The delete check runs first, so over delete the play check
        // is skipped and moveState stays MOVE_DELETE_ON.
        if (Status == RecordStatus.STARTE_RECORD) {
            if (containDeleteView()) { //放弃录音
                tv_hintText.setVisibility(View.VISIBLE);
                hideTimeLayout();
                tv_hintText.setText("松开取消发送");
            } else if (containPlayView()) {  //收听
                tv_hintText.setVisibility(View.VISIBLE);
                hideTimeLayout();
                tv_hintText.setText("松开试听");
            } else { //正常
                tv_hintText.setVisibility(View.GONE);
                showTimeLayout();
                tv_time.setText(showTimeCount(currentTime));
            }

            //设置二个Image改变的参数
            double distance = getCoordinateDistance(auditionX, auditionY, currenX, currenY);
            mAuditionBtn.setDistance(distance / distance1);
            // This local distance1 shadows the field; the divisor here is the field distance2, the
            // delete baseline.
            double distance1 = getCoordinateDistance(currenX, currenY, deleteX, deleteY);
            mDeleteVoiceBtn.setDistance(distance1 / distance2);
        }
    }

    /**
     * 获取当前路径
     *
     * @return
     */
    public String getFilePath() {
        return currentFilePath;
    }

    /**
     * 释放动作
     */
    private void upChange() {
        // isUp is set first so a still-queued START_AUDIO cannot start recording after the finger
        // has lifted.
        isUp = true;
        mHandler.removeMessages(START_AUDIO);
        // Read before any branch so audition and send report the file just recorded.
        currentFilePath = mExtAudioRecorder.getCurrentFilePath();
        // In audition mode only a release on the record button matters: it calls stopRecord and
        // toggles playback through toAudio.
        if (Status == RecordStatus.STATUE_AUDIO) {
            if (containRecordBtn()) {
                ExtAudioRecorder.stopRecord();
                LET_AUDIO_STOP = true;
                toAudio();
            }
        } else if (containDeleteView()) { //取消发送
            Status = RecordStatus.CANCLE_RECORD;
            if (mOnRecordStatusListener != null) {
                mOnRecordStatusListener.onRecordCancle();
                mExtAudioRecorder.cancel();
            }
            resetTime(); //数值初始化

        } else if (containPlayView()) { //试听
            ExtAudioRecorder.stopRecord();
            // currentTime rises in whole seconds, so > 1000 needs two ticks: a release at 1.5 s
            // (currentTime 1000) is too short, one at 2.2 s (2000) enters audition with voiceTime
            // 2.
            if (currentTime > 1000) {
                Status = RecordStatus.STATUE_AUDIO;
                imgbtn_record.setImageResource(R.mipmap.recoder_circle_play);
                updateButton();
                if (mOnRecordStatusListener != null)
                    mOnRecordStatusListener.onAudition(currentTime / 1000, currentFilePath);//试听
            } else {
                if (Status == RecordStatus.STARTE_RECORD) {
                    if (mOnRecordStatusListener != null)
                        mOnRecordStatusListener.onTimeTooShort();
                }
                Status = RecordStatus.PREPARE_RECOIRD;

                resetTime();
            }
        } else if (containRecordBtn()) { //发送
            ExtAudioRecorder.stopRecord();
            audioSendOrShort();
        } else {
            // Releasing anywhere else discards the recording, as the delete button does.
            Status = RecordStatus.CANCLE_RECORD;
            if (mOnRecordStatusListener != null) {
                mOnRecordStatusListener.onRecordCancle();
                mExtAudioRecorder.cancel();
                resetTime();
            }
        }

        // Runs after every branch so the side buttons and hint match the new Status.
        updateButton(); //更新按钮

        mAuditionBtn.setSelected(false);
        mDeleteVoiceBtn.setSelected(false);
    }

    public void stopPlay(){
        mExtAudioRecorder.stopPlay();
    }

    /*********************************
     ********************************/

    /**
     * 隐藏声音
     */
    public void hideTimeLayout() {
        tv_time.setVisibility(View.GONE);
        mFluctuateView1.setVisibility(View.GONE);
        mFluctuateView2.setVisibility(View.GONE);
    }

    /**
     * Full return to idle. resetTime removes UPDATETIME and the other three message codes are
     * removed here, then the recorder and player are stopped.
     */
    public void resetView() {
        //停止正在录音
        ExtAudioRecorder.stopRecord();
        Status = RecordStatus.PREPARE_RECOIRD;
        mHandler.removeMessages(PLAY_UPDATE);
        mHandler.removeMessages(UPDATE_IMA);
        mHandler.removeMessages(START_AUDIO);
        resetTime();
        updateButton();
        stopPlay();
    }

    /**
     * 显示声音
     */
    public void showTimeLayout() {
        tv_time.setVisibility(View.VISIBLE);
        mFluctuateView1.setVisibility(View.VISIBLE);
        mFluctuateView2.setVisibility(View.VISIBLE);
    }

    /**
     * 重置录音时间
     */
    public void resetTime() {
        // Removing UPDATETIME stops the clock; currentTime restarts from 0 on the next recording.
        mHandler.removeMessages(UPDATETIME); //停止计时
        tv_hintText.setText("00:00");
        currentTime = 0;
    }

    /**
     * 获取当前时间
     * s 为单位
     *
     * @return
     */
    public int getCurrentTime() {
        // Truncates to whole seconds, e.g. 59000 gives 59.
        return currentTime / 1000;
    }

    /**
     * 根据录音状态,更新试听,删除按钮显示状态
     */
    public void updateButton() {
        // STARTE_RECORD shows both side buttons, the clock and the wave animation. Idle and
        // cancelled states hide them and reset both buttons to scale 1.0. The remaining state,
        // STATUE_AUDIO, hides the side buttons and shows the recorded length in the hint text.
        if (Status == RecordStatus.STARTE_RECORD) {
            mAuditionBtn.setVisibility(View.VISIBLE);
            mDeleteVoiceBtn.setVisibility(View.VISIBLE);
            mDeleteVoiceBtn.setClickable(true);
            mAuditionBtn.setClickable(true);

            showTimeLayout();
            mFluctuateView1.start();
            mFluctuateView2.start();
            tv_hintText.setVisibility(View.GONE);
        } else if (Status == RecordStatus.PREPARE_RECOIRD || Status == RecordStatus.CANCLE_RECORD) {
            //样式修改
            imgbtn_record.setImageResource(R.mipmap.recoder_circle); //录音按钮
            Log.e("布局外点击的改变", "111111111111111111111111111");
            tv_hintText.setVisibility(View.VISIBLE);
            tv_hintText.setText("按住说话");

            mAuditionBtn.setDistance(1.0f);
            mAuditionBtn.setVisibility(View.GONE);
            mAuditionBtn.setClickable(false);

            mDeleteVoiceBtn.setDistance(1.0f);
            mDeleteVoiceBtn.setVisibility(View.GONE);
            mDeleteVoiceBtn.setClickable(false);

            mFluctuateView1.stop();
            mFluctuateView2.stop();
            hideTimeLayout();
        } else {


            //显示时间
            tv_hintText.setVisibility(View.VISIBLE);
            tv_hintText.setText(showTimeCount(currentTime));

            mAuditionBtn.setDistance(1.0f);
            mAuditionBtn.setVisibility(View.GONE);
            mAuditionBtn.setClickable(false);

            mDeleteVoiceBtn.setDistance(1.0f);
            mDeleteVoiceBtn.setVisibility(View.GONE);
            mDeleteVoiceBtn.setClickable(false);

            mFluctuateView1.start();
            mFluctuateView2.start();

            hideTimeLayout();

        }
    }

    //===计时Handler===//
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Built with the no-argument constructor, so messages run on the looper of the thread that
        // created this view; the delayed start and both clocks go through it.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATETIME: //录音计时
                    // Each tick adds 1000 ms only while recording, so ticks stop as soon as Status
                    // changes. At 60000 ms the clip is completed here and isFinish makes the
                    // coming release a no-op. Otherwise the clock text updates and the next tick
                    // is posted.
                    if (Status == RecordStatus.STARTE_RECORD) { //满60秒自动完成
                        currentTime += 1000;
                        if (currentTime >= 60 * 1000) {
                            isFinish = true;
                            ExtAudioRecorder.stopRecord();
                            if (mOnRecordStatusListener != null) {
                                mOnRecordStatusListener.onRecordComplete((float) (currentTime / 1000), mExtAudioRecorder.getCurrentFilePath());

                            }
                            Status = RecordStatus.PREPARE_RECOIRD;

                            resetTime();
                            updateButton();
                            resetAudioAndDelteBtn();
                        } else {
                            tv_time.setText(showTimeCount(currentTime));
                            mHandler.sendEmptyMessageDelayed(UPDATETIME, 1000);
                        }

                    }
                    break;
                case PLAY_UPDATE://计时
                    Log.e("mhandler", "PLAY_UPDATE : isStop:" + LET_AUDIO_STOP);
                    // Dropping queued duplicates first keeps a single counter running when
                    // PLAY_UPDATE is posted from several places.
                    mHandler.removeMessages(PLAY_UPDATE);
                    if (!LET_AUDIO_STOP) {
                        tv_hintText.setText(showTimeCount(playTime * 1000));
                        playTime++;
                        // Counts one step past the recorded length: with currentTime 3000 it shows
                        // 00:00 to 00:03, then resets playTime, restores the play icon and stops
                        // playback.
                        if (playTime <= (currentTime / 1000)) {
                            mHandler.sendEmptyMessageDelayed(PLAY_UPDATE, 1000);
                        } else {
                            playTime = 0;
                            //样式修改
                            imgbtn_record.setImageResource(R.mipmap.recoder_circle_play);
                            mExtAudioRecorder.stopPlay();
                        }
                    } else {
                        // When stopped, the hint falls back to the full recorded length.
                        mExtAudioRecorder.stopPlay();
                        tv_hintText.setText(showTimeCount(currentTime));
                        Log.e("mhandler","Stop:    "+LET_AUDIO_STOP);
                    }
                    break;

                case UPDATE_IMA:
                    // Posted by the playback-complete callback so the icon change goes through
                    // this Handler.
                    imgbtn_record.setImageResource(R.mipmap.recoder_circle_play);
                    break;
                case START_AUDIO:
                    mHandler.removeMessages(START_AUDIO);
                    Log.e("handleTextEmotion", "isUp:" + isUp);
                    if (!isUp) {
                        startAudio();
                    } else {
                        Log.e("handleTextEmotion", "onTimeTooShort:");
                        mOnRecordStatusListener.onTimeTooShort();
                    }
                    break;
            }
        }
    };

    /**
     * 点击试听
     */
    private void toAudio() {
        // Called only from upChange right after LET_AUDIO_STOP is set true, so the branch depends
        // on whether the recorder reports playback in progress: idle starts playback, playing
        // stops it.
        Log.e("toAudio","PLAY_UPDATE : isStop:" + LET_AUDIO_STOP);
        if ( LET_AUDIO_STOP && !mExtAudioRecorder.isAudioPlaying()) {
            LET_AUDIO_STOP = false;
            playTime = 0;
            //开始计时
            mHandler.removeMessages(PLAY_UPDATE);
            mExtAudioRecorder.playRecod();
            Log.e("toAudio","playRecod!!!!!");
            if (mOnRecordStatusListener != null) {
                mOnRecordStatusListener.onAudioPlaying();
            }
            //样式修改
            imgbtn_record.setImageResource(R.mipmap.recoder_stop);
            tv_hintText.setText("00:00");
            mHandler.sendEmptyMessage(PLAY_UPDATE);
            // On natural completion the callback restores the play icon, sets the stop flag and
            // posts one PLAY_UPDATE, which then shows the full length instead of advancing.
            mExtAudioRecorder.setListener(new ExtAudioRecorder.PlayCompletListener() {
                @Override
                public void onPlayComplet() { //播放停止的回调
                    mHandler.sendEmptyMessage(UPDATE_IMA);
                    LET_AUDIO_STOP = true;
                    mHandler.sendEmptyMessage(PLAY_UPDATE);
                    mExtAudioRecorder.stopPlay();
                    if (mOnRecordStatusListener != null) {
                        mOnRecordStatusListener.OnAudioStop();
                    }
                }
            });

        } else {
            mExtAudioRecorder.stopPlay();
            playTime = 0;

            //停止计时
            LET_AUDIO_STOP = true;
            mHandler.removeMessages(PLAY_UPDATE);

            //样式修改
            imgbtn_record.setImageResource(R.mipmap.recoder_circle_play);
            // With the flag already true, this PLAY_UPDATE only redraws the hint with the full
            // recorded length.
            mHandler.sendEmptyMessage(PLAY_UPDATE);
            if (mOnRecordStatusListener != null) {
                mOnRecordStatusListener.OnAudioStop();
            }
        }
    }

    /**
     * 录音状态/时间的判断
     */
    private void audioSendOrShort() {
        // While recording, it stops playback and reports complete (more than one tick) or too
        // short, then goes idle; upChange redraws afterwards. If recording never started (still
        // PREPARE_RECOIRD), the recorder is cancelled and the view reset. Other states do nothing
        // here.
        if (Status == RecordStatus.STARTE_RECORD) {
            mExtAudioRecorder.stopPlay();
            if (mOnRecordStatusListener != null) {
                if (currentTime > 1000) {
                    mOnRecordStatusListener.onRecordComplete(currentTime / 1000, currentFilePath);
                } else {
                    mOnRecordStatusListener.onTimeTooShort();
                }
            }
            Status = RecordStatus.PREPARE_RECOIRD;

            resetTime();
        } else if (Status == RecordStatus.PREPARE_RECOIRD) {
            mExtAudioRecorder.cancel();
            resetTime();
            updateButton();
        }
    }

    /**
     * 重置删除/试听Button
     */
    private void resetAudioAndDelteBtn() {
        //样式回置
        mDeleteVoiceBtn.setImageResource(R.mipmap.recoder_del);
        mAuditionBtn.setImageResource(R.mipmap.recoder_play);
        mDeleteVoiceBtn.setIsFocurse(false);
        mAuditionBtn.setIsFocurse(false);
        mDeleteVoiceBtn.invalidate();
        mAuditionBtn.invalidate();
    }

    /**
     * 获取两点之间的距离
     *
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return
     */
    public double getCoordinateDistance(float x1, float y1, float x2, float y2) {
        // Euclidean distance, e.g. (0,0) to (3,4) gives 5.
        return Math.sqrt(((x1 - x2) * (x1 - x2)) + ((y1 - y2) * (y1 - y2)));
    }

    /**
     * 判断发送
     *
     * @return
     */
    public boolean containRecordBtn() {
        // Strict bounds, so a point exactly on an edge counts as outside; view and touch
        // coordinates are both relative to this layout.
        if ((imgbtn_record.getX() < currenX && imgbtn_record.getX() + imgbtn_record.getWidth() > currenX) && (imgbtn_record.getY() < currenY && imgbtn_record.getY() + imgbtn_record.getHeight() > currenY)) {
            return true;
        }
        return false;
    }

    /**
     * 判断收听
     *
     * @return
     */
    public boolean containPlayView() {
        // Besides testing, this highlights or restores the audition button and writes moveState
        // and the hint text, so calling it changes what is shown.
        if ((mAuditionBtn.getX() < currenX && mAuditionBtn.getX() + mAuditionBtn.getWidth() > currenX) && (mAuditionBtn.getY() < currenY && mAuditionBtn.getY() + mAuditionBtn.getHeight() > currenY)) {
            tv_hintText.setText("松手试听");
            mAuditionBtn.setImageResource(R.mipmap.recoder_play_on);
            mAuditionBtn.invalidate();
            mAuditionBtn.setIsFocurse(true);
            moveState = MOVE_PLAY_ON;

            return true;
        } else {
            mAuditionBtn.setIsFocurse(false);
            mAuditionBtn.setImageResource(R.mipmap.recoder_play);
            moveState = MOVE_NORMAL;

            return false;
        }
    }

    /**
     * 判断放弃录音
     *
     * @return
     */
    public boolean containDeleteView() {

        // Same side effects for the delete button: highlight image, focus flag and moveState.
        if ((mDeleteVoiceBtn.getX() < currenX && mDeleteVoiceBtn.getX() + mDeleteVoiceBtn.getWidth() > currenX) && (mDeleteVoiceBtn.getY() < currenY && mDeleteVoiceBtn.getY() + mDeleteVoiceBtn.getHeight() > currenY)) {
            mDeleteVoiceBtn.setImageResource(R.mipmap.recoder_del_on);
            mDeleteVoiceBtn.invalidate();
            mDeleteVoiceBtn.setIsFocurse(true);
            moveState = MOVE_DELETE_ON;
            return true;
        } else {
            mDeleteVoiceBtn.setIsFocurse(false);
            mDeleteVoiceBtn.setImageResource(R.mipmap.recoder_del);
            moveState = MOVE_NORMAL;
            return false;
        }
    }

    /*******************************时间********************************/
    /**
     * 格式化录音时间
     *
     * @param millisecond
     * @return
     */
    @SuppressLint("DefaultLocale")
    public String showTimeCount(long millisecond) {
        // The result holds minutes and seconds within the hour, each padded by prefixing "0" and
        // keeping the last two characters: 75000 ms gives "01:15", 5 s pads to "05", and 12 s
        // gives "012" trimmed to "12". Input of 100 hours or more returns "00:00:00".
        String timeCount = "00:00";
        long totalss = millisecond;
        if (totalss >= 100 * 60 * 60000) { //毫秒
            return "00:00:00";
        } else {
            long hourc = (totalss) / (3600000);
            String hour = "0" + hourc;
            hour = hour.substring(hour.length() - 2, hour.length());

            long minuec = (totalss - hourc * 3600000) / (60000);
            String minue = "0" + minuec;
            minue = minue.substring(minue.length() - 2, minue.length());

            long secc = (totalss - hourc * 3600000 - minuec * 60000) / 1000;
            String sec = "0" + secc;
            sec = sec.substring(sec.length() - 2, sec.length());
            timeCount = minue + ":" + sec;
        }
        return timeCount;
    }

    /**
     * 判断当前的状态,绘制相应的path
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws a gray quadratic Bézier from the audition centre, pulled toward the bottom centre
        // of the record button, to the delete centre, only while recording. All points come from
        // onCenterCoordinates, so they stay 0 until recording first starts.
        Paint mPaint = new Paint();
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        Path mPath = new Path();
        float pathX1, pathY1, pathX2, pathY2;
        switch (moveState) {
            case MOVE_NORMAL: //正常
                pathX1 = moveToX + mAuditionBtn.getRadius()  - 2 + mAuditionBtn.getExpandValue();
                pathY1 = moveToY + 2 + mAuditionBtn.getExpandValue();

                pathX2 = quadToX - mDeleteVoiceBtn.getRadius()  + 2 - mDeleteVoiceBtn.getExpandValue();
                pathY2 = quadToY + 2 + mDeleteVoiceBtn.getExpandValue();
                break;
            case MOVE_PLAY_ON://收听
                pathX1 = moveToX + mAuditionBtn.getDrawable().getBounds().width() / 2 - 6;
                pathY1 = moveToY + 10;

                pathX2 = quadToX - mDeleteVoiceBtn.getRadius()  + 2 - mDeleteVoiceBtn.getExpandValue();
                pathY2 = quadToY + 2 + mDeleteVoiceBtn.getExpandValue();
                break;
            case MOVE_DELETE_ON: //删除

                pathX1 = moveToX + mAuditionBtn.getRadius()  - 2 + mAuditionBtn.getExpandValue();
                pathY1 = moveToY + 2 + mAuditionBtn.getExpandValue();

                pathX2 = quadToX - mDeleteVoiceBtn.getDrawable().getBounds().width() / 2 + 5;
                pathY2 = quadToY + 8;
                break;
        }

        mPath.moveTo(moveToX, moveToY);
        mPath.quadTo(quadCenterX, quadCenterY, quadToX, quadToY);
        if (Status == RecordStatus.STARTE_RECORD)
            canvas.drawPath(mPath, mPaint);
    }
}
