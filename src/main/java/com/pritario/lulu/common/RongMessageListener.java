/*
 * Singleton that serves as both the IM's message listener and its connection-status listener;
 * creating it registers it with RongIM. Each received message goes through MessageConverter, is
 * saved by ConversationDao, then posted on EventBus. Every status change is posted as a sticky
 * event.
 */
package com.pritario.lulu.common;

import com.pritario.lulu.cache.db.ConversationDao;
import com.pritario.lulu.chat.media.MessageConverter;
import com.pritario.lulu.entity.MessageEntity;
import com.pritario.lulu.event.ConnectionStatusEvent;
import com.pritario.lulu.event.ReceiveMessageEvent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import org.greenrobot.eventbus.EventBus;

/**
 * IM的收消息和连接状态监听：收到的消息转成MessageEntity，保存后发ReceiveMessageEvent；
 * 连接状态变化发ConnectionStatusEvent。IM在主线程回调，所以事件也在主线程发出。
 */
public class RongMessageListener implements RongIMClient.OnReceiveMessageListener,
        RongIMClient.ConnectionStatusListener {

    private static RongMessageListener instance;

    public static RongMessageListener getInstance() {
        if (instance == null) {
            instance = new RongMessageListener();
        }
        return instance;
    }

    private RongMessageListener() {
        // Registration happens in the constructor, so getInstance must run once after RongIM.init,
        // which App.onCreate does.
        RongIM.setOnReceiveMessageListener(this);
        RongIM.setConnectionStatusListener(this);
    }

    /**
     * 聊天界面用自己的输入栏，没有IM的输入扩展，连接成功后无需重置。
     */
    public void resetInputProviders() {
    }

    @Override
    public boolean onReceived(Message message, int left) {
        MessageEntity entity = MessageConverter.toMessageEntity(message);
        if (entity == null) {
            // Kinds that MessageConverter cannot show return false and are neither saved nor
            // posted.
            return false;
        }
        // Saved before posting, so subscribers that reload from the database already find the
        // message.
        ConversationDao.getInstance().saveMessage(entity);
        EventBus.getDefault().post(new ReceiveMessageEvent(entity));
        return true;
    }

    @Override
    public void onChanged(ConnectionStatus status) {
        // 粘性事件：之后才建立的消息页也能拿到当前状态
        EventBus.getDefault().postSticky(new ConnectionStatusEvent(status));
    }
}
