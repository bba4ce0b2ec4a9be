// Stand-in for the app's backend server, which can't be had here: the HTTP API behind network/VolleyManager.URL,
// the image host (VolleyManager.getImageHost(), "images/<name>") and the IM relay used by the io.rong stand-in
// (io/rong/imlib/HttpTransport). A small working replacement with in-memory state, no framework.
//
// The app finds it through its server setting, the system property "lulu.server" (e.g. http://127.0.0.1:8080/).
// Run:   java -cp <classes>:fastjson.jar backend.BackendServer [port]        (default 8080)
// Tests: BackendServer s = BackendServer.start(0); System.setProperty("lulu.server", s.getBaseUrl()); ... s.stop();
//
// Protocol: POST, form fields (UTF-8, the app adds "r", a timestamp, which is ignored; query parameters are read
// too), header "token" = the user's token. Always HTTP 200 with UTF-8 JSON {"ret":0|1,"msg":...,"data":...};
// ret != 0 carries a message the app shows. No SMS can be sent: a verify code is printed ("verify code for
// <phone>: 1234") and readable through codeFor(phone). "update_time" bounds handed out are server times in ms.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class BackendServer implements HttpHandler {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** A code is good for 10 minutes; at most 5 codes per phone within a day (the app allows 5 sends). */
    private static final long CODE_LIFE_MS = 10 * 60 * 1000L;
    private static final int CODE_SENDS_PER_DAY = 5;
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    /** Profile fields UPDATE_USER_INFO may set (UserInfoItem.TYPE_*; the phone changes through UPDATE_PHONE). */
    private static final String[] EDITABLE = {"real_name", "address", "age", "sex", "sign", "introduce"};

    /** The latest app release, answered to CHECK_VERSION; none published until a run or test calls setVersion. */
    private static final JSONObject version = new JSONObject(true);
    private static volatile BackendServer current;

    static {
        setVersion(0, "", "", false);
    }

    private static class User {
        String id, phone, password, token, imId, imToken;
        JSONObject profile = new JSONObject(true);
        /** Earlier phones, newest first. */
        List<String> oldPhones = new ArrayList<>();
        /** The contact backup: [{remark, phones ("|"-joined)}]. */
        JSONArray contacts = new JSONArray();
        /** Friend's user id -> time the friendship was (re)made. */
        Map<String, Long> friends = new LinkedHashMap<>();
        /** Last change of the profile or phone, so friends' incremental GET_FRIENDS picks it up. */
        long changed;
    }

    private static class Code {
        String code;
        long time;
        List<Long> sends = new ArrayList<>();
    }

    /** A refused request: answered with ret 1 and this message. */
    private static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final List<JSONObject> phoneLogs = new ArrayList<>();
    private final List<JSONObject> moments = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, JSONArray> imQueues = new HashMap<>();
    private long lastStamp;
    private int nextId = 10001;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts a server with empty state on the port (0 = any free port); read it back with getPort(). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        current = s;
        return s;
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in listening on " + s.getBaseUrl());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the app's "lulu.server" setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        if (current == this) current = null;
    }

    /** The last verify code issued for the phone by the most recently started server, or null. */
    public static String codeFor(String phone) {
        BackendServer s = current;
        if (s == null) return null;
        synchronized (s) {
            Code c = s.codes.get(phone);
            return c == null ? null : c.code;
        }
    }

    /** Publishes an app release for CHECK_VERSION; forced: the app must upgrade to go on. */
    public static void setVersion(int versionCode, String versionName, String url, boolean forced) {
        synchronized (version) {
            version.put("versionCode", versionCode);
            version.put("versionName", versionName);
            version.put("url", url);
            version.put("forced", forced);
        }
    }

    // ---------------------------------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("images/")) {
                byte[] image;
                synchronized (this) {
                    image = images.get(path.substring("images/".length()));
                }
                send(ex, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
                return;
            }
            String text = new String(body, UTF8);
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || !type.contains("json")) parseForm(text, p);
            JSONObject reply = new JSONObject(true);
            try {
                Object data;
                synchronized (this) {
                    data = route(path, p, text, ex.getRequestHeaders().getFirst("token"));
                }
                if (data == NOT_FOUND) {
                    send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(UTF8));
                    return;
                }
                reply.put("ret", 0);
                reply.put("msg", "成功");
                reply.put("data", data);
            } catch (Fail f) {
                reply.put("ret", 1);
                reply.put("msg", f.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(UTF8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF8));
        }
    }

    private static final Object NOT_FOUND = new Object();

    private Object route(String path, Map<String, String> p, String body, String token) {
        switch (path) {
            case "user/login":
                return login(p);
            case "user/get_verify_code":
                return getVerifyCode(p);
            case "user/check_verify_code":
                return register(p);
            case "app/check_version":
                synchronized (version) {
                    return new JSONObject(new LinkedHashMap<>(version));
                }
            case "im/connect":
                return imConnect(p);
            case "im/send":
                return imSend(body);
            case "im/poll":
                return imPoll(p);
        }
        User u;
        switch (path) {
            case "user/update_user_info":
                return updateUserInfo(auth(token), p);
            case "user/update_phone":
                return updatePhone(auth(token), p);
            case "user/update_avatar":
                return updateAvatar(auth(token), p);
            case "user/get_phone_log":
                return getPhoneLog(auth(token), p);
            case "friend/get_friends":
                return getFriends(auth(token), p);
            case "friend/update_friends_by_contacts":
                return updateFriendsByContacts(auth(token));
            case "contacts/update_contacts":
                return updateContacts(auth(token), p);
            case "contacts/download_contacts":
                return auth(token).contacts;
            case "contacts/get_contacts_count":
                u = auth(token);
                JSONObject count = new JSONObject();
                count.put("contacts_count", u.contacts.size());
                return count;
            case "moment/get_moments_new":
                return getMoments(auth(token), p);
            case "moment/add_moment":
                return addMoment(auth(token), p);
        }
        return NOT_FOUND;
    }

    // ---------------------------------------------------------------------------------------- account

    private User auth(String token) {
        if (token == null || token.isEmpty()) throw new Fail("请先登录");
        for (User u : users.values()) {
            if (token.equals(u.token)) return u;
        }
        throw new Fail("登录已失效，请重新登录");
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) return u;
        }
        return null;
    }

    private Object login(Map<String, String> p) {
        User u = byPhone(trim(p.get("account")));
        if (u == null || !u.password.equals(p.get("password"))) throw new Fail("账号或密码错误");
        return userJson(u);
    }

    /** "data" is utils.EncryptUtils.encrypt(phone): Base64 of the UTF-8 bytes of the reversed phone. */
    private Object getVerifyCode(Map<String, String> p) {
        String phone;
        try {
            String reversed = new String(Base64.getDecoder().decode(trim(p.get("data"))), UTF8);
            phone = new StringBuilder(reversed).reverse().toString().trim();
        } catch (IllegalArgumentException e) {
            phone = "";
        }
        if (!phone.matches("\\+?\\d{5,20}")) throw new Fail("手机号码格式不正确");
        Code c = codes.get(phone);
        if (c == null) codes.put(phone, c = new Code());
        long now = System.currentTimeMillis();
        for (Iterator<Long> it = c.sends.iterator(); it.hasNext(); ) {
            if (now - it.next() > DAY_MS) it.remove();
        }
        if (c.sends.size() >= CODE_SENDS_PER_DAY) throw new Fail("今天获取验证码的次数已用完，请联系我们");
        c.sends.add(now);
        c.code = String.format("%04d", random.nextInt(10000));
        c.time = now;
        System.out.println("verify code for " + phone + ": " + c.code);
        return null;
    }

    /** Checks the code last issued for the phone; it is used up by the caller once the request succeeds. */
    private Code checkCode(String phone, String code) {
        Code c = codes.get(phone);
        if (c == null || c.code == null || !c.code.equals(trim(code))) throw new Fail("验证码错误");
        if (System.currentTimeMillis() - c.time > CODE_LIFE_MS) throw new Fail("验证码已过期，请重新获取");
        return c;
    }

    private Object register(Map<String, String> p) {
        String phone = trim(p.get("phone"));
        String password = p.get("password");
        if (phone.isEmpty() || password == null || password.isEmpty()) throw new Fail("手机号和密码不能为空");
        Code c = checkCode(phone, p.get("verify_code"));
        if (byPhone(phone) != null) throw new Fail("该手机号已注册");
        c.code = null;
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.phone = phone;
        u.password = password;
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.imId = "im" + u.id;
        u.imToken = UUID.randomUUID().toString().replace("-", "");
        u.changed = stamp();
        users.put(u.id, u);
        return null;
    }

    private Object updatePhone(User u, Map<String, String> p) {
        String phone = trim(p.get("new_phone"));
        Code c = checkCode(phone, p.get("verify_code"));
        if (byPhone(phone) != null) throw new Fail("该手机号已被使用");
        c.code = null;
        u.oldPhones.remove(phone);
        u.oldPhones.add(0, u.phone);
        u.phone = phone;
        u.changed = stamp();
        JSONObject log = new JSONObject(true);
        log.put("id", phoneLogs.size() + 1);
        log.put("user_id", u.id);
        log.put("old_phones", join(u.oldPhones, ","));
        log.put("new_phone", phone);
        log.put("update_time", (int) (u.changed / 1000));
        log.put("stamp", u.changed);
        phoneLogs.add(log);
        return userJson(u);
    }

    private Object updateUserInfo(User u, Map<String, String> p) {
        boolean any = false;
        for (String key : EDITABLE) {
            String value = p.get(key);
            if (value == null) continue;
            any = true;
            if (key.equals("age")) {
                try {
                    u.profile.put(key, Integer.parseInt(value.trim()));
                } catch (NumberFormatException e) {
                    throw new Fail("年龄请填写数字");
                }
            } else if (key.equals("sex")) {
                String v = value.trim();
                int sex = v.equals("男") || v.equals("1") ? 1 : v.equals("女") || v.equals("2") ? 2 : -1;
                if (sex < 0) throw new Fail("性别请填写男或女");
                u.profile.put(key, sex);
            } else {
                u.profile.put(key, value);
            }
        }
        if (!any) throw new Fail("没有可修改的资料");
        u.changed = stamp();
        return userJson(u);
    }

    /** "avatar": the image as Base64 (line breaks allowed); kept and served as images/<name>. */
    private Object updateAvatar(User u, Map<String, String> p) {
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(trim(p.get("avatar")));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) throw new Fail("头像上传失败");
        u.changed = stamp();
        String name = "avatar_" + u.id + "_" + u.changed + ".jpg";
        images.put(name, image);
        u.profile.put("avatar", name);
        return userJson(u);
    }

    private JSONObject userJson(User u) {
        JSONObject json = new JSONObject(true);
        json.put("id", u.id);
        json.put("token", u.token);
        json.put("im_id", u.imId);
        json.put("im_token", u.imToken);
        json.put("phone", u.phone);
        json.putAll(u.profile);
        return json;
    }

    // ---------------------------------------------------------------------------------------- friends

    /** Changes of the caller's friends (phone-change logs) after "last_update_time", oldest first. */
    private Object getPhoneLog(User u, Map<String, String> p) {
        long since = time(p.get("last_update_time"));
        long newest = since;
        JSONArray list = new JSONArray();
        for (JSONObject log : phoneLogs) {
            long stamp = log.getLongValue("stamp");
            if (stamp > since && u.friends.containsKey(log.getString("user_id"))) {
                JSONObject item = new JSONObject(new LinkedHashMap<>(log));
                item.remove("stamp");
                list.add(item);
                newest = Math.max(newest, stamp);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("phone_log", list);
        data.put("update_time", String.valueOf(newest));
        return data;
    }

    /** Friends made or changed after "update_time" (all when absent). */
    private Object getFriends(User u, Map<String, String> p) {
        long since = time(p.get("update_time"));
        long newest = since;
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Long> e : u.friends.entrySet()) {
            User f = users.get(e.getKey());
            long t = Math.max(e.getValue(), f.changed);
            if (t <= since) continue;
            newest = Math.max(newest, t);
            JSONObject json = new JSONObject(true);
            json.put("uid", f.id);
            json.put("phone", f.phone);
            json.put("im_id", f.imId);
            json.putAll(f.profile);
            json.put("remark", remarkFor(u, f.phone));
            list.add(json);
        }
        JSONObject data = new JSONObject(true);
        data.put("friends", list);
        data.put("update_time", String.valueOf(newest));
        return data;
    }

    /** The name the user gave this phone in the contact backup, or null. */
    private String remarkFor(User u, String phone) {
        for (int i = 0; i < u.contacts.size(); i++) {
            JSONObject c = u.contacts.getJSONObject(i);
            for (String number : c.getString("phones").split("\\|")) {
                if (normalize(number).equals(normalize(phone))) return c.getString("remark");
            }
        }
        return null;
    }

    /** "data": JSON array [{remark, phones}] replacing the backup; a missing phones is kept as "". */
    private Object updateContacts(User u, Map<String, String> p) {
        JSONArray in;
        try {
            in = JSON.parseArray(p.get("data"));
        } catch (RuntimeException e) {
            in = null;
        }
        if (in == null) throw new Fail("通讯录数据格式错误");
        JSONArray contacts = new JSONArray();
        for (int i = 0; i < in.size(); i++) {
            JSONObject c = in.getJSONObject(i);
            JSONObject item = new JSONObject(true);
            item.put("remark", c.getString("remark"));
            item.put("phones", c.getString("phones") == null ? "" : c.getString("phones"));
            contacts.add(item);
        }
        u.contacts = contacts;
        return null;
    }

    /** Registered users whose phone is in the caller's backup become friends, both ways. */
    private Object updateFriendsByContacts(User u) {
        Set<String> phones = new HashSet<>();
        for (int i = 0; i < u.contacts.size(); i++) {
            for (String number : u.contacts.getJSONObject(i).getString("phones").split("\\|")) {
                if (!normalize(number).isEmpty()) phones.add(normalize(number));
            }
        }
        for (User f : users.values()) {
            if (f == u || !phones.contains(normalize(f.phone))) continue;
            long t = stamp();
            u.friends.put(f.id, t);
            if (!f.friends.containsKey(u.id)) f.friends.put(u.id, t);
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------- moments

    /** Moments of the caller and friends after "last_moment_time", newest first. */
    private Object getMoments(User u, Map<String, String> p) {
        long since = time(p.get("last_moment_time"));
        JSONArray list = new JSONArray();
        for (int i = moments.size() - 1; i >= 0; i--) {
            JSONObject m = moments.get(i);
            String author = m.getString("user_id");
            if (Long.parseLong(m.getString("update_time")) > since && (author.equals(u.id) || u.friends.containsKey(author))) {
                list.add(m);
            }
        }
        return list;
    }

    private Object addMoment(User u, Map<String, String> p) {
        String text = p.get("text");
        if (text == null || text.trim().isEmpty()) throw new Fail("内容不能为空");
        JSONObject m = new JSONObject(true);
        m.put("id", moments.size() + 1);
        m.put("user_id", u.id);
        m.put("real_name", u.profile.getString("real_name"));
        m.put("avatar", u.profile.getString("avatar"));
        m.put("text", text);
        m.put("commitCount", 0);
        m.put("likeCount", 0);
        m.put("isLike", false);
        m.put("update_time", String.valueOf(stamp()));
        moments.add(m);
        return m;
    }

    // ---------------------------------------------------------------------------------------- IM relay

    /** "token": a user's im_token -> {"im_id"}. */
    private Object imConnect(Map<String, String> p) {
        String token = trim(p.get("token"));
        for (User u : users.values()) {
            if (u.imToken.equals(token)) {
                JSONObject data = new JSONObject();
                data.put("im_id", u.imId);
                return data;
            }
        }
        throw new Fail("IM token无效");
    }

    /** JSON body, one message {"from","to",...}: queued unchanged for the user whose im_id is "to". */
    private Object imSend(String body) {
        JSONObject message;
        try {
            message = JSON.parseObject(body);
        } catch (RuntimeException e) {
            message = null;
        }
        String to = message == null ? null : message.getString("to");
        if (to == null || imUser(to) == null) throw new Fail("对方不存在");
        JSONArray queue = imQueues.get(to);
        if (queue == null) imQueues.put(to, queue = new JSONArray());
        queue.add(message);
        return null;
    }

    /** "im_id": the messages queued for that user, oldest first; the queue is then emptied. */
    private Object imPoll(Map<String, String> p) {
        String imId = trim(p.get("im_id"));
        if (imUser(imId) == null) throw new Fail("IM用户不存在");
        JSONArray queue = imQueues.remove(imId);
        return queue == null ? new JSONArray() : queue;
    }

    private User imUser(String imId) {
        for (User u : users.values()) {
            if (u.imId.equals(imId)) return u;
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------- helpers

    /** Server time in ms, strictly increasing, so incremental bounds never skip a change. */
    private long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    private static long time(String value) {
        try {
            return value == null || value.trim().isEmpty() ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Digits only, without a leading 86 / 0086 country code. */
    private static String normalize(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        if (digits.startsWith("0086")) return digits.substring(4);
        if (digits.length() == 13 && digits.startsWith("86")) return digits.substring(2);
        return digits;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String join(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) sb.append(separator);
            sb.append(s);
        }
        return sb.toString();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
