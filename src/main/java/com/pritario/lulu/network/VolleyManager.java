/*
 * Shared entry point for all HTTP traffic: one lazily built Volley queue plus the list of
 * endpoints. Each endpoint builds its URL from the current server setting every time it is asked.
 * Requests built elsewhere are handed in through sendRequest.
 */
package com.pritario.lulu.network;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.pritario.lulu.common.App;

/**
 * 持有唯一的请求队列，以及所有接口地址。
 * <p>
 * 服务器地址是一个设置：Java系统属性"lulu.server"（以"/"结尾），每次取地址时读取，
 * 没有设置时为SERVER_DEFAULT。例如 -Dlulu.server=http://127.0.0.1:9000/ 或
 * System.setProperty(VolleyManager.SERVER_PROPERTY, ...)。
 * 接口地址 = 服务器地址 + URL的相对路径；图片地址 = 服务器地址 + "images/" + 图片名。
 */
public class VolleyManager {

    public static final String SERVER_PROPERTY = "lulu.server";
    public static final String SERVER_DEFAULT = "http://127.0.0.1:8080/";

    /**
     * 所有接口都用POST，参数放在表单里
     */
    public enum URL {
        CHECK_VERSION("app/check_version"),
        LOGIN("user/login"),
        GET_VERIFY_CODE("user/get_verify_code"),
        CHECK_VERIFY_CODE("user/check_verify_code"),
        UPDATE_USER_INFO("user/update_user_info"),
        UPDATE_PHONE("user/update_phone"),
        UPDATE_AVATAR("user/update_avatar"),
        GET_PHONE_LOG("user/get_phone_log"),
        GET_FRIENDS("friend/get_friends"),
        UPDATE_FRIENDS_BY_CONTACTS("friend/update_friends_by_contacts"),
        UPDATE_CONTACTS("contacts/update_contacts"),
        DOWNLOAD_CONTACTS("contacts/download_contacts"),
        GET_CONTACTS_COUNT("contacts/get_contacts_count"),
        GET_MOMENTS_NEW("moment/get_moments_new"),
        ADD_MOMENT("moment/add_moment");

        private String path;

        URL(String path) {
            this.path = path;
        }

        public String getUrl() {
            return getServer() + path;
        }

        /**
         * Every entry returns POST; there is no per-entry method.
         */
        public int getMethod() {
            return Method.POST;
        }
    }

    private static VolleyManager instance;

    private RequestQueue requestQueue;

    public static String getServer() {
        return System.getProperty(SERVER_PROPERTY, SERVER_DEFAULT);
    }

    /**
     * 头像等图片名字前面加的地址
     */
    public static String getImageHost() {
        return getServer() + "images/";
    }

    /**
     * The first call builds the queue from App.getAppContext(), so it needs the App context to be
     * available by then.
     */
    public static VolleyManager getInstance() {
        if (instance == null) {
            instance = new VolleyManager();
        }
        return instance;
    }

    private VolleyManager() {
        requestQueue = Volley.newRequestQueue(App.getAppContext());
    }

    public void sendRequest(Request<?> request) {
        // Adding to the queue only schedules the request; results arrive through the request's own
        // listeners, not through this method.
        requestQueue.add(request);
    }
}
