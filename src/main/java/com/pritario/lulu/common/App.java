/*
 * Application entry point. It stores the application Context in a static field for the rest of the
 * app, then starts the map SDK and the IM, and hooks up the IM listener, in that order.
 */
package com.pritario.lulu.common;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;

import io.rong.imkit.RongIM;

/**
 * 应用入口：保存全局Context，初始化地图SDK和IM，并注册IM的收消息和连接状态监听
 */
public class App extends Application {

    private static Context context;

    public static Context getAppContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, since AppPreferences and other singletons read it through getAppContext and
        // would get null before onCreate runs.
        context = getApplicationContext();
        SDKInitializer.initialize(context);
        RongIM.init(context);
        // The listener registers itself with RongIM, before the first connect.
        RongMessageListener.getInstance();
    }
}
