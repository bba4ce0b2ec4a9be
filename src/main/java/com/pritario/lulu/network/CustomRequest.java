/*
 * A Volley string request that sends the current user's token in a "token" header and adds the
 * current time as parameter "r". For non-GET methods the parameters come from getParams. For GET,
 * getUrl folds them into a query string once and caches the result.
 */
package com.pritario.lulu.network;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.pritario.lulu.api.UserApi;
import com.pritario.lulu.entity.UserInfoEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 请求头带上token（如有），参数带上时间戳r
 */
class CustomRequest extends StringRequest {

    /**
     * Shared map: getParams adds "r" to it, and building the GET URL empties it.
     */
    private Map<String, String> mParams;
    private String mGetUrl;
    private String mUrl;

    public CustomRequest(int method, String url, Map<String, String> params, Listener<String> listener, ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.mParams = params;
        this.mUrl = url;

    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        UserInfoEntity userInfo = UserApi.getInstance().getUserInfo();
        // The header is sent only when a user with a token exists; otherwise Volley's default
        // headers are used.
        if (userInfo != null && userInfo.getToken() != null) {
            Map<String, String> headers = new HashMap<>();
            String token = userInfo.getToken();
            headers.put("token", token);
            return headers;
        }
        return super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() {
        // A null map is replaced with a new one, so "r" is still sent.
        if (mParams == null) {
            mParams = new HashMap<>();
        }

        //当前时间戳作为参数r
        mParams.put("r", "" + System.currentTimeMillis());

        return mParams;
    }

    @Override
    public String getUrl() {
        // Non-GET requests keep the plain URL and send their parameters through getParams instead.
        if (getMethod() != Method.GET || mParams == null) {
            return mUrl;
        }

        // The loop below empties mParams, so rebuilding the URL would leave only a fresh "r"; the
        // cached string keeps the full query.
        if (mGetUrl != null) {
            return mGetUrl;
        }

        //models=1234&width=400&height=400
        StringBuilder builder = new StringBuilder(mUrl);
        // getParams adds "r" first, so the query always carries it; pairs follow the map's
        // iteration order.
        Iterator<Map.Entry<String, String>> iterator = getParams().entrySet().iterator();
        int index = 1;
        while (iterator.hasNext()) {
            Map.Entry<String, String> item = iterator.next();
            // The first pair takes "?" and later pairs take "&"; for example, {width=400,
            // height=400} gives url?width=400&height=400, plus the r pair.
            if (index == 1) {
                builder.append("?" + Uri.encode(item.getKey()) + "=" + Uri.encode(item.getValue()));
            } else {
                builder.append("&" + Uri.encode(item.getKey()) + "=" + Uri.encode(item.getValue()));
            }

            // Removing each entry empties mParams once the URL is built.
            iterator.remove();
            index++;
        }
        mGetUrl=builder.toString();
        return mGetUrl;
    }
}
