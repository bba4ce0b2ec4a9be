/*
 * Announces a conversation change. The no-argument constructor leaves conversation null, which
 * subscribers take to mean an existing conversation changed rather than a new one arrived.
 */
package com.pritario.lulu.event;

import com.pritario.lulu.entity.ConversationEntity;

/**
 * 会话变化：带新会话，或者为null表示已有的会话变了
 */
public class ConversationEvent {

    private ConversationEntity conversation;

    public ConversationEvent() {
    }

    public ConversationEvent(ConversationEntity conversation) {
        this.conversation = conversation;
    }

    public ConversationEntity getConversation() {
        return conversation;
    }
}
