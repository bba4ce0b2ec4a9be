/*
 * Persists chat conversations and their messages in the signed-in user's SQLite database, and
 * mirrors conversations in conversationCache, keyed by conversationKey. loadConversations fills
 * the cache from the conversations table. saveMessage relies on that cache to decide whether a
 * message starts a new conversation row or updates an existing one, then inserts the message row
 * with the conversation's row id. markAsRead and saveMessage change the cached entity in place and
 * write the same fields back, and saveMessage posts a ConversationEvent on the default EventBus.
 * The Async methods run reads on an AsyncTask worker and hand the result to the callback on the
 * main thread.
 */
package com.pritario.lulu.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.pritario.lulu.chat.media.MessageConverter;
import com.pritario.lulu.common.App;
import com.pritario.lulu.entity.ConversationEntity;
import com.pritario.lulu.entity.MessageEntity;
import com.pritario.lulu.event.ConversationEvent;
import com.pritario.lulu.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class ConversationDao extends UserDatabaseHelper {
    private static ConversationDao instance;
    /**
     * Maps conversationKey strings to the same ConversationEntity objects that loadConversations
     * returns, so in-place changes made by markAsRead and saveMessage show up in those lists. It
     * is filled from an AsyncTask worker by loadConversationsAsync and read from caller threads.
     */
    private Map<String, ConversationEntity> conversationCache;

    public ConversationDao(Context context, String name) {
        super(context, name);
        conversationCache = new ConcurrentHashMap<>();
    }

    /**
     * Builds one MessageEntity from the row the cursor currently points at; each integer column
     * goes through its enum's fromValue. The messages table stores no nickname, so messages read
     * here get no nickname set.
     */
    private MessageEntity readMessage(Cursor c) {

        MessageEntity m = new MessageEntity();

        long id = c.getLong(c.getColumnIndex("id"));
        long conversation_id = c.getLong(c.getColumnIndex("conversation_id"));
        int cv_type = c.getInt(c.getColumnIndex("conversation_type"));
        int msg_type = c.getInt(c.getColumnIndex("type"));
        String object_id = c.getString(c.getColumnIndex("object_id"));
        String data = c.getString(c.getColumnIndex("data"));
        int direction = c.getInt(c.getColumnIndex("direction"));
        int status = c.getInt(c.getColumnIndex("status"));
        long time = c.getLong(c.getColumnIndex("time"));

        m.setId(id);
        m.setType(MessageEntity.Type.fromValue(msg_type));
        m.setObjectId(object_id);
        m.setDirection(MessageEntity.Direction.fromValue(direction));
        m.setConversationId(conversation_id);
        m.setConversationType(ConversationEntity.Type.fromValue(cv_type));
        m.setData(data);
        m.setStatus(MessageEntity.Status.fromValue(status));
        m.setTime(time);

        return m;
    }

    public static ConversationDao getInstance() {
        // Rebuilds the singleton when the signed-in user, and so getDbName, changes: with user id
        // 42 the name is 42.db, and a later user's name no longer matches getDatabaseName. The new
        // instance starts with an empty conversationCache.
        if (instance == null || !getDbName().equals(instance.getDatabaseName())) {
            instance = new ConversationDao(App.getAppContext(), getDbName());
        }
        return instance;
    }

    /**
     * Returns every stored message for the object id and conversation type, in the cursor's order
     * since no ordering is given, or an empty list when none match; it runs on the calling thread.
     */
    public List<MessageEntity> getMessages(String objectId, ConversationEntity.Type type) {
        SQLiteDatabase db = getReadableDatabase();
        List<MessageEntity> msgList = new ArrayList<>();
        // Selection arguments are strings, so the type is passed as its integer value in text
        // form.
        Cursor c = db.query("messages", null, "object_id=? and conversation_type=?", new String[]{objectId, String.valueOf(type.getValue())}, null, null, null);
        while (c.moveToNext()) {
            msgList.add(readMessage(c));
        }
        c.close();
        return msgList;
    }

    /**
     * Runs loadConversations off the main thread, which also refreshes conversationCache, and
     * passes the list to the callback in onPostExecute on the main thread.
     */
    public void loadConversationsAsync(final ConversationListCallback callback) {
        new AsyncTask<Void, Void, List<ConversationEntity>>() {
            @Override
            protected void onPostExecute(List<ConversationEntity> conversations) {
                super.onPostExecute(conversations);
                callback.onConversationsLoaded(conversations);
            }

            @Override
            protected List<ConversationEntity> doInBackground(Void... params) {
                return loadConversations();
            }
        }.execute();
    }

    /**
     * Clears the unread count of the cached entity found by key, not of the argument, unless they
     * are the same object. Nothing is written when cv is null, when the cache has no entry (for
     * example before loadConversations has run) or when the count is already zero.
     */
    public void markAsRead(ConversationEntity cv) {
        if (cv != null) {
            String key = conversationKey(cv.getObjectId(), cv.getType());

            ConversationEntity cachedCv = conversationCache.get(key);

            if (cachedCv != null && cachedCv.getUnreadCount() > 0) {
                cachedCv.setUnreadCount(0);


                SQLiteDatabase db = getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("unread_count", cachedCv.getUnreadCount());

                // Only the unread_count column of the conversation row with the cached id is
                // rewritten.
                db.update("conversations", values, "id=?", new String[]{"" + cachedCv.getId()});
            }
        }
    }

    /**
     * Finds or creates the conversation for this message and updates it, then inserts the message
     * linked by conversation_id, keeping the message's status and row id.
     */
    public void saveMessage(MessageEntity message) {

        SQLiteDatabase db = getWritableDatabase();
        ConversationEntity conversation;
        ContentValues contentValues = new ContentValues();

        LogUtils.logVerbose("insert", "查找本地是否有该会话" + message.getObjectId() + " " + message.getConversationType().getValue());

        // The cache is filled by loadConversations; without it an existing conversation would get a second row.
        if (conversationCache.isEmpty()) {
            loadConversations();
        }
        // The key is built from the message's object id and type, so all messages with the same
        // pair share one conversation.
        conversation = conversationCache.get(conversationKey(message.getObjectId(), message.getConversationType()));

        if (null == conversation) {//不存在
            LogUtils.logVerbose("insert", "会话不存在");

            // New conversation: its name, time and preview come from this first message.
            conversation = new ConversationEntity();
            conversation.setObjectId(message.getObjectId());
            conversation.setNickName(message.getNickName());
            conversation.setType(message.getConversationType());
            conversation.setTime(message.getTime());
            conversation.setLastMessage(MessageConverter.getPreviewText(message));

            // A received first message starts the count at one; a sent one leaves the entity's
            // default count.
            if (message.getDirection() == MessageEntity.Direction.Receive) {
                conversation.setUnreadCount(1);
            }
            // The event is posted before the insert below, so at that moment the entity carries no
            // row id; setId runs afterwards on the same object.
            EventBus.getDefault().post(new ConversationEvent(conversation));

            conversationCache.put(conversationKey(message.getObjectId(), message.getConversationType()), conversation);

            contentValues.put("object_id", conversation.getObjectId());
            contentValues.put("nick_name", conversation.getNickName());
            contentValues.put("type", conversation.getType().getValue());
            contentValues.put("last_message", conversation.getLastMessage());
            contentValues.put("unread_count", conversation.getUnreadCount());
            contentValues.put("time", conversation.getTime());
            // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails, and that
            // value links the message to the conversation.
            long cid = db.insert("conversations", null, contentValues);

            conversation.setId(cid);
            // Cleared because the messages table has no nick_name, last_message or unread_count
            // columns; only conversation_id is kept for the message row built below.
            contentValues.clear();
            contentValues.put("conversation_id", cid);
        } else {//存在的话
            LogUtils.logVerbose("insert", "会话存在,无需创建");
            // Existing conversation: preview and time follow the newest message. A received
            // message adds one unread, e.g. 3 becomes 4, while a sent one leaves 3.
            conversation.setLastMessage(MessageConverter.getPreviewText(message));
            if (message.getDirection() == MessageEntity.Direction.Receive) {
                conversation.setUnreadCount(conversation.getUnreadCount() + 1);
            }
            conversation.setTime(message.getTime());
            // A message without a nickname (every sent one) keeps the conversation's name.
            if (message.getNickName() != null) {
                conversation.setNickName(message.getNickName());
            }

            ContentValues cValues = new ContentValues();
            cValues.put("nick_name", conversation.getNickName());
            cValues.put("unread_count", conversation.getUnreadCount());
            cValues.put("time", conversation.getTime());
            cValues.put("last_message", conversation.getLastMessage());
            // Writes the four changed columns back to the row with the cached id.
            db.update("conversations", cValues, "id=?", new String[]{"" + conversation.getId()});
            // An empty event only signals that the list changed, unlike the new-conversation case,
            // which carries the entity.
            EventBus.getDefault().post(new ConversationEvent());
            contentValues.put("conversation_id", conversation.getId());
        }
        // Both branches share the message columns from here on; the status is stored as given so
        // updateStatus can change it later.
        contentValues.put("conversation_type", message.getConversationType().getValue());
        contentValues.put("object_id", message.getObjectId());
        contentValues.put("direction", message.getDirection().getValue());
        contentValues.put("data", message.getData());
        contentValues.put("status", message.getStatus().getValue());
        contentValues.put("type", message.getType().getValue());
        contentValues.put("time", message.getTime());

        // The new row id, or -1 on failure, is stored on the message; updateStatus later uses it
        // to find the row.
        message.setId(db.insert("messages", null, contentValues));
    }

    /**
     * Stores the status a send callback gave a message saved before it (by its row id).
     */
    public void updateStatus(MessageEntity message) {
        // Only the status column changes; when no row has the message's id, the update touches
        // nothing.
        ContentValues values = new ContentValues();
        values.put("status", message.getStatus().getValue());
        getWritableDatabase().update("messages", values, "id=?", new String[]{String.valueOf(message.getId())});
    }

    /**
     * Works like loadConversationsAsync, but runs getMessages for the given object id and type.
     */
    public void loadMessagesAsync(final String objectId, final ConversationEntity.Type type, final MessageListCallback callback) {
        new AsyncTask<Void, Void, List<MessageEntity>>() {
            @Override
            protected void onPostExecute(List<MessageEntity> messages) {
                super.onPostExecute(messages);
                callback.onMessagesLoaded(messages);
            }

            @Override
            protected List<MessageEntity> doInBackground(Void... params) {
                return getMessages(objectId, type);
            }
        }.execute();
    }

    /**
     * Concatenates the object id with the type's integer value, e.g. id abc and a type whose value
     * is 2 give abc2. For ReceiveAnonymous the object id is first passed through
     * MessageConverter.decrypt, so that key is built from the decrypted id.
     */
    public String conversationKey(String objectId, ConversationEntity.Type type) {
        if (type == ConversationEntity.Type.ReceiveAnonymous) {
            return MessageConverter.decrypt(objectId) + type.getValue();
        }
        return objectId + type.getValue();
    }

    /**
     * Reads every conversation, newest time first, and puts each one into conversationCache.
     * Entries are added or replaced by key but never removed, so a key missing from the table
     * keeps its old entry.
     */
    public List<ConversationEntity> loadConversations() {
        List<ConversationEntity> conversations = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("conversations", null, null, null, null, null, "time desc");
        while (c.moveToNext()) {
            long cid = c.getLong(c.getColumnIndex("id"));
            int cv_type = c.getInt(c.getColumnIndex("type"));
            String object_id = c.getString(c.getColumnIndex("object_id"));
            String nick_name = c.getString(c.getColumnIndex("nick_name"));
            long cv_time = c.getLong(c.getColumnIndex("time"));

            ConversationEntity cv = new ConversationEntity();
            cv.setId(cid);
            cv.setType(ConversationEntity.Type.fromValue(cv_type));
            cv.setObjectId(object_id);
            cv.setNickName(nick_name);
            cv.setUnreadCount(c.getInt(c.getColumnIndex("unread_count")));
            cv.setLastMessage(c.getString(c.getColumnIndex("last_message")));
            cv.setTime(cv_time);
            conversations.add(cv);
            conversationCache.put(conversationKey(cv.getObjectId(), cv.getType()), cv);
        }
        c.close();
        return conversations;
    }
}
