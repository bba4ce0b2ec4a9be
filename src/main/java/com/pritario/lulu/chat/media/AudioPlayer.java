/*
 * Plays one voice file at a time, using a fresh MediaPlayer for each play. The current path and
 * listener are shared state. Whenever playback ends, by reaching the end, failing, or being cut
 * off by a new play, the player is released and that play's listener gets onComplete once. pause
 * keeps the player but does not notify.
 */
package com.pritario.lulu.chat.media;

import android.media.MediaPlayer;

import com.pritario.lulu.utils.LogUtils;

/**
 * Plays one voice file at a time.
 */
public class AudioPlayer {

    private static AudioPlayer instance;

    private MediaPlayer mediaPlayer;
    private String audioPath;
    private PlaybackListener listener;

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Plays path from the start. A voice still playing is cut off and its listener gets
     * onComplete; a paused one has already been stopped by its button. A file that cannot be
     * played completes at once.
     */
    public void play(String path, PlaybackListener playbackListener) {
        // The listener is taken before stop, because stop clears it, and only while sound is
        // playing; a paused player is released quietly.
        PlaybackListener previous = isPlaying() ? listener : null;
        stop();
        if (previous != null) {
            previous.onComplete();
        }
        audioPath = path;
        listener = playbackListener;
        mediaPlayer = new MediaPlayer();
        // Natural end of playback goes through complete, which releases the player.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                complete();
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            // prepare is synchronous, so a large or remote file blocks the calling thread.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            LogUtils.logError("AudioPlayer", "cannot play " + path + ": " + e);
            // A file that fails, e.g. a missing path, still gets onComplete, so the caller's UI
            // can reset.
            complete();
        }
    }

    private void complete() {
        // Captured before stop clears listener, so the finished play is notified after release.
        PlaybackListener finished = listener;
        stop();
        if (finished != null) {
            finished.onComplete();
        }
    }

    private void stop() {
        if (mediaPlayer != null) {
            // Released, not reset; the next play always creates a new player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        listener = null;
    }
}
