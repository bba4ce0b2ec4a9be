/*
 * Single store for app settings and sync timestamps, backed by one private SharedPreferences file;
 * the moments time alone is kept only in memory. Getters return a default (0, false or "") when a
 * key was never written. All writes go through apply, so they reach disk asynchronously while
 * reads see them at once.
 */
package com.pritario.lulu.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的设置和同步时间，保存在SharedPreferences里
 */
public class AppPreferences {

    private static final String PREFS_NAME = "app_preferences";
    private static final String KEY_GUIDE_VERSION = "guide_version";
    private static final String KEY_NO_LOGIN_ENTER = "no_login_enter";
    private static final String KEY_IGNORE_VERSION = "ignore_version";
    private static final String KEY_FRIENDS_LAST_UPDATE_TIME = "friends_last_update_time";
    private static final String KEY_PHONE_LAST_UPDATE_TIME = "phone_last_update_time";

    private static AppPreferences instance = null;

    private SharedPreferences preferences;

    /**
     * Starts as "" in every new process, because it is never written to preferences.
     */
    private String momentsLastUpdateTime = "";

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    private AppPreferences() {
        // Needs App.onCreate to have run first, so getInstance must not be called any earlier.
        preferences = App.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存引导页版本
     *
     * @return 保存的版本比version旧（或没有）时为true，即需要显示引导页
     */
    public boolean updateGuideVersion(int version) {
        // Example: nothing stored reads as 0, so version 1 returns true and stores 1. A second
        // call with 1 returns false, and a later call with 2 returns true again.
        if (preferences.getInt(KEY_GUIDE_VERSION, 0) < version) {
            preferences.edit().putInt(KEY_GUIDE_VERSION, version).apply();
            return true;
        }
        return false;
    }

    /**
     * 记录选择了无需登录直接进入
     */
    public void setNoLoginEnter(boolean noLoginEnter) {
        preferences.edit().putBoolean(KEY_NO_LOGIN_ENTER, noLoginEnter).apply();
    }

    /**
     * 读取并清除“无需登录直接进入”
     */
    public boolean consumeNoLoginEnter() {
        boolean noLoginEnter = preferences.getBoolean(KEY_NO_LOGIN_ENTER, false);
        // Removed after reading so the flag takes effect only once; later calls return false until
        // setNoLoginEnter(true) is called again.
        preferences.edit().remove(KEY_NO_LOGIN_ENTER).apply();
        return noLoginEnter;
    }

    /**
     * 用户不想升级的版本号，没有为0
     */
    public int getIgnoreVersion() {
        return preferences.getInt(KEY_IGNORE_VERSION, 0);
    }

    public void setIgnoreVersion(int versionCode) {
        // Overwrites any earlier ignored version; only one is kept.
        preferences.edit().putInt(KEY_IGNORE_VERSION, versionCode).apply();
    }

    /**
     * 朋友列表的更新时间，没有为""
     */
    public String getFriendsLastUpdateTime() {
        return preferences.getString(KEY_FRIENDS_LAST_UPDATE_TIME, "");
    }

    public void setFriendsLastUpdateTime(String time) {
        preferences.edit().putString(KEY_FRIENDS_LAST_UPDATE_TIME, time).apply();
    }

    /**
     * 最新动态的时间，没有为""。只在内存里：它限定的动态列表也只在本次运行中
     */
    public String getMomentsLastUpdateTime() {
        return momentsLastUpdateTime;
    }

    public void setMomentsLastUpdateTime(String time) {
        momentsLastUpdateTime = time;
    }

    /**
     * 换号记录的更新时间，没有为""
     */
    public String getPhoneLastUpdateTime() {
        return preferences.getString(KEY_PHONE_LAST_UPDATE_TIME, "");
    }

    public void setPhoneLastUpdateTime(String time) {
        preferences.edit().putString(KEY_PHONE_LAST_UPDATE_TIME, time).apply();
    }
}
