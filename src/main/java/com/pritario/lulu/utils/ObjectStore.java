/*
 * Keeps objects as JSON strings in one private SharedPreferences file, one entry per key, and
 * parses them back into a requested class on read. Values pass through fastjson both ways, so only
 * what fastjson serializes comes back.
 */
package com.pritario.lulu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.pritario.lulu.common.App;

/**
 * 把对象以JSON保存在SharedPreferences里
 */
public class ObjectStore {

    public static final String USER_INFO_KEY = "user_info";

    private static final String PREFS_NAME = "object_store";

    private static SharedPreferences getPreferences() {
        return App.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存对象，value为null时删除
     */
    public static void save(String key, Object value) {
        if (value == null) {
            // apply writes to disk in the background, but a get right after it already sees the
            // change in memory.
            getPreferences().edit().remove(key).apply();
        } else {
            getPreferences().edit().putString(key, JSON.toJSONString(value)).apply();
        }
    }

    /**
     * 读取对象，没有时为null
     */
    public static <T> T get(String key, Class<T> cls) {
        String json = getPreferences().getString(key, null);
        if (json == null) {
            return null;
        }
        // The JSON is parsed into cls, which should be the class that was saved for its fields to
        // come back.
        return JSON.parseObject(json, cls);
    }
}
