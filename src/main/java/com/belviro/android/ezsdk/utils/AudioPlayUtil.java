/*
 * Process-wide singleton that plays short tones through a lazily created ToneGenerator on the
 * music stream, and stays silent unless the ringer mode is normal.
 */
package com.belviro.android.ezsdk.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.Log;

/**
 * 播放页的提示音：抓图时的快门声、开始/停止录像时的提示声。
 */
public class AudioPlayUtil {
    public static final int CAPTURE_SOUND = 0;
    public static final int RECORD_SOUND = 1;

    private static AudioPlayUtil sInstance;

    private final AudioManager mAudioManager;
    private ToneGenerator mToneGenerator;

    private AudioPlayUtil(Context context) {
        // Holds the application context, so the singleton keeps no Activity alive.
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static synchronized AudioPlayUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AudioPlayUtil(context);
        }
        return sInstance;
    }

    /**
     * 播一段提示音；手机静音或震动时不响。
     *
     * @param type CAPTURE_SOUND 或 RECORD_SOUND
     */
    public synchronized void playAudioFile(int type) {
        // If the AudioManager is null the ringer check is skipped and the tone still plays.
        if (mAudioManager != null && mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        try {
            if (mToneGenerator == null) {
                // Volume 80 on ToneGenerator's 0..100 scale; created once and reused.
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            }
            // A capture plays a 150 ms beep and a recording a 200 ms tone; any other type value
            // plays nothing.
            if (type == CAPTURE_SOUND) {
                mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            } else if (type == RECORD_SOUND) {
                mToneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, 200);
            }
        } catch (RuntimeException e) {
            // Creating or starting the generator can throw; the error is logged, and a failed
            // creation leaves the field null, so the next call retries.
            Log.e("AudioPlayUtil", "playAudioFile failed", e);
        }
    }
}
