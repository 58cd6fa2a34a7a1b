/*
 * Lazily creates one recorder object whose folder is fixed by the first getmInstance call.
 * prepareAudio creates a uniquely named AMR file and starts recording from the microphone. Only if
 * that succeeds does it set isPrepared and tell the listener. getVoiceLevel reads loudness while
 * prepared, release stops and frees the recorder, and cancel also deletes the file. A failure
 * while preparing releases the recorder, which leaves isPrepared false and skips the callback.
 */
package com.belviro.android.common.audioUtil;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * Records a voice message into a new file of the given folder (AudioRecorderButton).
 */
public class AudioManager {

    public interface AudioStateListener {
        void wellPrepared();
    }

    private static AudioManager mInstance;

    private MediaRecorder mMediaRecorder;
    private final String mDir;
    private String mCurrentFilePath;
    private boolean isPrepared;
    private AudioStateListener mListener;

    private AudioManager(String dir) {
        mDir = dir;
    }

    /**
     * Double-checked creation. dir is used only when the instance is first made; arguments of
     * later calls have no effect.
     */
    public static AudioManager getmInstance(String dir) {
        if (mInstance == null) {
            synchronized (AudioManager.class) {
                if (mInstance == null) {
                    mInstance = new AudioManager(dir);
                }
            }
        }
        return mInstance;
    }

    public void setOnAudioStateListener(AudioStateListener listener) {
        mListener = listener;
    }

    public void prepareAudio() {
        try {
            isPrepared = false;
            File dir = new File(mDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A random UUID name keeps each recording from overwriting an earlier one.
            File file = new File(dir, UUID.randomUUID().toString() + ".amr");
            mCurrentFilePath = file.getAbsolutePath();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setOutputFile(mCurrentFilePath);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            isPrepared = true;
            if (mListener != null) {
                mListener.wellPrepared();
            }
        } catch (Exception e) {
            // mCurrentFilePath stays set here, so cancel can still delete a partly created file.
            release();
        }
    }

    /** 1..maxLevel from the recording's loudness. */
    public int getVoiceLevel(int maxLevel) {
        if (isPrepared && mMediaRecorder != null) {
            try {
                // getMaxAmplitude gives the peak since its previous call, 0 to 32767, so the
                // result runs from 1 to maxLevel. With maxLevel 7, a peak of 16384 gives
                // 7*16384/32768+1 = 4, and 32767 gives 6+1 = 7.
                return maxLevel * mMediaRecorder.getMaxAmplitude() / 32768 + 1;
            } catch (RuntimeException e) {
                return 1;
            }
        }
        return 1;
    }

    public void release() {
        if (mMediaRecorder != null) {
            try {
                // stop throws when no data was recorded. The recorder must still be released
                // afterwards, so the exception is swallowed.
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // stopped before any data
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        isPrepared = false;
    }

    public void cancel() {
        release();
        if (mCurrentFilePath != null) {
            new File(mCurrentFilePath).delete();
            mCurrentFilePath = null;
        }
    }

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }
}
