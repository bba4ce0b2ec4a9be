// Stand-in for the IM SDK's client (io.rong.imlib.RongIMClient): a small in-process client that keeps the
// connection status, hands sent messages to HttpTransport (the backend stand-in's relay), polls it for incoming
// ones on a background thread, writes received media to local files and calls every callback and listener on
// the main thread.
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RongIMClient {

    public enum ErrorCode {
        /**
         * Only two codes exist here; the real ErrorCode enum has many more, so any handling keyed
         * on error codes only ever sees these two.
         */
        RC_NET_CHANNEL_INVALID, RC_NET_UNAVAILABLE
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            /**
             * Only four states exist here; the real enum has more, such as being kicked offline by
             * another client.
             */
            CONNECTED, CONNECTING, DISCONNECTED, NETWORK_UNAVAILABLE
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public static abstract class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public static abstract class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    private static final long POLL_INTERVAL_MS = 1000;
    private static final RongIMClient instance = new RongIMClient();

    private Context context;
    private final HttpTransport transport = new HttpTransport();
    private final ExecutorService io = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "im-io");
            t.setDaemon(true);
            return t;
        }
    });
    private final AtomicInteger ids = new AtomicInteger();
    private volatile String userId;
    private volatile Thread poller;
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private OnReceiveMessageListener receiveListener;
    private ConnectionStatusListener statusListener;

    public static RongIMClient getInstance() {
        return instance;
    }

    /** Received media files are written under this context's files dir. */
    public static void init(Context context) {
        instance.context = context.getApplicationContext();
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        instance.receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        instance.statusListener = listener;
    }

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient c = instance;
        c.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        c.io.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String id = c.transport.connect(token);
                    if (id == null) {
                        c.setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                        post(new Runnable() { public void run() { callback.onTokenIncorrect(); } });
                        return;
                    }
                    c.userId = id;
                    c.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    post(new Runnable() { public void run() { callback.onSuccess(id); } });
                    c.startPolling(id);
                } catch (IOException e) {
                    c.setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                    post(new Runnable() { public void run() { callback.onError(ErrorCode.RC_NET_UNAVAILABLE); } });
                }
            }
        });
        return c;
    }

    public void disconnect() {
        userId = null;
        Thread p = poller;
        poller = null;
        if (p != null) p.interrupt();
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                               String pushContent, String pushData, final SendMessageCallback callback) {
        final Message m = outgoing(type, targetId, content);
        final Integer id = m.getMessageId();
        send(m, new Runnable() {
            public void run() { callback.onSuccess(id); }
        }, new Runnable() {
            public void run() { callback.onError(id, ErrorCode.RC_NET_UNAVAILABLE); }
        }, new Runnable() {
            public void run() { callback.onError(id, ErrorCode.RC_NET_CHANNEL_INVALID); }
        });
        return m;
    }

    public Message sendImageMessage(Conversation.ConversationType type, String targetId, final ImageMessage content,
                                    String pushContent, String pushData, final SendImageMessageCallback callback) {
        final Message m = outgoing(type, targetId, content);
        post(new Runnable() { public void run() { callback.onAttached(m); } });
        send(m, new Runnable() {
            public void run() {
                // The relay keeps no files, so the sender's own copy stands for the uploaded image.
                content.setRemoteUri(content.getLocalUri());
                callback.onProgress(m, 100);
                callback.onSuccess(m);
            }
        }, new Runnable() {
            public void run() { callback.onError(m, ErrorCode.RC_NET_UNAVAILABLE); }
        }, new Runnable() {
            public void run() { callback.onError(m, ErrorCode.RC_NET_CHANNEL_INVALID); }
        });
        return m;
    }

    private Message outgoing(Conversation.ConversationType type, String targetId, MessageContent content) {
        Message m = Message.obtain(targetId, type, content);
        // Ids come from an in-memory counter that restarts with the process and is shared by sent
        // and received messages, whereas the real SDK takes them from its local message store.
        m.setMessageId(ids.incrementAndGet());
        m.setSenderUserId(userId);
        m.setSentTime(System.currentTimeMillis());
        return m;
    }

    /** Not connected fails at once; otherwise the transport call runs on the io thread. */
    private void send(final Message m, final Runnable ok, final Runnable failed, Runnable notConnected) {
        if (userId == null) {
            post(notConnected);
            return;
        }
        io.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("from", m.getSenderUserId());
                    json.put("to", m.getTargetId());
                    json.put("conversationType", m.getConversationType().name());
                    json.put("objectName", m.getContent().getClass().getAnnotation(MessageTag.class).value());
                    json.put("content", new JSONObject(new String(m.getContent().encode(), Charset.forName("UTF-8"))));
                    json.put("sentTime", m.getSentTime());
                    transport.send(json);
                    post(ok);
                } catch (IOException | JSONException e) {
                    post(failed);
                }
            }
        });
    }

    private void startPolling(final String id) {
        // Incoming messages arrive by polling the relay once a second, not over the persistent
        // server connection the real SDK keeps.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (poller == Thread.currentThread()) {
                    try {
                        JSONArray list = transport.poll(id);
                        if (poller != Thread.currentThread()) return; // disconnected meanwhile
                        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED)
                            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                        for (int i = 0; i < list.length(); i++) {
                            deliver(decode(list.getJSONObject(i)), list.length() - 1 - i);
                        }
                    } catch (IOException | JSONException e) {
                        if (poller == Thread.currentThread())
                            setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                    }
                    try {
                        Thread.sleep(POLL_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "im-poll");
        t.setDaemon(true);
        poller = t;
        t.start();
    }

    private void deliver(final Message m, final int left) {
        if (m == null) return;
        post(new Runnable() {
            public void run() {
                if (receiveListener != null) receiveListener.onReceived(m, left);
            }
        });
    }

    /** A relayed message back to a Message; for PRIVATE the target id is the sender. Unknown kinds give null. */
    private Message decode(JSONObject json) throws JSONException, IOException {
        JSONObject c = json.getJSONObject("content");
        String name = json.getString("objectName");
        MessageContent content;
        if ("RC:TxtMsg".equals(name)) {
            content = TextMessage.obtain(c.optString("content"));
        } else if ("RC:VcMsg".equals(name)) {
            content = VoiceMessage.obtain(writeMedia(c.optString("content"), ".amr"), c.optInt("duration"));
        } else if ("RC:ImgMsg".equals(name)) {
            Uri file = writeMedia(c.optString("content"), ".jpg");
            ImageMessage image = ImageMessage.obtain(file, file);
            image.setRemoteUri(file);
            content = image;
        } else if ("RC:LBSMsg".equals(name)) {
            content = LocationMessage.obtain(c.optDouble("latitude"), c.optDouble("longitude"), c.optString("poi", null), null);
        } else {
            return null;
        }
        content.setExtra(c.optString("extra", null));
        JSONObject user = c.optJSONObject("user");
        if (user != null) {
            String portrait = user.optString("portrait", null);
            content.setUserInfo(new UserInfo(user.optString("id"), user.optString("name", null),
                    portrait == null ? null : Uri.parse(portrait)));
        }
        String from = json.getString("from");
        Message m = Message.obtain(from, Conversation.ConversationType.valueOf(json.optString("conversationType", "PRIVATE")), content);
        m.setMessageId(ids.incrementAndGet());
        m.setSenderUserId(from);
        m.setSentTime(json.optLong("sentTime", System.currentTimeMillis()));
        return m;
    }

    private Uri writeMedia(String base64, String suffix) throws IOException {
        File dir = new File(context.getFilesDir(), "rong");
        dir.mkdirs();
        File file = File.createTempFile("media", suffix, dir);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(base64, Base64.NO_WRAP));
        }
        return Uri.fromFile(file);
    }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus s) {
        status = s;
        post(new Runnable() {
            public void run() {
                if (statusListener != null) statusListener.onChanged(s);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
