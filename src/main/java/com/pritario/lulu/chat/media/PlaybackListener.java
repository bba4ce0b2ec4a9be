/*
 * Callback for the end of a playback, however that playback ends.
 */
package com.pritario.lulu.chat.media;

/**
 * Told on the main thread when a playback ends, is replaced by another one, or cannot start.
 */
public interface PlaybackListener {
    void onComplete();
}
