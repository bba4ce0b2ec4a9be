/*
 * Callback that receives the message list loaded by loadMessagesAsync.
 */
package com.pritario.lulu.cache.db;

import com.pritario.lulu.entity.MessageEntity;

import java.util.List;

public interface MessageListCallback {
    void onMessagesLoaded(List<MessageEntity> list);
}
