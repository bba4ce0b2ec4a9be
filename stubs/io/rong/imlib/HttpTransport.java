// Stand-in part of the IM SDK (no vendor counterpart): RongIMClient's transport, talking to the backend
// stand-in's relay at the server named by the system property "lulu.server" (the app's own server setting).
//   POST <base>/im/connect  form token=<im_token>      -> {"ret":0,"data":{"im_id":"<id>"}}; ret != 0: token refused
//   POST <base>/im/send     JSON body, one message     -> {"ret":0}
//   POST <base>/im/poll     form im_id=<id>            -> {"ret":0,"data":[message, ...]}  (and the server drops them)
// A message: {"from","to","conversationType":"PRIVATE","objectName":"RC:TxtMsg|RC:VcMsg|RC:ImgMsg|RC:LBSMsg",
//   "content":{...},"sentTime":ms}; content holds "extra" (untouched), "user" (optional) and per kind:
//   text "content"; voice "content" (base64 audio) + "duration" (s); image "content" (base64 image);
//   location "latitude", "longitude", "poi".
package io.rong.imlib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTransport {

    static String base() {
        String base = System.getProperty("lulu.server", "http://127.0.0.1:8080");
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /** The user's id for this token, or null when the token is refused. */
    public String connect(String token) throws IOException {
        JSONObject reply = post("/im/connect", "application/x-www-form-urlencoded; charset=UTF-8",
                "token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8"));
        JSONObject data = reply.optJSONObject("data");
        return reply.optInt("ret", -1) == 0 && data != null ? data.optString("im_id", null) : null;
    }

    public void send(JSONObject message) throws IOException {
        JSONObject reply = post("/im/send", "application/json; charset=UTF-8", message.toString());
        if (reply.optInt("ret", -1) != 0) throw new IOException("send refused: " + reply);
    }

    public JSONArray poll(String userId) throws IOException {
        JSONObject reply = post("/im/poll", "application/x-www-form-urlencoded; charset=UTF-8",
                "im_id=" + URLEncoder.encode(userId, "UTF-8"));
        JSONArray data = reply.optJSONArray("data");
        if (reply.optInt("ret", -1) != 0 || data == null) throw new IOException("poll refused: " + reply);
        return data;
    }

    private JSONObject post(String path, String contentType, String body) throws IOException {
        // Every IM call here is a separate plain HTTP POST to the relay, unlike the real SDK,
        // which keeps its own connection to its servers.
        HttpURLConnection conn = (HttpURLConnection) new URL(base() + path).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            }
            return new JSONObject(buf.toString("UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            conn.disconnect();
        }
    }
}
