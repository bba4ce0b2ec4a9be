/*
 * Sends a request through VolleyManager and hands the outcome to a ResponseListener. sendRequest
 * stores the endpoint and listener in fields, then builds a CustomRequest with this object as both
 * its success and error listener. The reply is parsed by ParseUtil using the stored endpoint. A
 * ret of 0 passes data to onSuccess, any other ret passes the server msg to onFailed, and
 * transport errors or parse exceptions give a fixed message. Since url and listener are fields, a
 * second sendRequest on the same instance replaces them for any reply still pending.
 */
package com.pritario.lulu.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.pritario.lulu.utils.LogUtils;
import com.pritario.lulu.utils.pinyinsearch.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class VolleyHelper<T> implements ErrorListener, Listener<String> {

    /**
     * The only ret value treated as success.
     */
    public static final int HTTP_CODE_SUCCESS = 0;
    private ResponseListener listener;
    private VolleyManager.URL url;

    private String getDefaultErrorMsg() {
        // The fixed message depends on whether the device reports a network, so a server failure
        // reads differently from no connectivity.
        return NetworkUtil.isNetworkAvailable() ? "服务器忙，稍后再试" : "网络不通";
    }

    public VolleyManager.URL getUrl() {
        return url;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        if (listener != null) {
            listener.onFailed(getDefaultErrorMsg());
        }
    }

    @Override
    public void onResponse(String response) {
        try {
            // A null result or malformed JSON throws inside this try and ends in onFailed with the
            // fixed message.
            ResponseEntity res = ParseUtil.parse(url, response);
            if (res.getRet() == HTTP_CODE_SUCCESS) {
                if (listener != null) {
                    listener.onSuccess(res.getData());
                }
            } else {
                if (listener != null) {
                    listener.onFailed(res.getMsg());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailed(getDefaultErrorMsg());
            }
        }

    }

    public void sendRequest(VolleyManager.URL url, ResponseListener listener, Map<String, String> params) {
        // Uses a 20 000 ms socket timeout by default.
        sendRequest(url, listener, params, 20 * 1000);
    }

    public void sendRequest(VolleyManager.URL url, ResponseListener listener, Map<String, String> params, int socketTimeout) {
        Map<String, String> requestParams = params;
        if (params == null) {
            requestParams = new HashMap<>();
        }

        // Set before sending, because onResponse reads url to choose the parse type and both
        // callbacks read listener.
        setUrl(url);
        setUIResponseListener(listener);

        LogUtils.logVerbose("request" + (url.getMethod() == com.android.volley.Request.Method.GET ? "get" : "post"), url.getUrl() + " [params]=" + requestParams);

        CustomRequest request = new CustomRequest(url.getMethod(), url.getUrl(), requestParams, this, this);
        // Zero retries with a backoff multiplier of 1, so the request is tried once within
        // socketTimeout.
        request.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, 0, 1f));
        VolleyManager.getInstance().sendRequest(request);
    }

    public void setUIResponseListener(ResponseListener l) {
        listener = l;
    }

    public void setUrl(VolleyManager.URL url) {
        this.url = url;
    }


}
