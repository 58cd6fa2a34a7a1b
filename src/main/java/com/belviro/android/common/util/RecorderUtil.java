/*
 * Records AMR narrowband audio from the microphone into a file. The file is either one set by
 * setRecordFile or a new timestamped .amr under an external storage folder. Call startRecording,
 * then stopRecording or cancelRecording. The two flags stop a second start from opening another
 * recorder and keep a finished recording from being overwritten.
 */
package com.belviro.android.common.util;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice note (AMR) into a file.
 */
public class RecorderUtil {

    private MediaRecorder mediaRecorder;
    private File recordFile;
    /**
     * True only between a successful start and the next release.
     */
    private boolean isRecording;
    /**
     * Marks recordFile as already holding a recording. It turns false again only through
     * setRecordFile or when a new file is made.
     */
    private boolean fileUsed;

    public File getRecordFile() {
        return recordFile;
    }

    public void setRecordFile(File recordFile) {
        this.recordFile = recordFile;
        this.fileUsed = false;
    }

    public void startRecording() {
        if (isRecording) {
            return;
        }
        // A file that already took a recording is not reused, so the next start writes a new one
        // and the kept note survives.
        if (recordFile == null || fileUsed) {
            File dir = new File(Environment.getExternalStorageDirectory(), "belviro/record");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            recordFile = new File(dir, System.currentTimeMillis() + ".amr");
            fileUsed = false;
        }
        mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, output format, encoder, output file, then
            // prepare and start.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            isRecording = true;
            fileUsed = true;
        } catch (IOException | RuntimeException e) {
            // On failure the recorder is dropped and its file deleted. recordFile still names the
            // deleted path, and fileUsed stays false.
            releaseRecorder();
            recordFile.delete();
        }
    }

    public void stopRecording() {
        if (mediaRecorder != null && isRecording) {
            try {
                // stop throws when called right after start with no audio captured. The file is
                // then deleted, but recordFile keeps its path.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stopped too early: no data
                if (recordFile != null) {
                    recordFile.delete();
                }
            }
        }
        // Released in every case, even when nothing was recording.
        releaseRecorder();
    }

    /** Stops and throws the recording away. */
    public void cancelRecording() {
        // The file is deleted after stopping, once the recorder has let go of it. A null
        // recordFile makes the next start create a new file.
        stopRecording();
        if (recordFile != null && recordFile.exists()) {
            recordFile.delete();
        }
        recordFile = null;
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        isRecording = false;
    }
}
