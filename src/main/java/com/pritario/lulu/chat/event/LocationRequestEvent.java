/*
 * ChatEvent subtype that makes the chat screen open the location picker.
 */
package com.pritario.lulu.chat.event;

public class LocationRequestEvent extends ChatEvent {
    public LocationRequestEvent(int type, Object data) {
        super(type, data);
    }
}
