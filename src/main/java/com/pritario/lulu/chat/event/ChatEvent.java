/*
 * Chat action event: type 0 opens the image picker and type 1 the camera.
 */
package com.pritario.lulu.chat.event;

public class ChatEvent {
    public int type;
    public Object data;
    public ChatEvent(int type, Object data){
        this.type=type;
        this.data=data;
    }
}
