/*
 * Delivers one received message to subscribers; the message is set once in the constructor.
 */
package com.pritario.lulu.event;

import com.pritario.lulu.entity.MessageEntity;

/**
 * 收到一条消息
 */
public class ReceiveMessageEvent {

    private MessageEntity message;

    public ReceiveMessageEvent(MessageEntity message) {
        this.message = message;
    }

    public MessageEntity getMessage() {
        return message;
    }
}
