/*
 * Drives one MediaRecorder for voice messages from the main thread, one take at a time.
 * startRecording ends any running take, opens an AMR-NB recorder on the microphone and starts a
 * 100 ms volume poll on the main Handler. stopRecording or cancelRecording ends the take through
 * release, which stops the poll and frees the recorder. The mediaRecorder field doubles as the
 * is-recording flag. outputPath holds the current take's file until a kept take clears it.
 */
package com.pritario.lulu.chat.media;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.pritario.lulu.utils.LogUtils;

import java.io.File;

/**
 * Records voice messages with the microphone. Each take goes to its own file: the path given by
 * setOutputPath until a take is kept there, then a new one from CachePaths. The listener is called on the
 * main thread, which is where the record button drives this.
 */
public class VoiceRecorder {

    private static VoiceRecorder instance;

    /**
     * Takes shorter than this are dropped.
     */
    private static final int MIN_DURATION_MS = 1000;
    private static final int VOLUME_INTERVAL_MS = 100;

    private MediaRecorder mediaRecorder;
    private RecordListener listener;
    private String outputPath;
    private long startTime;
    /**
     * Bound to the main looper, so volume callbacks arrive on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable volumeUpdater = new Runnable() {
        @Override
        public void run() {
            // A null recorder means the take has ended; the runnable then stops without
            // rescheduling itself.
            if (mediaRecorder != null) {
                // getMaxAmplitude is 0..32767, shown as 6 levels
                int volume = Math.min(5, mediaRecorder.getMaxAmplitude() * 6 / 32768);
                // Example: an amplitude of 16384 gives 16384*6/32768 = 3, and 32767 gives 5.
                // Anything under 5462 shows as 0.
                if (listener != null) {
                    listener.onVolumeChanged(volume);
                }
                // Reschedules itself every VOLUME_INTERVAL_MS while recording; release removes the
                // pending post.
                handler.postDelayed(this, VOLUME_INTERVAL_MS);
            }
        }
    };

    public static VoiceRecorder getInstance() {
        if (instance == null) {
            instance = new VoiceRecorder();
        }
        return instance;
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void startRecording() {
        // Ends any take still running, so a second start does not leave two recorders open; the
        // same outputPath is then reused for the new take.
        release();
        if (outputPath == null) {
            // Happens only when setOutputPath gave no path or the last take was kept.
            outputPath = CachePaths.newRecordPath();
        }
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source, format, encoder, file, then prepare and start.
        // Calling them out of order throws IllegalStateException.
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(outputPath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            LogUtils.logError("VoiceRecorder", "cannot record: " + e);
            // On failure the recorder is freed and no callback is made, so the listener never sees
            // onRecordStart.
            release();
            return;
        }
        // Timing starts only after start succeeds, so setup time is not counted in the duration.
        startTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onRecordStart();
        }
        // The first volume reading is posted right away; later ones follow every 100 ms.
        handler.post(volumeUpdater);
    }

    /**
     * Ends the take and reports it, or reports it too short and deletes it.
     */
    public void stopRecording() {
        // Does nothing and reports nothing when no take is running.
        if (mediaRecorder == null) {
            return;
        }
        // Measured before release, so the time spent stopping the recorder is not counted.
        long duration = System.currentTimeMillis() - startTime;
        release();
        String path = outputPath;
        // Example: 999 ms is dropped. 1000 ms is kept and reported as Math.round(1.0) = 1 second,
        // and 2600 ms as 3 seconds.
        if (duration < MIN_DURATION_MS) {
            // outputPath stays set, so the next take reuses the same file name.
            new File(path).delete();
            if (listener != null) {
                listener.onRecordTooShort();
            }
        } else {
            // The next take must not write over this one
            outputPath = null;
            if (listener != null) {
                listener.onRecordFinished(path, Math.round(duration / 1000f));
            }
        }
    }

    /**
     * Ends the take and deletes it.
     */
    public void cancelRecording() {
        // Like stop, this is ignored when nothing is recording. No listener callback is made, and
        // outputPath is kept for the next take.
        if (mediaRecorder == null) {
            return;
        }
        release();
        new File(outputPath).delete();
    }

    private void release() {
        // The volume poll is removed even when no recorder exists.
        handler.removeCallbacks(volumeUpdater);
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop throws when nothing was recorded yet
                LogUtils.logError("VoiceRecorder", "stop: " + e);
            }
            // Released whether or not stop threw, then nulled so the rest of the class sees no
            // take in progress.
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
