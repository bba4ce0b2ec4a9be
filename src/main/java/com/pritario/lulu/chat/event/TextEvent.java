/*
 * ChatEvent carrying text that the chat screen sends as a text message.
 */
package com.pritario.lulu.chat.event;

public class TextEvent extends ChatEvent {
    public String text;

    public TextEvent(int type, String t, Object data) {
        super(type, data);
        this.text=t;
    }
}
