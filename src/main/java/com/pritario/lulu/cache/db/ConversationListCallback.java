/*
 * Callback that receives the conversation list loaded by loadConversationsAsync.
 */
package com.pritario.lulu.cache.db;

import com.pritario.lulu.entity.ConversationEntity;

import java.util.List;

public interface ConversationListCallback {
    void onConversationsLoaded(List<ConversationEntity> list);
}
