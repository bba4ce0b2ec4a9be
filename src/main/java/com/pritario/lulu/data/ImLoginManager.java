/*
 * Connects the app to the RongIM messaging service with a token and reports the outcome on the
 * default EventBus as an IMLoginEvent of SUCCESS, ERROR or TOKEN_ERR. The connected flag is set
 * only in the success callback and cleared by logout. While it is set, login does nothing. A call
 * made before an earlier connect has reported success still starts another connect.
 */
package com.pritario.lulu.data;

import com.pritario.lulu.common.RongMessageListener;
import com.pritario.lulu.event.IMLoginEvent;
import com.pritario.lulu.utils.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.greenrobot.eventbus.EventBus;

public class ImLoginManager {
    private static ImLoginManager instance;

    public static ImLoginManager getInstance() {
        if (instance == null) {
            instance = new ImLoginManager();
        }
        return instance;
    }
    /**
     * Package-private flag, written by the connect callback and by logout and read by login.
     */
    boolean connected;
    public void login(String token){
        if (!connected) {
            LogUtils.logVerbose("IM Login", "token=***");
            try {
                LogUtils.logVerbose(this.getClass().getSimpleName(), "login ing token----------:***");
                RongIM.connect(token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        LogUtils.logVerbose("LoginActivity", "---------onSuccess userId----------:" + userId);
                        connected=true;
                        // Input providers are reset before subscribers are told about the login.
                        RongMessageListener.getInstance().resetInputProviders();
                        EventBus.getDefault().post(new IMLoginEvent(IMLoginEvent.ResultType.SUCCESS));
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtils.logVerbose("LoginActivity", "---------onError ----------:" + errorCode);
                        EventBus.getDefault().post(new IMLoginEvent(IMLoginEvent.ResultType.ERROR));
                    }

                    @Override
                    public void onTokenIncorrect() {
                        LogUtils.logVerbose("LoginActivity", "---------onTokenIncorrect");
                        EventBus.getDefault().post(new IMLoginEvent(IMLoginEvent.ResultType.TOKEN_ERR));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Clears the flag first, so the next login call connects again.
     */
    public void logout(){
        connected=false;
        RongIM.getInstance().disconnect();
    }
}
