/*
 * ChatEvent carrying a recorded audio file path and its duration, which the chat screen sends as a
 * voice message.
 */
package com.pritario.lulu.chat.event;

public class VoiceEvent extends ChatEvent {
    public int duration;
    public String path;
    public VoiceEvent(int type,String path,int duration, Object data) {
        super(type, data);
        this.duration=duration;
        this.path=path;
    }
}
