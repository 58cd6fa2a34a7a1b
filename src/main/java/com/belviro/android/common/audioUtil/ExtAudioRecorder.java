/*
 * Keeps one lazily created, synchronized singleton that owns at most one MediaRecorder and one
 * MediaPlayer. recordChat stops any running recording and starts a new AMR file in the given
 * folder. stopRecord ends the recording but keeps the file; playRecod later plays that file and
 * cancel deletes it. isRecording makes sure MediaRecorder.stop is called only after a successful
 * start. The player is rebuilt for each playback and released on stop or error.
 */
package com.belviro.android.common.audioUtil;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Records a voice message into a folder and plays the recording back before it is sent
 * (AudioRecordLayout). One recorder for the whole app.
 */
public class ExtAudioRecorder {

    public interface PlayCompletListener {
        void onPlayComplet();
    }

    private static ExtAudioRecorder instanse;

    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    private String currentFilePath;
    private boolean isRecording;
    private PlayCompletListener listener;

    private ExtAudioRecorder() {
    }

    public static synchronized ExtAudioRecorder getInstanse() {
        if (instanse == null) {
            instanse = new ExtAudioRecorder();
        }
        return instanse;
    }

    /** Starts recording into a new file of dir. */
    public static void recordChat(String dir) {
        getInstanse().start(dir);
    }

    /** Stops the recording (the file stays). */
    public static void stopRecord() {
        getInstanse().stop();
    }

    private void start(String dir) {
        // Stopping first releases any earlier recorder, so two recorders never hold the microphone
        // at once.
        stop();
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        currentFilePath = new File(folder, UUID.randomUUID().toString() + ".amr").getAbsolutePath();
        mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, then format, then encoder and output file,
            // all before prepare. A wrong order throws IllegalStateException, which the catch
            // below handles.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(currentFilePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            isRecording = true;
        } catch (IOException | RuntimeException e) {
            // On failure the recorder is released, but currentFilePath keeps the new path.
            mediaRecorder.release();
            mediaRecorder = null;
            isRecording = false;
        }
    }

    private void stop() {
        if (mediaRecorder != null) {
            // stop is valid only on a started recorder, so isRecording skips it after a failed
            // start.
            if (isRecording) {
                try {
                    mediaRecorder.stop();
                } catch (RuntimeException e) {
                    // too short: no data
                }
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        isRecording = false;
    }

    /** Stops and deletes the recording. */
    public void cancel() {
        stop();
        stopPlay();
        if (currentFilePath != null) {
            new File(currentFilePath).delete();
            currentFilePath = null;
        }
    }

    public String getCurrentFilePath() {
        return currentFilePath;
    }

    public void setListener(PlayCompletListener listener) {
        this.listener = listener;
    }

    public boolean isAudioPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /** Plays the last recording back. */
    public void playRecod() {
        // Nothing has been recorded yet, or the last recording was cancelled.
        if (currentFilePath == null) {
            return;
        }
        // Stopping first means a repeated call restarts playback from the beginning instead of
        // running two players.
        stopPlay();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(currentFilePath);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // listener is read when playback ends, so a listener set after playRecod still
                    // gets the call.
                    if (listener != null) {
                        listener.onPlayComplet();
                    }
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            // Releases the half-built player; the completion listener is not called.
            stopPlay();
        }
    }

    public void stopPlay() {
        if (mediaPlayer != null) {
            try {
                // isPlaying throws IllegalStateException on a player engine that is not
                // initialised, which the catch covers.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                // not prepared
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
