// Stand-in for the IM kit entry point (io.rong.imkit.RongIM): init, connect, disconnect and the listeners, all
// handed to the stand-in RongIMClient.
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.RongIMClient;

/**
 * Holds no state: every call forwards to RongIMClient's static methods or its instance.
 */
public class RongIM {
    private static final RongIM instance = new RongIM();

    public static RongIM getInstance() {
        return instance;
    }

    public static void init(Context context) {
        RongIMClient.init(context);
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        return RongIMClient.connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }
}
