/*
 * One row of the chat list: whom the chat is with, whether it is real-name or anonymous from
 * either side, and the last message with its time and unread count. Type's numbers are stored in
 * the database and sent as the IM extra by MessageConverter, so they must stay fixed. fromValue
 * maps unknown numbers back to RealName.
 */
package com.pritario.lulu.entity;

import java.io.Serializable;

/**
 * 一个会话（聊天列表的一行）
 */
public class ConversationEntity implements Serializable {

    /**
     * 会话类型，value存入数据库
     */
    public enum Type {
        /**
         * 实名聊天
         */
        RealName(0),
        /**
         * 我匿名发起的聊天
         */
        SendAnonymous(1),
        /**
         * 对方匿名发起的聊天，objectId是加密后的id
         */
        ReceiveAnonymous(2);

        /**
         * Fixed numbers 0 to 2; renumbering would misread both stored rows and messages from other
         * clients.
         */
        private int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * 未知的值当作实名
         */
        public static Type fromValue(int value) {
            // Linear search over the three values; e.g. 2 gives ReceiveAnonymous and 5 gives
            // RealName.
            for (Type type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return RealName;
        }
    }

    /**
     * 数据库里的id
     */
    private long id;
    /**
     * 对方的IM id（或匿名id）
     */
    private String objectId;
    private String nickName;
    /**
     * Decides the title through MessageConverter.buildConversationTitle, and whether objectId
     * holds an encrypted id.
     */
    private Type type;
    /**
     * 最后一条消息的时间（毫秒）
     */
    private long time;
    private String lastMessage;
    private int unreadCount;

    public ConversationEntity() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
