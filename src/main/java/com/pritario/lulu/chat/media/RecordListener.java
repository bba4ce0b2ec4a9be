/*
 * Lets the record button's UI follow one VoiceRecorder take, from its start through volume updates
 * to a kept or dropped result.
 */
package com.pritario.lulu.chat.media;

/**
 * VoiceRecorder's callbacks, all on the main thread.
 */
public interface RecordListener {

    void onRecordStart();

    /**
     * volume is 0..5.
     */
    void onVolumeChanged(int volume);

    /**
     * duration is in seconds.
     */
    void onRecordFinished(String audioPath, int duration);

    /**
     * The take was under a second and has been dropped.
     */
    void onRecordTooShort();
}
