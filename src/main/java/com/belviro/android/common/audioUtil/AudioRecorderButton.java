/*
 * Push-to-talk button that records audio while held and reports the clip when released. A long
 * press marks the button ready and asks the shared AudioManager to prepare a file. The manager's
 * wellPrepared callback posts to the handler, which flags recording and starts a timer thread.
 * That thread wakes every 100 ms and posts a tick, and the handler adds 0.1 s to mTime on the
 * thread that built the view. Touch events switch between the recording and want-to-cancel looks.
 * On release the clip is either cancelled, or released and handed with its length to the listener,
 * and reset then clears every flag.
 */
package com.belviro.android.common.audioUtil;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.example.com.belviro.R;
import com.belviro.tools.FileTools;

/**
 * 录制语音按钮
 */

public class AudioRecorderButton extends Button implements
        AudioManager.AudioStateListener {
    private static final int STATE_NORMAL = 1;                 //正常状态
    private static final int STATE_RECORDING = 2;            //录音状态
    private static final int STATE_WANT_TO_CANCEL = 3;        //准备取消
    private int mCurState = STATE_NORMAL;//当前状态
    /**
     * Volatile because the timer thread reads it in its loop while the UI thread sets and clears
     * it. Clearing it ends the loop after at most one more 100 ms sleep.
     */
    private volatile boolean isRecording = false;                //当前录音状态
    /**
     * Only ticks from this thread count. A thread started earlier stops looping, and its late
     * ticks are ignored, once this field points at a newer one.
     */
    private volatile Thread mTimerThread;
    /**
     * Length in seconds built from 0.1 s ticks rather than measured, so only whole ticks count:
     * holding 0.75 s after preparation gives about 0.7.
     */
    private float mTime;

    private static final int DISTANCE_Y_CANCEL = 50;    //手指上滑准备取消的距离
    private AudioManager mAudioManger;

    private static final int MSG_AUDIO_PREPARED = 0x110;//录音框准备好了
    private static final int MSG_VOICE_CHANGED = 0x111;//更新声音
    private static final int MSG_DIALOG_DIMISS = 0x112;//手指松开，录音时间小于0.6s

    /**
     * Set only by the long-click listener. ACTION_UP without it means a short tap, so nothing was
     * prepared and the button just resets.
     */
    private boolean mReady;                //是否触发了onLongClick

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AudioRecorderButton(Context context, AttributeSet attributeSet,
                               int defStyle) {
        super(context, attributeSet, defStyle);
        //聊天目录
        String directory = Environment.getExternalStorageDirectory() + "/.hmt_recorder_audios";
        FileTools.createFolder(directory);//实际上初始化，只是创建文件夹
        mAudioManger = AudioManager.getmInstance(directory);
        //监听录音状态，当录音准备好了，会执行监听实现类方法
        mAudioManger.setOnAudioStateListener(this);

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Set before ACTION_UP arrives, so the up handler knows prepareAudio was called
                // and the file must be cancelled or released.
                mReady = true;
                mAudioManger.prepareAudio();    //此处录制准备工作，生成文件等，当准备好了会执行后续
                return false;
            }
        });
    }

    /**
     * 录音计时
     */
    private Runnable mGetVoiceLevelRunnable = new Runnable() {
        @Override
        public void run() {
            while (isRecording && Thread.currentThread() == mTimerThread) {
                try {
                    Thread.sleep(100);
                    // Passes the thread itself as obj so the handler can drop ticks from a
                    // replaced thread.
                    handler.obtainMessage(MSG_VOICE_CHANGED, Thread.currentThread()).sendToTarget();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                //开启下一步，开始录音
                case MSG_AUDIO_PREPARED:
                    // Set before the thread starts so the loop condition holds on its first check.
                    isRecording = true;
                    mTimerThread = new Thread(mGetVoiceLevelRunnable);
                    mTimerThread.start();
                    break;
                case MSG_VOICE_CHANGED:
                    if (isRecording && msg.obj == mTimerThread) {
                        mTime += 0.1f;
                    }
                    break;
            }
        }

    };

    //此处是在界面获取的实例后实例的保存的监听对象
    //为了方便调用，保证数据在Activity中，而不在Button中
    private AudioFinishRecorderListener mListener;

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public void wellPrepared() {
        handler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The recording look appears on press, before the long click has prepared
                // anything.
                changeState(STATE_RECORDING);
                break;
            case MotionEvent.ACTION_MOVE:
                // Cancel feedback applies only once a recording runs; moves before wellPrepared
                // change nothing.
                if (isRecording) {
                    if (wantToCancel(x, y)) {
                        changeState(STATE_WANT_TO_CANCEL);
                    } else {
                        changeState(STATE_RECORDING);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                if (!mReady) {  //重置按钮
                    reset();
                    return super.onTouchEvent(event);
                }
                // A clip of 5 ticks has mTime about 0.5 and is dropped. One of 7 ticks, about 0.7,
                // is then kept or cancelled by the current state.
                if (!isRecording || mTime < 0.6f) { //如果没在录音或者时间小于0.6s，放弃录音
                    mAudioManger.cancel();
                    handler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS,
                            1300);

                } else if (mCurState == STATE_RECORDING) {  //正常录制结束
                    mAudioManger.release();             //释放资源、做一些后台工作
                    //callbackToAcitity,需设置监听
                    if (mListener != null) {
                        // The time is read before reset zeroes it, and the path is taken from the
                        // manager after release.
                        mListener.onFinish(mTime, mAudioManger.getCurrentFilePath());
                    }

                } else if (mCurState == STATE_WANT_TO_CANCEL) {
                    mAudioManger.cancel();
                }
                // Clearing isRecording here also ends the timer thread.
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Only a ready button has a prepared file to cancel.
                if (mReady) {
                    mAudioManger.cancel();
                }
                reset();
                break;
        }
        return super.onTouchEvent(event);
    }

    //恢复标志位,回复默认按钮
    private void reset() {
        isRecording = false;
        mReady = false;
        mTime = 0;
        changeState(STATE_NORMAL);

    }

    //W：录制区域X轴宽度；H：录制区域Y轴宽度;D:手指上滑取消触发距离
    //x和y是坐标原点位于控件左上角的坐标
    private boolean wantToCancel(int x, int y) {
        if (x < 0 || x > getWidth()) {
            return true;
        }
        // With a 100 px tall button, y = -60 is past the 50 px margin and cancels, while y = -40
        // does not.
        if (y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
            return true;
        }
        return false;
    }

    //改变按钮状态以及相应背景提示
    private void changeState(int state) {
        // Skipping unchanged states keeps frequent ACTION_MOVE events from setting the background
        // and text again each time.
        if (mCurState != state) {
            mCurState = state;
            switch (state) {
                case STATE_NORMAL:
                    setBackgroundResource(R.drawable.button_recorder_normal);
                    setText(R.string.str_recorder_normal);
                    break;
                case STATE_RECORDING:
                    setBackgroundResource(R.drawable.button_recorder);
                    setText(R.string.str_recorder_recorder);
                    if (isRecording) {


                    }
                    break;
                case STATE_WANT_TO_CANCEL:
                    setBackgroundResource(R.drawable.button_recorder);
                    setText(R.string.str_recorder_want_cancel);
                    break;
            }
        }

    }


    /**
     * Called from ACTION_UP with the counted seconds and the file path, only when a recording ends
     * in the normal recording state.
     */
    public interface AudioFinishRecorderListener {
        void onFinish(float seconds, String filePath);
    }


}
