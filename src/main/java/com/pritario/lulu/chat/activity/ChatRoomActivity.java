/*
 * Screen for one private chat conversation, passed in as a serialized ConversationEntity under the
 * "conversation" extra. onCreate loads stored messages asynchronously into the list adapter.
 * Outgoing text, voice, image and location messages all follow one path: a MessageEntity is built
 * and stamped by prepareMessage so it shows at once with Progress status, sent through the RongIM
 * client, and saved with ConversationDao; the send callback then sets Success or Failed, stores
 * that status and refreshes the list. Image picking, camera capture and location choice come back
 * through onActivityResult, keyed by request code. EventBus subscriber methods turn input-bar and
 * list events into these actions and add incoming messages for this conversation; on destroy the
 * conversation is marked read and a ConversationEvent is posted.
 */
package com.pritario.lulu.chat.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ListView;

import com.pritario.lulu.R;
import com.pritario.lulu.api.UserApi;
import com.pritario.lulu.cache.db.ConversationDao;
import com.pritario.lulu.cache.db.MessageListCallback;
import com.pritario.lulu.chat.adapter.ChatMessageAdapter;
import com.pritario.lulu.chat.media.CachePaths;
import com.pritario.lulu.chat.media.FilePathResolver;
import com.pritario.lulu.chat.media.MessageConverter;
import com.pritario.lulu.chat.event.ChatEvent;
import com.pritario.lulu.chat.event.LocationRequestEvent;
import com.pritario.lulu.chat.event.MessageEvent;
import com.pritario.lulu.chat.event.RefreshEvent;
import com.pritario.lulu.chat.event.TextEvent;
import com.pritario.lulu.chat.event.VoiceEvent;
import com.pritario.lulu.chat.event.BaseEvent;
import com.pritario.lulu.chat.event.SignalEvent;
import com.pritario.lulu.chat.view.InputBottomBar;
import com.pritario.lulu.entity.ConversationEntity;
import com.pritario.lulu.entity.MessageEntity;
import com.pritario.lulu.event.ConversationEvent;
import com.pritario.lulu.event.ReceiveMessageEvent;
import com.pritario.lulu.utils.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatRoomActivity extends com.pritario.lulu.activity.BaseActivity {
    protected InputBottomBar inputBar;
    protected ChatMessageAdapter adapter;
    protected ListView listView;
    /**
     * Set from the intent in onCreate; every send and every incoming-message check reads its type.
     */
    private ConversationEntity conversation;
    /**
     * Object id of the conversation as stored; getTargetId converts it for anonymous received
     * conversations before sending.
     */
    private String targetId;
    /**
     * Current user's IM id, read only by the log line in onCreate.
     */
    private String selfId;
    /**
     * Set anew by each takePhoto, so every photo has its own file.
     */
    protected String cameraPath;

    /**
     * Builds a voice entity whose data is the local audio file path, then shows and sends it.
     */
    private void sendVoice(String path,int duration){
        LogUtils.logVerbose("audioPath","audioPath="+path);
        MessageEntity entity=new MessageEntity();
        entity.setData(path);
        entity.setVoiceDuration(duration);
        entity.setType(MessageEntity.Type.Voice);

        prepareMessage(entity);
        sendVoiceMessage(entity);
    }
    private void sendText(String text) {
        MessageEntity entity = new MessageEntity();
        entity.setData(text);
        entity.setType(MessageEntity.Type.Text);

        prepareMessage(entity);
        sendTextMessage(entity);
    }

    /**
     * Fills the fields every outgoing message shares: send direction, target, Progress status,
     * conversation type and the current time in milliseconds. It then appends the entity to the
     * adapter and scrolls down. This must run before the send methods, because they save this same
     * entity and later change its status in place.
     */
    private void prepareMessage(MessageEntity entity) {
        entity.setDirection(MessageEntity.Direction.Send);
        entity.setObjectId(targetId);
        entity.setStatus(MessageEntity.Status.Progress);
        entity.setConversationType(conversation.getType());
        entity.setTime(System.currentTimeMillis());
        adapter.addMessage(entity);
        scrollToBottom();
    }

    private void sendImage(String path) {
        MessageEntity entity = new MessageEntity();
        entity.setData(path);
        entity.setType(MessageEntity.Type.Image);

        prepareMessage(entity);
        sendImageMessage(entity);
    }

    /**
     * Selects the last adapter row so the newest message is in view.
     */
    final void scrollToBottom() {
        listView.setSelection(adapter.getCount() - 1);
    }

    // 匿名会话需转换为真实的目标id
    private String getTargetId(){
        // Only ReceiveAnonymous conversations pass targetId through MessageConverter.decrypt;
        // every other type sends to targetId unchanged.
        return conversation.getType()== ConversationEntity.Type.ReceiveAnonymous
                ? MessageConverter.decrypt(targetId):targetId;
    }

    public void sendTextMessage(final MessageEntity entity) {
        final TextMessage message = TextMessage.obtain(entity.getData());
        // The extra, built from the conversation type, travels with the message to the receiver.
        message.setExtra(MessageConverter.buildExtra(conversation.getType()));

        LogUtils.logVerbose("textExtra",message.getExtra());

        // Every send goes out as a PRIVATE conversation whatever the entity's own type; that type
        // reaches the receiver only through the extra.
        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE,
                getTargetId(), message, null, null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer integer) {
                        LogUtils.logVerbose("\u53d1\u9001\u72b6\u6001","\u6210\u529f" +integer);
                        // The entity is the same object the adapter holds, so changing its status
                        // here and notifying redraws that row.
                        entity.setStatus(MessageEntity.Status.Success);
                        ConversationDao.getInstance().updateStatus(entity);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        LogUtils.logVerbose("\u53d1\u9001\u72b6\u6001","\u5931\u8d25" +integer+" errorCode "+errorCode);
                        entity.setStatus(MessageEntity.Status.Failed);
                        ConversationDao.getInstance().updateStatus(entity);
                        adapter.notifyDataSetChanged();
                    }
                });

        // This save runs as soon as sendMessage returns; the callbacks then store the final
        // status.
        ConversationDao.getInstance().saveMessage(entity);
    }

    public void sendImageMessage(final MessageEntity entity){
        // MessageConverter builds the image message from the entity's local path.
        ImageMessage message= MessageConverter.buildImageMessage(entity);
        message.setExtra(MessageConverter.buildExtra(conversation.getType()));

        RongIM.getInstance().getRongIMClient().sendImageMessage(Conversation.ConversationType.PRIVATE
                , getTargetId(), message, null, null, new RongIMClient.SendImageMessageCallback() {
            // Attach and progress callbacks are ignored; the row stays in Progress until onError
            // or onSuccess runs.
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                entity.setStatus(MessageEntity.Status.Failed);
                ConversationDao.getInstance().updateStatus(entity);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(Message message) {
                entity.setStatus(MessageEntity.Status.Success);
                ConversationDao.getInstance().updateStatus(entity);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onProgress(Message message, int i) {

            }
        });

        ConversationDao.getInstance().saveMessage(entity);
    }

    public void sendVoiceMessage(final MessageEntity entity){
        // The audio is sent as a file Uri built from the stored path, together with the duration
        // recorded by sendVoice.
        VoiceMessage message=
                VoiceMessage.obtain(Uri.fromFile(new File(entity.getData())),entity.getVoiceDuration());
        message.setExtra(MessageConverter.buildExtra(conversation.getType()));

        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE,
                getTargetId(), message, null, null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer integer) {
                        entity.setStatus(MessageEntity.Status.Success);
                        ConversationDao.getInstance().updateStatus(entity);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        entity.setStatus(MessageEntity.Status.Failed);
                        ConversationDao.getInstance().updateStatus(entity);
                        adapter.notifyDataSetChanged();
                    }
                });

        ConversationDao.getInstance().saveMessage(entity);
    }

    public void sendLocationMessage(final MessageEntity entity, double lat, double lon) {
        // The coordinates and the address text held in the entity data make up the location
        // message.
        LocationMessage message = LocationMessage.obtain(lat, lon, entity.getData(), null);
        message.setExtra(MessageConverter.buildExtra(conversation.getType()));

        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE,
                getTargetId(), message, null, null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer integer) {
                        entity.setStatus(MessageEntity.Status.Success);
                        ConversationDao.getInstance().updateStatus(entity);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        entity.setStatus(MessageEntity.Status.Failed);
                        ConversationDao.getInstance().updateStatus(entity);
                        adapter.notifyDataSetChanged();
                    }
                });

        ConversationDao.getInstance().saveMessage(entity);
    }

    public void pickImage() {
        // Below API 19 a chooser for ACTION_GET_CONTENT is started with request code 0. From API
        // 19 on, ACTION_OPEN_DOCUMENT is started with code 3, whose result gets a persistable read
        // grant in onActivityResult.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent,
                    getResources().getString(R.string.chat_activity_select_picture)), 0);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, 3);
        }
    }

    public void takePhoto() {
        // The camera writes the photo to this path and onActivityResult sends cameraPath, so the
        // field must hold it until the result returns. If no activity can handle the intent,
        // nothing starts, but cameraPath still holds the new path.
        cameraPath = CachePaths.newPicturePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 2);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker or camera, is dropped
        // without a message.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Camera result: the photo was already written to cameraPath, so the returned
                // intent is not read.
                case 2:
                    inputBar.hideMoreLayout();
                    sendImage(cameraPath);
                    break;
                case 200:
                    finish();
                    break;
                case 3:
                case 0:
                    // Only the picker cases check for a missing intent; null data shows a toast
                    // and sends nothing.
                    if (data == null) {
                        showToast("return intent is null");
                        return;
                    }
                    Uri uri;
                    if (requestCode == 0) {
                        uri = data.getData();
                    } else {
                        uri = data.getData();
                        // A document opened with code 3 keeps read access through a persistable
                        // permission; this API 19 call matches the TargetApi annotation.
                        getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    // FilePathResolver turns the content Uri into a file path, which sendImage
                    // stores as the message data.
                    String path= FilePathResolver.getPath(this,uri);
                    inputBar.hideMoreLayout();
                    sendImage(path);
                    break;
                case 100:
                    // Missing coordinates default to 0, and an empty or missing address skips
                    // sending entirely.
                    double lat = data.getDoubleExtra("latitude", 0);
                    double lon = data.getDoubleExtra("longitude", 0);
                    String address = data.getStringExtra("address");
                    if(!TextUtils.isEmpty(address)){
                        MessageEntity entity=new MessageEntity();
                        entity.setType(MessageEntity.Type.Location);
                        entity.setData(address);
                        prepareMessage(entity);
                        sendLocationMessage(entity, lat, lon);
                    }

                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        listView = (ListView) findViewById(R.id.listview);

        inputBar = (InputBottomBar) findViewById(R.id.fragment_chat_inputbottombar);

        // The conversation extra must be present, because targetId, the adapter and the
        // stored-message query all come from it.
        conversation = (ConversationEntity) getIntent().getSerializableExtra("conversation");

        targetId = conversation.getObjectId();
        selfId=UserApi.getInstance().getUserInfo().getIm_id();
        adapter = new ChatMessageAdapter(conversation);
        listView.setAdapter(adapter);
        // Stored messages for this object id and type arrive through the callback; they are added
        // to the adapter and the list is scrolled to the end.
        ConversationDao.getInstance().loadMessagesAsync(conversation.getObjectId(), conversation.getType(), new MessageListCallback() {
            @Override
            public void onMessagesLoaded(List<MessageEntity> entities) {
                adapter.addMessages(entities);
                scrollToBottom();
            }
        });
        this.setupActionBar(true, MessageConverter.buildConversationTitle(conversation.getType(), conversation.getNickName()));

        LogUtils.logVerbose("\u5bf9\u8bdd", "selfId=" + selfId + "   targetId=" + targetId+",name="+conversation.getNickName());
    }


    @Override
    protected void onDestroy() {
        // Marks the conversation read when the screen closes, then posts ConversationEvent so
        // subscribers can refresh; both steps run before the superclass teardown.
        ConversationDao.getInstance().markAsRead(conversation);
        EventBus.getDefault().post(new ConversationEvent());
        super.onDestroy();
    }

    /**
     * The BaseEvent, SignalEvent and RefreshEvent subscribers do nothing here.
     */
    @Subscribe
    public void onEvent(BaseEvent event) {

    }

    @Subscribe
    public void onEvent(SignalEvent event) {

    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        Intent i = new Intent(this, PhotoActivity.class);
        // The remote URL becomes the full photo and the local data the thumbnail; both are parsed
        // as Uris. Sent and reloaded images have no remote URL: their local file is the photo.
        i.putExtra("photo", Uri.parse(event.entity.getRemoteUrl() != null ? event.entity.getRemoteUrl() : event.entity.getData()));
        i.putExtra("thumbnail", Uri.parse(event.entity.getData()));
        startActivity(i);
    }

    @Subscribe
    public void onEvent(ChatEvent event) {
        // Type 0 opens the image picker and type 1 the camera; other types are ignored. Under
        // EventBus's default event inheritance, posts of ChatEvent subclasses also reach this
        // handler and are switched on their own type.
        switch (event.type) {
            case 0:
                pickImage();
                break;
            case 1:
                takePhoto();
                break;
        }
    }

    @Subscribe
    public void onEvent(LocationRequestEvent event) {
        // Opens the location screen with request code 100; onActivityResult turns its result into
        // a location message.
        LocationActivity.start(this, 100);
    }

    @Subscribe
    public void onEvent(VoiceEvent event){
        sendVoice(event.path,event.duration);
    }

    @Subscribe
    public void onEvent(TextEvent event) {
        sendText(event.text);
    }

    @Subscribe
    public void onEvent(RefreshEvent event) {
    }

    //收到消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveMessageEvent event) {
        // Only messages whose object id and conversation type both match this screen are added and
        // shown.
        MessageEntity entity=event.getMessage();
        if( entity != null
                &&entity.getObjectId().equals(targetId)
                    && entity.getConversationType()== conversation.getType()){
            adapter.addMessage(entity);
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
