/*
 * Converts between IM messages and the app's MessageEntity, and builds the short texts the chat
 * list shows. Outgoing messages carry buildExtra's number for the sender's
 * ConversationEntity.Type. toMessageEntity reads it back through senderType and flips it to the
 * receiver's side, so both ends must use the same enum values. decrypt undoes the id scrambling
 * applied on receipt, and the title and preview helpers feed the conversation list.
 */
package com.pritario.lulu.chat.media;

import android.net.Uri;
import android.util.Base64;

import com.pritario.lulu.entity.ConversationEntity;
import com.pritario.lulu.entity.MessageEntity;
import com.pritario.lulu.utils.EncryptUtils;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.nio.charset.Charset;

/**
 * Between IM messages and MessageEntity. Every IM message carries the sender's conversation
 * type as its extra, from which the receiver finds its own side: RealName stays RealName, the
 * sender's SendAnonymous is the receiver's ReceiveAnonymous with the sender's id encrypted, and a
 * reply from ReceiveAnonymous arrives as SendAnonymous.
 */
public class MessageConverter {

    /**
     * Undoes the encryption of an anonymous sender's id (EncryptUtils.encrypt).
     */
    public static String decrypt(String objectId) {
        // Base64-decodes the id as UTF-8 text, then reverses its characters. Input that is not
        // valid Base64 makes Base64.decode throw IllegalArgumentException.
        String reversed = new String(Base64.decode(objectId, Base64.NO_WRAP), Charset.forName("UTF-8"));
        return new StringBuilder(reversed).reverse().toString();
    }

    public static String buildExtra(ConversationEntity.Type type) {
        // The enum's numeric value as text, e.g. SendAnonymous becomes "1"; senderType parses it
        // back on the receiving side.
        return String.valueOf(type.getValue());
    }

    /**
     * The entity's data is the local image file, used as thumbnail and as full image.
     */
    public static ImageMessage buildImageMessage(MessageEntity entity) {
        Uri uri = Uri.fromFile(new File(entity.getData()));
        return ImageMessage.obtain(uri, uri);
    }

    public static String buildConversationTitle(ConversationEntity.Type type, String nickName) {
        // A null nickname falls back to a generic friend label. For ReceiveAnonymous the name is
        // not used at all, so the other side stays hidden.
        String name = nickName == null ? "好友" : nickName;
        switch (type) {
            case SendAnonymous:
                return name + "(匿名)";
            case ReceiveAnonymous:
                return "匿名好友";
            default:
                return name;
        }
    }

    public static boolean isSend(MessageEntity entity) {
        return entity.getDirection() == MessageEntity.Direction.Send;
    }

    /**
     * The last-message line of a conversation.
     */
    public static String getPreviewText(MessageEntity entity) {
        // Media kinds show a fixed bracketed tag instead of their data, which is a file path or a
        // place name; only Text shows the data itself.
        switch (entity.getType()) {
            case Image:
                return "[图片]";
            case Voice:
                return "[语音]";
            case Location:
                return "[位置]";
            default:
                return entity.getData();
        }
    }

    /**
     * A received message as a MessageEntity; null for a kind the chat cannot show. Media data
     * is the local file path the IM saved it to.
     */
    public static MessageEntity toMessageEntity(Message message) {
        // Only the four content classes below are mapped. Anything else returns null before any
        // sender handling, and RongMessageListener then drops it.
        MessageContent content = message.getContent();
        MessageEntity entity = new MessageEntity();
        if (content instanceof TextMessage) {
            entity.setType(MessageEntity.Type.Text);
            entity.setData(((TextMessage) content).getContent());
        } else if (content instanceof VoiceMessage) {
            entity.setType(MessageEntity.Type.Voice);
            // Keeps the local path of the voice file, not a URL, together with the duration the IM
            // reports.
            entity.setData(((VoiceMessage) content).getUri().getPath());
            entity.setVoiceDuration(((VoiceMessage) content).getDuration());
        } else if (content instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) content;
            entity.setType(MessageEntity.Type.Image);
            // Data is the thumbnail's local path; the full image survives only as remoteUrl, which
            // is null when the IM gives none.
            entity.setData(image.getThumUri().getPath());
            entity.setRemoteUrl(image.getRemoteUri() != null ? image.getRemoteUri().toString() : null);
        } else if (content instanceof LocationMessage) {
            entity.setType(MessageEntity.Type.Location);
            // Only the place name is kept, not the coordinates.
            entity.setData(((LocationMessage) content).getPoi());
        } else {
            return null;
        }

        String senderId = message.getSenderUserId();
        // Mirrors the sender's own type. Extra "1" (SendAnonymous) makes this a ReceiveAnonymous
        // entity whose objectId is the encrypted sender id, so the plain id is not stored. Extra
        // "2" makes it SendAnonymous with the plain id.
        switch (senderType(content.getExtra())) {
            case SendAnonymous:
                entity.setConversationType(ConversationEntity.Type.ReceiveAnonymous);
                entity.setObjectId(EncryptUtils.encrypt(senderId));
                break;
            case ReceiveAnonymous:
                entity.setConversationType(ConversationEntity.Type.SendAnonymous);
                entity.setObjectId(senderId);
                break;
            default:
                entity.setConversationType(ConversationEntity.Type.RealName);
                entity.setObjectId(senderId);
                break;
        }
        entity.setDirection(MessageEntity.Direction.Receive);
        entity.setStatus(MessageEntity.Status.Success);
        // Uses the IM's sent time, not the time the message arrived.
        entity.setTime(message.getSentTime());
        return entity;
    }

    /**
     * A missing or foreign extra counts as RealName.
     */
    private static ConversationEntity.Type senderType(String extra) {
        try {
            // parseInt throws NumberFormatException for null as well as for non-numbers. A number
            // with no matching type falls back to RealName inside fromValue.
            return ConversationEntity.Type.fromValue(Integer.parseInt(extra));
        } catch (NumberFormatException e) {
            return ConversationEntity.Type.RealName;
        }
    }
}
