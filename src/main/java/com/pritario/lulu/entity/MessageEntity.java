/*
 * One chat message as stored and shown: its kind, direction, send status and conversation, with
 * data whose meaning depends on the kind. The three enums carry fixed numbers for the database,
 * and each fromValue falls back to a default for an unknown number. Received messages come from
 * MessageConverter.toMessageEntity, which sets Receive and Success. objectId and conversationType
 * together say which chat the message belongs to.
 */
package com.pritario.lulu.entity;

/**
 * 一条聊天消息
 */
public class MessageEntity {

    /**
     * 消息类型，value存入数据库
     */
    public enum Type {
        /**
         * Numbers 0 to 3 are stored. A new kind needs a new number, and MessageConverter previews
         * it through getData unless the new kind is handled there.
         */
        Text(0), Image(1), Voice(2), Location(3);

        private int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * 未知的值当作文字
         */
        public static Type fromValue(int value) {
            for (Type type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            // Example: 9 reads back as Text, so an unknown kind shows its data as plain text.
            return Text;
        }
    }

    /**
     * 发送或接收
     */
    public enum Direction {
        Send(0), Receive(1);

        private int value;

        Direction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * 未知的值当作接收
         */
        public static Direction fromValue(int value) {
            for (Direction direction : values()) {
                if (direction.value == value) {
                    return direction;
                }
            }
            // A stored 0 reads as Send; 1 and anything else read as Receive.
            return Receive;
        }
    }

    /**
     * 发送状态
     */
    public enum Status {
        /**
         * Numbers 0 to 3 are stored; fromValue maps any other number to None.
         */
        Success(0), Failed(1), Progress(2), None(3);

        private int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * 未知的值当作None
         */
        public static Status fromValue(int value) {
            for (Status status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return None;
        }
    }

    private long id;
    /**
     * Links the message to ConversationEntity.id, the conversation's database row.
     */
    private long conversationId;
    private Type type;
    /**
     * 对方的IM id（或匿名id）
     */
    private String objectId;
    private Direction direction;
    /**
     * Says whose anonymity applies; together with objectId it picks the conversation, e.g.
     * ReceiveAnonymous pairs with an encrypted id.
     */
    private ConversationEntity.Type conversationType;
    /**
     * 文字、本地路径、网络地址或位置
     */
    private String data;
    private Status status;
    /**
     * 时间（毫秒）
     */
    private long time;
    private String nickName;
    /**
     * 语音时长（秒）
     */
    private int voiceDuration;
    /**
     * 图片的网络地址
     */
    private String remoteUrl;

    public MessageEntity() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public ConversationEntity.Type getConversationType() {
        return conversationType;
    }

    public void setConversationType(ConversationEntity.Type conversationType) {
        this.conversationType = conversationType;
    }

    public String getData() {
        return data;
    }

    /**
     * Contents by type, as set in MessageConverter.toMessageEntity: Text holds the text, Image the
     * thumbnail's local path, Voice the audio file path, and Location the place name.
     */
    public void setData(String data) {
        this.data = data;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    /**
     * Received messages carry the IM sent time, so ordering by it follows the sender's clock.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public String getNickName() {
        return nickName;
    }

    public int getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    /**
     * Only images get a remote URL, and it is null when the IM gave none.
     */
    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
