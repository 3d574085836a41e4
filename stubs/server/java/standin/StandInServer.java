// The stand-in server for this build of com.yy.teacher, written from the app's callers (shared/api.md).
// A plain JDK HTTP server on 127.0.0.1:80 that answers every endpoint by path (whatever the host name),
// keeps its state in memory (seeded from stubs/server/seed.json), stores uploads under a temp folder and
// serves them back, builds the web pages from stored data, and speaks the upload-socket protocol on 7878.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    static final String FILE_URL = "http://fileserver.school.example/";
    static final int HTTP_PORT = Integer.getInteger("standin.port", 80);
    static final int SOCKET_PORT = Integer.getInteger("standin.socketPort", 7878);
    static final Object LOCK = new Object();
    static final Map<String, H> ROUTES = new HashMap<>();
    static final Map<String, String> SMS = new HashMap<>();
    static final Random RND = new Random();
    static JSONObject db;
    static File root;
    static int seq;
    static boolean started;

    interface H { Object handle(Req r) throws Exception; }

    static class Req {
        String path, host;
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        String s(String k) { String v = p.get(k); return v == null ? "" : v; }
        int i(String k, int def) { try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { return def; } }
    }

    // ---------------------------------------------------------------- entry points

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    public static synchronized void start() {
        if (started) return;
        started = true;
        reset();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(bindAddress(), HTTP_PORT), 50);
            http.createContext("/", StandInServer::serve);
            http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin-http"); t.setDaemon(true); return t; }));
            http.start();
            System.out.println("stand-in server on http://" + bindAddress().getHostAddress() + ":" + HTTP_PORT + ", files in " + root);
        } catch (IOException e) {
            System.out.println("stand-in server: port " + HTTP_PORT + " not bound (" + e.getMessage() + "), another instance is running");
        }
        try {
            ServerSocket ss = new ServerSocket(SOCKET_PORT, 50, bindAddress());
            Thread t = new Thread(() -> {
                while (true) {
                    try {
                        Socket s = ss.accept();
                        Thread c = new Thread(() -> uploadConn(s), "standin-upload");
                        c.setDaemon(true);
                        c.start();
                    } catch (IOException e) { return; }
                }
            }, "standin-socket");
            t.setDaemon(true);
            t.start();
            System.out.println("stand-in upload socket on " + bindAddress().getHostAddress() + ":" + SOCKET_PORT);
        } catch (IOException e) {
            System.out.println("stand-in upload socket: port " + SOCKET_PORT + " not bound (" + e.getMessage() + ")");
        }
    }

    /** The address that the app's host names resolve to (stubs/hosts), else loopback. */
    private static InetAddress bindAddress() {
        try {
            return InetAddress.getByName("api.example");
        } catch (IOException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    /** Reloads the seed data; uploaded files stay on disk. */
    public static void reset() {
        synchronized (LOCK) {
            try {
                String seedPath = System.getProperty("standin.seed");
                File seed = seedPath != null ? new File(seedPath) : new File("stubs/server/seed.json");
                db = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
                root = new File(System.getProperty("standin.files", System.getProperty("java.io.tmpdir") + "/standin-files"));
                root.mkdirs();
                seq = 100000;
                SMS.clear();
                makeMedia(db);
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The last SMS code sent to this phone (null if none is outstanding). */
    public static String lastSmsCode(String phone) {
        synchronized (LOCK) { return SMS.get(phone); }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    static void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            String host = ex.getRequestHeaders().getFirst("Host");
            r.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
                if (m.find()) parseMultipart(body, m.group(1), r);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.p);
            }
            System.out.println(ex.getRequestMethod() + " " + r.host + r.path + " " + r.p + (r.files.isEmpty() ? "" : " files=" + r.fileNames));
            H h = ROUTES.get(r.path.toLowerCase());
            Object res;
            if (h != null) {
                try {
                    synchronized (LOCK) { res = h.handle(r); }
                } catch (Exception e) {
                    e.printStackTrace();
                    res = fail("服务器异常: " + e);
                }
            } else {
                File f = new File(root, r.path);
                if (f.isFile()) { sendFile(ex, f); return; }
                if (r.path.matches(".*/[^/]*\\.[A-Za-z0-9]+$")) { send(ex, 404, "text/plain", "not found".getBytes()); return; }
                res = fail("接口不存在: " + r.path);
            }
            if (res instanceof String) send(ex, 200, "text/html; charset=utf-8", ((String) res).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", res.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    static void sendFile(HttpExchange ex, File f) throws IOException {
        String n = f.getName().toLowerCase();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".mp3") ? "audio/mpeg" : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".wav") ? "audio/wav"
                : n.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        byte[] b = Files.readAllBytes(f.toPath());
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m != null && m.find() && b.length > 0) {
            int from = Integer.parseInt(m.group(1)), to = m.group(2).isEmpty() ? b.length - 1 : Math.min(b.length - 1, Integer.parseInt(m.group(2)));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            send(ex, 206, type, Arrays.copyOfRange(b, from, to + 1));
        } else {
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            send(ex, 200, type, b);
        }
    }

    static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq < 0) into.put(URLDecoder.decode(kv, "UTF-8"), "");
            else into.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || hdrEnd < 0) break;
            String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
            String name = attr(headers, "name"), fileName = attr(headers, "filename");
            if (fileName != null) { r.files.put(name, data); r.fileNames.put(name, fileName); }
            else if (name != null) r.p.put(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- state helpers

    static JSONObject ok(Object content) throws JSONException { return new JSONObject().put("Code", 1).put("Msg", "成功").put("Content", content); }

    static JSONObject fail(String msg) throws JSONException { return new JSONObject().put("Code", 0).put("Msg", msg); }

    static String nid() { return String.valueOf(++seq); }

    static String now() { return "/Date(" + System.currentTimeMillis() + ")/"; }

    static long ms(String date) {
        Matcher m = Pattern.compile("(-?\\d+)").matcher(date);
        return m.find() ? Long.parseLong(m.group(1)) : 0;
    }

    static List<JSONObject> all(String coll) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = db.getJSONArray(coll);
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    static List<JSONObject> where(String coll, Predicate<JSONObject> p) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : all(coll)) if (p.test(o)) l.add(o);
        return l;
    }

    static JSONObject find(String coll, String key, String val) throws JSONException {
        for (JSONObject o : all(coll)) if (o.optString(key).equals(val)) return o;
        return null;
    }

    static JSONObject add(String coll, JSONObject o) throws JSONException { db.getJSONArray(coll).put(o); return o; }

    static int remove(String coll, Predicate<JSONObject> p) throws JSONException {
        JSONArray kept = new JSONArray();
        int n = 0;
        for (JSONObject o : all(coll)) { if (p.test(o)) n++; else kept.put(o); }
        db.put(coll, kept);
        return n;
    }

    static JSONObject copy(JSONObject o) throws JSONException { return new JSONObject(o.toString()); }

    static JSONArray arr(Collection<JSONObject> l) { JSONArray a = new JSONArray(); for (JSONObject o : l) a.put(o); return a; }

    static JSONArray page(List<JSONObject> l, Req r, int defSize) { return arr(pageList(l, r, defSize)); }

    static List<JSONObject> pageList(List<JSONObject> l, Req r, int defSize) {
        int page = Math.max(1, r.i("page", 1)), size = r.i("pageSize", defSize);
        if (size <= 0) size = defSize;
        int from = (page - 1) * size;
        return from >= l.size() ? Collections.emptyList() : l.subList(from, Math.min(l.size(), from + size));
    }

    static List<JSONObject> newest(List<JSONObject> l, String dateKey) throws JSONException {
        l.sort((a, b) -> Long.compare(ms(b.optString(dateKey)), ms(a.optString(dateKey))));
        return l;
    }

    static String abs(String path) { return path.isEmpty() || path.startsWith("http") ? path : FILE_URL + path; }

    static String rel(String url) { return url.replaceFirst("^https?://[^/]+/", ""); }

    static List<String> split(String s) {
        List<String> l = new ArrayList<>();
        for (String x : s.split(",")) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    static JSONObject user(String id) throws JSONException { return find("users", "id", id); }

    static JSONObject teacher(String suid) throws JSONException { return suid.isEmpty() ? null : find("users", "suid", suid); }

    static String lessonName(String id) throws JSONException { JSONObject l = find("lessons", "id", id); return l == null ? "" : l.optString("lesson_name"); }

    static String gradeName(String id) throws JSONException { JSONObject g = find("grades", "id", id); return g == null ? "" : g.optString("grade_name"); }

    static String schoolName(String id) throws JSONException { JSONObject s = find("schools", "id", id); return s == null ? "" : s.optString("school_name"); }

    static JSONObject userOut(JSONObject u) throws JSONException {
        JSONObject o = copy(u);
        for (String k : new String[]{"password", "useIntegral", "sign_day", "sign_days", "done"}) o.remove(k);
        o.put("qq", u.optString("QQ"));
        return o;
    }

    static JSONObject friendOut(JSONObject rel) throws JSONException {
        JSONObject f = user(rel.optString("friend"));
        JSONObject o = f == null ? new JSONObject().put("id", rel.optString("friend")).put("name", "") : userOut(f);
        return o.put("is_agree", rel.optInt("is_agree")).put("is_apply", rel.optInt("is_apply")).put("remark", rel.optString("remark"));
    }

    static JSONArray friendsOf(String userid) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject rel : where("friends", f -> f.optString("userid").equals(userid))) a.put(friendOut(rel));
        return a;
    }

    static JSONObject classOut(JSONObject c) throws JSONException {
        return copy(c).put("grade_name", gradeName(c.optString("class_grade"))).put("school_name", schoolName(c.optString("school_id")))
                .put("logo", abs(c.optString("logo")));
    }

    static JSONObject lessonRow(JSONObject b) throws JSONException {
        JSONObject l = find("lessons", "id", b.optString("lesson_id"));
        return new JSONObject().put("id", b.optString("id")).put("lesson_id", b.optString("lesson_id")).put("lesson_name", lessonName(b.optString("lesson_id")))
                .put("code", l == null ? "" : l.optString("code")).put("is_now", b.optInt("is_now"));
    }

    static JSONObject workOut(JSONObject w) throws JSONException {
        JSONObject o = copy(w), t = teacher(w.optString("teacher_id")), c = find("classes", "id", w.optString("class_id"));
        String gid = w.optString("grade_id");
        if (find("grades", "id", gid) == null && c != null) gid = c.optString("class_grade");
        return o.put("name", t == null ? "" : t.optString("name")).put("head_img", t == null ? "" : rel(t.optString("portraitUri")))
                .put("className", c == null ? "" : c.optString("class_name")).put("gradeName", gradeName(gid))
                .put("lesson_name", lessonName(w.optString("lesson_id")));
    }

    static JSONObject lectureOut(JSONObject s) throws JSONException {
        JSONObject o = copy(s), t = teacher(s.optString("teacher_id")), c = find("classes", "id", s.optString("class_id"));
        String gid = s.optString("grade_id");
        if (find("grades", "id", gid) == null && c != null) gid = c.optString("class_grade");
        return o.put("teacherName", t == null ? "" : t.optString("name")).put("head_img", t == null ? "" : abs(t.optString("portraitUri")))
                .put("school_name", c == null ? "" : schoolName(c.optString("school_id"))).put("grade_name", gradeName(gid))
                .put("lesson_name", lessonName(s.optString("lesson_id")));
    }

    static JSONArray lectures(List<JSONObject> l) throws JSONException { JSONArray a = new JSONArray(); for (JSONObject s : l) a.put(lectureOut(s)); return a; }

    static List<JSONObject> hottest() throws JSONException {
        List<JSONObject> l = all("lectures");
        l.sort((a, b) -> b.optInt("views") - a.optInt("views"));
        return l;
    }

    static void addIntegral(JSONObject u, int score, String text) throws JSONException {
        u.put("useIntegral", u.optInt("useIntegral") + score);
        add("integrals", new JSONObject().put("id", nid()).put("im_userid", u.optString("id")).put("score_consume", text).put("score", score).put("create_time", now()));
    }

    static JSONObject loginOut(JSONObject u) throws JSONException {
        JSONObject o = userOut(u);
        JSONObject cert = find("certifications", "im_userid", u.optString("id"));
        if (cert != null) o.put("teacher_certification_info", cert);
        return o.put("useIntegral", u.optInt("useIntegral")).put("friend_user_infoList", friendsOf(u.optString("id")));
    }

    static JSONObject relation(String a, String b) throws JSONException {
        for (JSONObject f : all("friends")) if (f.optString("userid").equals(a) && f.optString("friend").equals(b)) return f;
        return null;
    }

    static String fixNull(String v, String def) { return v.isEmpty() || "null".equals(v) ? def : v; }

    // ---------------------------------------------------------------- endpoints

    static void route(String path, H h) { ROUTES.put(path.toLowerCase(), h); }

    static {
        // ImUser
        route("/ImUser/DoLogin", r -> {
            for (JSONObject u : all("users")) {
                if (!r.s("userName").equals(u.optString("user_name")) && !r.s("userName").equals(u.optString("mobile"))) continue;
                if (!u.optString("password").equals(r.s("pwd"))) return fail("密码错误");
                if (!r.s("type").isEmpty() && !r.s("type").equals(u.optString("app_type"))) return fail("该账号不是教师账号");
                return ok(loginOut(u));
            }
            return fail("账号不存在");
        });
        route("/ImUser/TeacherRegister", r -> {
            String phone = r.s("phone");
            if (phone.isEmpty() || find("users", "mobile", phone) != null || find("users", "user_name", phone) != null) return fail("该手机号已注册");
            String id = nid();
            JSONObject u = add("users", new JSONObject().put("id", id).put("suid", nid()).put("name", phone).put("user_name", phone).put("mobile", phone)
                    .put("password", r.s("pwd")).put("sex", 1).put("portraitUri", "").put("app_type", 1).put("rong_cloud_token", "")
                    .put("wechat", "").put("QQ", "").put("code", "").put("title", "").put("evaluation", "").put("is_lock_teacher", 0)
                    .put("teacher_age", 0).put("induction_date", "").put("tremark", "").put("useIntegral", 0));
            return ok(userOut(u));
        });
        route("/ImUser/GetRongCloudToken", r -> {
            JSONObject u = user(r.s("userid"));
            if (u == null) return fail("用户不存在");
            u.put("rong_cloud_token", u.optString("id") + ":" + Integer.toHexString(RND.nextInt()));
            return ok(u.optString("rong_cloud_token"));
        });
        route("/ImUser/GetUserInfoByUserId", r -> {
            JSONObject u = user(r.s("userid"));
            if (u == null) u = find("systemUsers", "id", r.s("userid"));
            return u == null ? fail("用户不存在") : ok(userOut(u));
        });
        route("/ImUser/SearchUserListByUserName", r -> {
            String q = r.s("username").trim();
            JSONArray a = new JSONArray();
            if (!q.isEmpty()) for (JSONObject u : all("users"))
                if (u.optString("name").contains(q) || u.optString("user_name").contains(q) || u.optString("mobile").contains(q)) a.put(userOut(u));
            return ok(a);
        });
        H friendList = r -> user(r.s("userid")) == null ? fail("用户不存在") : ok(friendsOf(r.s("userid")));
        route("/ImUser/GetFriendListByUserid", friendList);
        route("/ImUser/GetFriendList", friendList);
        route("/ImUser/sendFriendInvite", r -> {
            String me = r.s("userid"), other = r.s("friend");
            if (user(me) == null || user(other) == null) return fail("用户不存在");
            if (me.equals(other)) return fail("不能添加自己为好友");
            JSONObject old = relation(me, other);
            if (old != null) return fail(old.optInt("is_agree") == 1 ? "你们已经是好友了" : "已发送过好友请求，请等待对方验证");
            String msg = r.s("message");
            JSONObject mine = add("friends", new JSONObject().put("userid", me).put("friend", other).put("is_agree", 0).put("is_apply", 0).put("remark", msg));
            add("friends", new JSONObject().put("userid", other).put("friend", me).put("is_agree", 0).put("is_apply", 1).put("remark", msg));
            return ok(friendOut(mine));
        });
        route("/ImUser/TrueFriendInvite", r -> {
            JSONObject a = relation(r.s("userid"), r.s("friend")), b = relation(r.s("friend"), r.s("userid"));
            if (a == null || b == null) return fail("好友请求不存在");
            a.put("is_agree", 1);
            b.put("is_agree", 1);
            return ok("");
        });
        route("/ImUser/DelFriend", r -> {
            String me = r.s("userid"), other = r.s("friend");
            int n = remove("friends", f -> f.optString("userid").equals(me) && f.optString("friend").equals(other)
                    || f.optString("userid").equals(other) && f.optString("friend").equals(me));
            return n == 0 ? fail("好友不存在") : ok("");
        });
        route("/ImUser/UpdatePwd", r -> {
            JSONObject u = user(r.s("userid"));
            if (u == null) return fail("用户不存在");
            if (!u.optString("password").equals(r.s("oldpwd"))) return fail("原密码错误");
            u.put("password", r.s("newpwd"));
            return ok("");
        });
        route("/ImUser/updatePwdByForget", r -> {
            JSONObject u = find("users", "mobile", r.s("phone"));
            if (u == null) return fail("该手机号未注册");
            u.put("password", r.s("pwd"));
            return ok("");
        });
        route("/ImUser/UpdateParentInfo", r -> {
            JSONObject u = user(r.s("userid"));
            if (u == null) return fail("用户不存在");
            if (r.p.containsKey("name")) u.put("name", r.s("name"));
            if (r.p.containsKey("sex")) u.put("sex", r.i("sex", 1) == 1 ? 1 : 2);
            if (r.p.containsKey("wechat")) u.put("wechat", r.s("wechat"));
            if (r.p.containsKey("qq")) u.put("QQ", r.s("qq"));
            return ok(userOut(u));
        });
        route("/ImUser/UpdateImg", r -> {
            JSONObject u = user(r.s("userid"));
            if (u == null || r.s("imgpath").isEmpty()) return fail("用户或图片不存在");
            u.put("portraitUri", abs(r.s("imgpath")));
            return ok(u.optString("portraitUri"));
        });

        // Sms
        route("/Sms/SendSms", r -> {
            String phone = r.s("phone");
            if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
            boolean exists = find("users", "mobile", phone) != null || find("users", "user_name", phone) != null;
            if ("2".equals(r.s("isRegister")) && !exists) return fail("该手机号未注册");
            if (!"2".equals(r.s("isRegister")) && exists) return fail("该手机号已注册");
            int len = 4 + RND.nextInt(3);
            String code = String.valueOf((int) Math.pow(10, len - 1) + RND.nextInt(9 * (int) Math.pow(10, len - 1)));
            SMS.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            return ok("");
        });
        route("/Sms/CheckCode", r -> {
            String code = r.s("code");
            if (code.isEmpty() || !SMS.containsValue(code)) return fail("验证码错误");
            SMS.values().remove(code);
            return ok("");
        });

        // Common
        route("/Common/GetDistrictList", r -> ok(arr(where("districts", d -> d.optInt("upid") == r.i("upid", 0) && d.optInt("level") == r.i("level", 1)))));
        route("/Common/GetProvinceCityId", r -> {
            String p = r.s("province").replaceAll("[省市]$", ""), c = r.s("city").replaceAll("市$", "");
            int pid = 0, cid = 0;
            for (JSONObject d : all("districts"))
                if (d.optInt("level") == 1 && d.optString("name").replaceAll("[省市]$", "").equals(p)) pid = d.optInt("id");
            for (JSONObject d : all("districts"))
                if (d.optInt("level") == 2 && d.optInt("upid") == pid && d.optString("name").replaceAll("市$", "").equals(c)) cid = d.optInt("id");
            return ok(new JSONObject().put("province", pid).put("city", cid));
        });
        route("/Common/GetSchoolListByCity", r -> ok(page(where("schools", s -> r.i("city", -1) <= 0 || s.optInt("city") == r.i("city", -1)), r, 20)));
        route("/Common/GetSchoolListByName", r -> ok(page(where("schools", s -> (r.i("city", -1) <= 0 || s.optInt("city") == r.i("city", -1))
                && s.optString("school_name").contains(r.s("sname").trim())), r, 20)));
        route("/Common/GetGradeListBySchoolType", r -> {
            List<String> types = split(r.s("schooltypelist").isEmpty() ? "1,2,3,5" : r.s("schooltypelist"));
            return ok(arr(where("grades", g -> types.contains(g.optString("school_type")))));
        });
        route("/Common/GetClassListByGrade", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject c : where("classes", c -> c.optString("school_id").equals(r.s("schoolid")) && c.optString("class_grade").equals(r.s("gradeid"))))
                a.put(classOut(c));
            return ok(a);
        });
        route("/Common/GetBaseClassList", r -> ok(db.getJSONArray("baseClasses")));
        route("/Common/GetAllLesson", r -> ok(db.getJSONArray("lessons")));
        route("/Common/AddSchoolAudit", r -> {
            if (r.s("school_name").trim().isEmpty() || user(r.s("im_userid")) == null) return fail("学校名称或用户不能为空");
            JSONObject a = new JSONObject().put("id", nid()).put("apply_status", 0).put("create_datetime", now());
            for (String k : new String[]{"school_name", "im_userid", "province", "city", "area", "addr", "class_grade", "class_code", "lesson_id", "is_guide"})
                a.put(k, r.s(k));
            add("schoolAudits", a);
            return ok(a.optString("id"));
        });
        route("/Common/AddFeedback", r -> {
            if (r.s("content").trim().isEmpty()) return fail("内容不能为空");
            JSONObject f = new JSONObject().put("id", nid()).put("create_datetime", now());
            for (String k : new String[]{"scene_type", "content", "im_userid", "contact_name", "tel"}) f.put(k, r.s(k));
            add("feedbacks", f);
            return ok(f.optString("id"));
        });
        route("/Common/GetVersions", r -> {
            // the package of the stored version, as UpdateManagerService downloads it from "url"
            JSONObject v = copy(db.getJSONObject("version"));
            if (v.optString("url").isEmpty()) v.put("url", "apk/yy_teacher_" + v.optString("version_name") + ".apk");
            File apk = new File(root, rel(v.optString("url")));
            if (!apk.exists()) { apk.getParentFile().mkdirs(); Files.write(apk.toPath(), ("yy teacher " + v.optString("version_name")).getBytes(StandardCharsets.UTF_8)); }
            return ok(v.put("url", abs(v.optString("url"))));
        });

        // Teacher
        route("/Teacher/GetClassLessonAuditList", r -> {
            JSONObject u = user(r.s("imuserid"));
            if (u == null) return fail("用户不存在");
            JSONArray out = new JSONArray();
            Map<String, List<JSONObject>> byClass = new LinkedHashMap<>();
            for (JSONObject b : where("bindings", b -> b.optString("teacher_id").equals(u.optString("suid"))))
                byClass.computeIfAbsent(b.optString("class_id"), k -> new ArrayList<>()).add(b);
            for (Map.Entry<String, List<JSONObject>> e : byClass.entrySet()) {
                JSONObject c = find("classes", "id", e.getKey());
                if (c == null) continue;
                JSONArray ll = new JSONArray();
                int guide = 0;
                for (JSONObject b : e.getValue()) { ll.put(lessonRow(b)); guide = Math.max(guide, b.optInt("is_guide")); }
                out.put(new JSONObject().put("classSchool", classOut(c)).put("isAuditSchool", 0).put("is_guide", guide).put("apply_status", 1).put("lessonList", ll));
            }
            for (JSONObject a : where("schoolAudits", a -> a.optString("im_userid").equals(u.optString("id")))) {
                JSONObject base = find("baseClasses", "code", a.optString("class_code"));
                JSONObject cs = new JSONObject().put("id", "").put("class_name", base == null ? a.optString("class_code") : base.optString("class_name"))
                        .put("grade_name", gradeName(a.optString("class_grade"))).put("school_name", a.optString("school_name"))
                        .put("code", a.optString("class_code")).put("logo", "").put("class_grade", a.optString("class_grade"));
                JSONArray ll = new JSONArray();
                for (String lid : split(a.optString("lesson_id")))
                    ll.put(new JSONObject().put("id", "").put("lesson_id", lid).put("lesson_name", lessonName(lid)).put("is_now", 1));
                out.put(new JSONObject().put("classSchool", cs).put("isAuditSchool", 1).put("is_guide", a.optInt("is_guide"))
                        .put("apply_status", a.optInt("apply_status")).put("lessonList", ll));
            }
            return ok(out);
        });
        route("/Teacher/GetExistsLessonList", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject b : where("bindings", b -> b.optString("class_id").equals(r.s("classid")) && b.optInt("is_now") != 3))
                a.put(new JSONObject().put("id", b.optString("id")).put("lesson_id", b.optString("lesson_id")));
            return ok(a);
        });
        route("/Teacher/BindClass", r -> {
            String cid = r.s("class_id"), suid = r.s("teacher_id");
            if (find("classes", "id", cid) == null || teacher(suid) == null) return fail("班级或老师不存在");
            List<String> lids = split(r.s("lesson_id"));
            if (lids.isEmpty()) return fail("请选择科目");
            for (String lid : lids)
                if (!where("bindings", b -> b.optString("class_id").equals(cid) && b.optString("lesson_id").equals(lid) && b.optInt("is_now") != 3).isEmpty())
                    return fail(lessonName(lid) + "已有老师任教");
            for (String lid : lids)
                add("bindings", new JSONObject().put("id", nid()).put("teacher_id", suid).put("class_id", cid).put("lesson_id", lid)
                        .put("is_guide", r.i("is_guide", 0)).put("is_now", 0));
            return ok("");
        });
        route("/Teacher/GetAllCourse", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject b : where("bindings", b -> b.optString("teacher_id").equals(r.s("teacherid")))) {
                JSONObject c = classOut(find("classes", "id", b.optString("class_id")));
                a.put(lessonRow(b).put("class_id", c.optString("id")).put("class_name", c.optString("class_name"))
                        .put("grade_name", c.optString("grade_name")).put("school_name", c.optString("school_name")).put("is_guide", b.optInt("is_guide")));
            }
            return ok(a);
        });
        route("/Teacher/DeleteData", r -> remove("bindings", b -> b.optString("id").equals(r.s("id"))) == 0 ? fail("科目不存在") : ok(""));
        route("/Teacher/GetLessonList", r -> {
            JSONArray a = new JSONArray();
            for (JSONObject b : where("bindings", b -> b.optString("teacher_id").equals(r.s("teacherid")) && b.optString("class_id").equals(r.s("classid"))))
                a.put(lessonRow(b));
            return ok(a);
        });
        route("/Teacher/GetTeacherCertification", r -> {
            JSONObject c = find("certifications", "im_userid", r.s("userid"));
            return c == null ? fail("未提交认证") : ok(c);
        });
        route("/Teacher/AddCertification", r -> {
            JSONObject u = user(r.s("im_userid"));
            if (u == null) return fail("用户不存在");
            if (r.s("name").trim().isEmpty() || r.s("thumb_path").isEmpty()) return fail("请填写姓名并上传认证图片");
            JSONObject c = find("certifications", "im_userid", u.optString("id"));
            if (c == null) c = add("certifications", new JSONObject().put("id", nid()).put("im_userid", u.optString("id")).put("cert_type", 0));
            c.put("name", r.s("name")).put("original_path", r.s("original_path")).put("thumb_path", r.s("thumb_path"))
                    .put("thumb_id", r.s("thumb_id").isEmpty() ? c.optString("id") : r.s("thumb_id"))
                    .put("apply_status", 0).put("apply_datetime", now()).put("audit_reson", "").put("pass_time", "");
            return ok(c);
        });

        // HomeWork / Notice (same shapes; notices have no subject)
        for (String[] k : new String[][]{{"HomeWork", "homeworks", "homework_id"}, {"Notice", "notices", "notice_id"}}) {
            String coll = k[1], idKey = k[2];
            route("/" + k[0] + "/Add" + k[0], r -> {
                JSONObject c = find("classes", "id", r.s("class_id"));
                if (c == null || teacher(r.s("teacher_id")) == null) return fail("班级或老师不存在");
                if (r.s("title").trim().isEmpty()) return fail("请输入标题");
                JSONObject w = add(coll, new JSONObject().put("id", nid()).put("title", r.s("title")).put("content", r.s("content"))
                        .put("lesson_id", fixNull(r.s("lesson_id"), "")).put("teacher_id", r.s("teacher_id"))
                        .put("grade_id", fixNull(r.s("grade_id"), c.optString("class_grade"))).put("class_id", r.s("class_id"))
                        .put("is_lock", 0).put("create_datetime", now()).put("remark", "").put("List_album", new JSONArray()));
                return ok(w.optString("id"));
            });
            route("/" + k[0] + "/Add" + k[0] + "Album", r -> {
                JSONObject w = find(coll, "id", r.s(idKey));
                if (w == null || r.s("original_path").isEmpty()) return fail("记录或图片不存在");
                JSONObject a = new JSONObject().put("id", nid()).put(idKey, w.optString("id")).put("original_path", r.s("original_path"))
                        .put("thumb_path", r.s("thumb_Path").isEmpty() ? r.s("original_path") : r.s("thumb_Path"));
                w.getJSONArray("List_album").put(a);
                return ok(a.optString("id"));
            });
            String detail = coll.equals("homeworks") ? "/HomeWork/getHomeWorkDetail" : "/Notice/getNoticeDetail";
            route(detail, r -> {
                JSONObject w = find(coll, "id", r.s("id"));
                return w == null ? fail("记录不存在或已删除") : ok(workOut(w));
            });
            String byTeacher = coll.equals("homeworks") ? "/HomeWork/getHomeWorkListByTeacher" : "/Notice/getNoticeListByTeacher";
            route(byTeacher, r -> {
                String suid = r.s("teacher_id");
                List<JSONObject> l;
                if ("2".equals(r.s("type"))) {
                    Set<String> classes = new HashSet<>();
                    for (JSONObject b : where("bindings", b -> b.optString("teacher_id").equals(suid) && b.optInt("is_now") == 0)) classes.add(b.optString("class_id"));
                    l = where(coll, w -> classes.contains(w.optString("class_id")) && (r.s("class_id").isEmpty() || r.s("class_id").equals(w.optString("class_id"))));
                } else {
                    l = where(coll, w -> w.optString("teacher_id").equals(suid));
                }
                JSONArray a = new JSONArray();
                for (JSONObject o : pageList(newest(l, "create_datetime"), r, 10)) a.put(workOut(o));
                return ok(a);
            });
        }
        route("/HomeWork/getHomeWorkList", r -> {
            JSONArray a = new JSONArray();
            List<JSONObject> l = where("homeworks", w -> r.s("class_id").isEmpty() || r.s("class_id").equals(w.optString("class_id")));
            for (JSONObject o : pageList(newest(l, "create_datetime"), r, 3)) a.put(workOut(o));
            return ok(a);
        });
        route("/Notice/getSysMsg", r -> ok(page(newest(where("sysMsgs", m -> m.optString("im_userid").isEmpty()
                || m.optString("im_userid").equals(r.s("im_userid"))), "createTime"), r, 10)));

        // SpeakingLesson
        route("/SpeakingLesson/AddSpeaking", r -> {
            JSONObject c = find("classes", "id", r.s("class_id"));
            String suid = r.s("teacher_id");
            if (teacher(suid) == null) return fail("老师不存在");
            if (r.s("title").trim().isEmpty()) return fail("请输入标题");
            String lid = r.s("lesson_id");
            if (lid.isEmpty() || "null".equals(lid)) {
                List<JSONObject> b = where("bindings", x -> x.optString("teacher_id").equals(suid) && x.optString("class_id").equals(r.s("class_id")));
                lid = b.isEmpty() ? "" : b.get(0).optString("lesson_id");
            }
            boolean video = r.i("lesson_type", 0) == 0;
            JSONObject s = add("lectures", new JSONObject().put("id", nid()).put("title", r.s("title")).put("teacher_id", suid)
                    .put("class_id", r.s("class_id")).put("grade_id", fixNull(r.s("grade_id"), c == null ? "" : c.optString("class_grade")))
                    .put("lesson_id", lid).put("lesson_type", video ? 0 : 1).put("cover_path", video ? abs(r.s("cover_path")) : "")
                    .put("video_path", video ? abs(r.s("video_path")) : "").put("video_path2", video ? abs(r.s("video_path2")) : "")
                    .put("voice_path", video ? "" : abs(r.s("voice_path"))).put("content_text", r.s("content_text"))
                    .put("create_time", now()).put("remark", "").put("views", 0).put("List_album", new JSONArray()));
            return ok(s.optString("id"));
        });
        route("/SpeakingLesson/Detail", r -> {
            JSONObject s = find("lectures", "id", r.s("id"));
            if (r.host.startsWith("appweb.") || r.host.startsWith("share.")) return lecturePage(s);
            if (s == null) return fail("说课不存在或已删除");
            s.put("views", s.optInt("views") + 1);
            return ok(lectureOut(s));
        });
        route("/SpeakingLesson/UpdateSpeakingVideo", r -> {
            JSONObject s = find("lectures", "id", r.s("speakid"));
            if (s == null || r.s("filepath").isEmpty()) return fail("说课或文件不存在");
            if ("1".equals(r.s("lessontype"))) s.put("voice_path", abs(r.s("filepath"))).put("lesson_type", 1);
            else s.put("video_path", abs(r.s("filepath"))).put("video_path2", abs(r.s("filepath2"))).put("cover_path", abs(r.s("picpath"))).put("lesson_type", 0);
            return ok(s.optString("id"));
        });
        route("/SpeakingLesson/AddSpeakingAlbum", r -> {
            JSONObject s = find("lectures", "id", r.s("speakid"));
            if (s == null) return fail("说课不存在");
            JSONObject a = new JSONObject().put("id", nid()).put("speak_id", s.optString("id")).put("original_path", r.s("original_path")).put("thumb_path", r.s("thumb_Path"));
            s.getJSONArray("List_album").put(a);
            if (s.optString("cover_path").isEmpty()) s.put("cover_path", abs(r.s("original_path")));
            return ok(a.optString("id"));
        });
        route("/SpeakingLesson/getSpeakingLesson", r -> {
            List<JSONObject> l;
            if ("3".equals(r.s("type"))) l = hottest();
            else if ("2".equals(r.s("type"))) l = newest(all("lectures"), "create_time");
            else {
                JSONObject u = user(r.s("im_userid"));
                String suid = u == null ? "" : u.optString("suid");
                l = newest(where("lectures", s -> !suid.isEmpty() && s.optString("teacher_id").equals(suid)), "create_time");
            }
            return ok(lectures(pageList(l, r, 10)));
        });
        route("/SpeakingLesson/GetNewSpeakingList", r -> {
            List<JSONObject> l = newest(all("lectures"), "create_time");
            return ok(lectures(l.subList(0, Math.min(6, l.size()))));
        });
        route("/SpeakingLesson/GetHotSpeakingList", r -> {
            List<JSONObject> l = hottest();
            return ok(lectures(l.subList(0, Math.min(6, l.size()))));
        });
        route("/SpeakingLesson/DeleteData", r -> {
            String coll = "1".equals(r.s("type")) ? "lectures" : "2".equals(r.s("type")) ? "homeworks" : "3".equals(r.s("type")) ? "notices" : null;
            if (coll == null) return fail("类型错误");
            return remove(coll, o -> o.optString("id").equals(r.s("id"))) == 0 ? fail("记录不存在") : ok("");
        });

        // AddressBook
        route("/AddressBook/getAddressBook", r -> {
            String cid = r.s("class_id");
            if (find("classes", "id", cid) == null) return fail("班级不存在");
            Map<String, JSONObject> te = new LinkedHashMap<>();
            for (JSONObject b : where("bindings", b -> b.optString("class_id").equals(cid) && b.optInt("is_now") == 0)) {
                JSONObject t = teacher(b.optString("teacher_id"));
                if (t == null) continue;
                if (!te.containsKey(t.optString("id"))) te.put(t.optString("id"), userOut(t).put("lesson_name", "").put("childName", "").put("childType", 0));
                JSONObject c = te.get(t.optString("id"));
                String ln = lessonName(b.optString("lesson_id"));
                c.put("lesson_name", c.optString("lesson_name").isEmpty() ? ln : c.optString("lesson_name") + "、" + ln);
            }
            JSONArray st = new JSONArray();
            for (JSONObject s : where("students", s -> s.optString("class_id").equals(cid))) {
                JSONObject p = user(s.optString("parent"));
                if (p != null) st.put(userOut(p).put("lesson_name", "").put("childName", s.optString("name")).put("childType", s.optInt("childType")));
            }
            return ok(new JSONObject().put("listTe", arr(te.values())).put("listSt", st));
        });

        // Task
        route("/Task/disposable", r -> {
            JSONObject u = user(r.s("im_userid"));
            if (u == null) return fail("用户不存在");
            String kind = r.p.containsKey("action_id") ? "action_id" : "type";
            JSONObject task = db.getJSONObject("disposable").getJSONObject(kind).optJSONObject(r.s(kind));
            if (task == null) return fail("任务不存在");
            if (!u.has("done")) u.put("done", new JSONArray());
            String key = kind + ":" + r.s(kind);
            if (u.getJSONArray("done").toString().contains("\"" + key + "\"")) return fail("任务已完成");
            u.getJSONArray("done").put(key);
            addIntegral(u, task.optInt("score"), task.optString("name"));
            return ok(new JSONObject().put("getScore", task.optInt("score")));
        });
        route("/Task/OperateSign", r -> {
            JSONObject u = user(r.s("im_userid"));
            if (u == null) return fail("用户不存在");
            String today = LocalDate.now().toString();
            if (today.equals(u.optString("sign_day"))) return ok(new JSONObject().put("days", u.optInt("sign_days")).put("getScore", 0));
            int days = LocalDate.now().minusDays(1).toString().equals(u.optString("sign_day")) ? u.optInt("sign_days") + 1 : 1;
            JSONObject sign = db.getJSONObject("sign");
            int score = Math.min(days * sign.optInt("perDay"), sign.optInt("max"));
            u.put("sign_day", today).put("sign_days", days);
            addIntegral(u, score, "签到");
            return ok(new JSONObject().put("days", days).put("getScore", score));
        });
        route("/Task/GetAllTaskList", r -> ok(db.getJSONArray("tasks")));

        // Ticket
        route("/Ticket/GetUseIntegral", r -> {
            JSONObject u = user(r.s("imuserid"));
            return u == null ? fail("用户不存在") : ok(u.optInt("useIntegral"));
        });
        route("/Ticket/GetIntegralList", r -> ok(page(newest(where("integrals", i -> i.optString("im_userid").equals(r.s("imuserid"))), "create_time"), r, 8)));
        route("/Ticket/GetChangeSet", r -> ok(db.getJSONObject("changeSet")));
        route("/Ticket/GetWithdrawalList", r -> ok(page(newest(where("withdrawals", w -> w.optString("im_userid").equals(r.s("imuserid"))), "apply_datetime"), r, 8)));
        route("/Ticket/AddWithdrawal", r -> {
            JSONObject u = user(r.s("imuserid")), cs = db.getJSONObject("changeSet");
            if (u == null) return fail("用户不存在");
            int score = r.i("score", -1), pay = r.i("paytype", 1);
            if (score < cs.optInt("withdrawl_score_least")) return fail("最少提现" + cs.optInt("withdrawl_score_least") + "课券");
            if (score > u.optInt("useIntegral")) return fail("课券余额不足");
            if (r.s("account").trim().isEmpty()) return fail("请输入账号");
            addIntegral(u, -score, "提现");
            JSONArray ints = db.getJSONArray("integrals");
            String id = nid();
            add("withdrawals", new JSONObject().put("id", id).put("im_userid", u.optString("id")).put("apply_datetime", now())
                    .put("apply_price", (double) score / cs.optInt("change_withdrawal_score") * cs.optDouble("change_withdrawal_amount"))
                    .put("apply_status", 0).put("pay_type", pay).put("change_score", score)
                    .put("bank_account", pay == 2 ? "" : r.s("account")).put("wechat", pay == 2 ? r.s("account") : "").put("note", r.s("username"))
                    .put("bank_cardno", "").put("bank_id", 0).put("bank_place", "").put("integral_id", ints.getJSONObject(ints.length() - 1).optString("id"))
                    .put("operator_id", "").put("order_no", "W" + id).put("pass_time", "").put("pay_datetime", "").put("pay_note", ""));
            return ok(id);
        });

        // Home page
        route("/Silde/GetSildeList", r -> ok(db.getJSONArray("slides")));
        route("/Travel/GetTopTravelList", r -> ok(db.getJSONArray("travels")));

        // Upload (top-level keys, no envelope)
        route("/Upload/ImgUpLoadProcess", r -> {
            byte[] data = r.files.get("file");
            if (data == null || data.length == 0) return new JSONObject().put("filePath", "").put("thumbnailPath", "").put("msg", "没有文件");
            String ext = r.fileNames.get("file").replaceAll("^.*?(\\.[A-Za-z0-9]+)?$", "$1");
            String path = "upload/" + LocalDate.now().toString().replace("-", "") + "/" + nid() + (ext.isEmpty() ? ".jpg" : ext.toLowerCase());
            File f = new File(root, path);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), data);
            String thumb = path.replaceFirst("(\\.[^.]*)$", "_s$1");
            writeThumb(data, new File(root, thumb));
            boolean absolute = r.host.equals("fileserver.teacher-app.example"); // avatar: its path becomes portraitUri verbatim
            return new JSONObject().put("filePath", absolute ? abs(path) : path).put("thumbnailPath", absolute ? abs(thumb) : thumb).put("id", r.s("id"));
        });
        route("/Upload/AudioUploadProcess", r -> {
            byte[] data = r.files.get("file");
            if (data == null || data.length == 0) return new JSONObject().put("voice_path", "").put("msg", "没有文件");
            String name = r.s("fileName").isEmpty() ? r.fileNames.get("file") : r.s("fileName");
            String path = "voice/" + nid() + "_" + name.replaceAll("[^\\w.-]", "_");
            File f = new File(root, path);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), data);
            return new JSONObject().put("voice_path", abs(path));
        });

        // Web pages
        route("/Intro/Integral", r -> {
            JSONObject u = user(r.s("im_userid")), cs = db.getJSONObject("changeSet");
            StringBuilder b = new StringBuilder("<p>" + esc(cs.optString("intro")) + "</p>");
            if (u != null) b.append("<p>当前").append(esc(cs.optString("score_name"))).append("：").append(u.optInt("useIntegral")).append("</p>");
            b.append("<p>比例：").append(cs.optInt("change_withdrawal_score")).append("课券=").append(cs.optDouble("change_withdrawal_amount")).append("元，最少提现")
                    .append(cs.optInt("withdrawl_score_least")).append("课券</p><ul>");
            for (JSONObject t : all("tasks")) b.append("<li>").append(esc(t.optString("action_name"))).append("：+").append(t.optInt("get_score")).append("</li>");
            JSONObject sign = db.getJSONObject("sign");
            b.append("<li>每日签到：连续第n天 +n×").append(sign.optInt("perDay")).append("，最多").append(sign.optInt("max")).append("</li></ul><p>")
                    .append(esc(cs.optString("remark"))).append("</p>");
            return html("课券说明", b.toString());
        });
        H invite = r -> {
            JSONObject u = user(r.s("im_userid"));
            String name = u == null ? "老师" : u.optString("name");
            JSONObject task = db.getJSONObject("disposable").getJSONObject("action_id").optJSONObject("7");
            return html("邀请有礼", "<p>" + esc(name) + " 邀请您加入教师端。</p><p>邀请码：" + esc(u == null ? "" : u.optString("id")) + "</p>"
                    + (task == null ? "" : "<p>完成教师认证可得 " + task.optInt("score") + " 课券。</p>"));
        };
        route("/Invite/index", invite);
        route("/Invite/ShareIndex", invite);
        route("/StudyTour/Index", r -> {
            JSONObject t = find("travels", "id", r.s("id"));
            if (t == null) return html("研学游", "<p>该研学游不存在。</p>");
            return html(t.optString("title"), "<img style='width:100%' src='" + abs(t.optString("cover_path")) + "'/><p>" + esc(t.optString("content")) + "</p>");
        });
        route("/SpeakingLesson/Index", r -> {
            StringBuilder b = new StringBuilder("<ul>");
            for (JSONObject s : newest(where("lectures", s -> s.optString("class_id").equals(r.s("class_id"))), "create_time")) {
                JSONObject o = lectureOut(s);
                b.append("<li>[").append(esc(o.optString("grade_name") + " " + o.optString("lesson_name"))).append("] ").append(esc(o.optString("title")))
                        .append(" — ").append(esc(o.optString("teacherName"))).append("</li>");
            }
            return html("班级说课", b.append("</ul>").toString());
        });
    }

    static String lecturePage(JSONObject s) throws JSONException {
        if (s == null) return html("说课", "<p>说课不存在或已删除。</p>");
        JSONObject o = lectureOut(s);
        String media = o.optInt("lesson_type") == 0
                ? "<video controls style='width:100%' poster='" + o.optString("cover_path") + "' src='" + o.optString("video_path") + "'></video>"
                : "<audio controls src='" + o.optString("voice_path") + "'></audio>";
        return html(o.optString("title"), "<p>" + esc(o.optString("teacherName") + " · " + o.optString("school_name") + " · "
                + o.optString("grade_name") + o.optString("lesson_name")) + "</p>" + media + "<div>" + o.optString("content_text") + "</div>");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    // ---------------------------------------------------------------- media files

    static final Pattern MEDIA = Pattern.compile("^(?:https?://[^/]+/)?([\\w./-]+\\.(png|jpg|jpeg|mp3|mp4))$");

    /** Writes a tiny valid file for every image / audio / video path named in the seed, if missing. */
    static void makeMedia(Object o) throws IOException, JSONException {
        if (o instanceof JSONObject) { for (Iterator<String> it = ((JSONObject) o).keys(); it.hasNext(); ) makeMedia(((JSONObject) o).get(it.next())); }
        else if (o instanceof JSONArray) { for (int i = 0; i < ((JSONArray) o).length(); i++) makeMedia(((JSONArray) o).get(i)); }
        else if (o instanceof String) {
            Matcher m = MEDIA.matcher((String) o);
            if (!m.matches()) return;
            File f = new File(root, m.group(1));
            if (f.exists()) return;
            f.getParentFile().mkdirs();
            String ext = m.group(2);
            if (ext.equals("mp3")) Files.write(f.toPath(), mp3());
            else if (ext.equals("mp4")) Files.write(f.toPath(), mp4());
            else writeImage(f, m.group(1).hashCode());
        }
    }

    static void writeImage(File f, int seed) throws IOException {
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((seed & 0xff) / 255f, 0.45f, 0.9f));
        g.fillRect(0, 0, 320, 200);
        g.setColor(Color.WHITE);
        g.fillOval(110, 50, 100, 100);
        g.dispose();
        ImageIO.write(img, f.getName().toLowerCase().endsWith(".png") ? "png" : "jpg", f);
    }

    static void writeThumb(byte[] data, File thumb) throws IOException {
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
        if (src == null) { Files.write(thumb.toPath(), data); return; }
        double k = Math.min(1.0, 200.0 / Math.max(src.getWidth(), src.getHeight()));
        int w = Math.max(1, (int) (src.getWidth() * k)), h = Math.max(1, (int) (src.getHeight() * k));
        BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = t.createGraphics();
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        String n = thumb.getName().toLowerCase();
        ImageIO.write(t, n.endsWith(".png") ? "png" : n.endsWith(".gif") ? "gif" : "jpg", thumb);
    }

    /** About one second of silent MPEG-1 Layer III (128 kbit/s, 44.1 kHz, mono): 38 frames of 417 bytes. */
    static byte[] mp3() {
        byte[] b = new byte[417 * 38];
        for (int i = 0; i < b.length; i += 417) { b[i] = (byte) 0xFF; b[i + 1] = (byte) 0xFB; b[i + 2] = (byte) 0x90; b[i + 3] = (byte) 0xC0; }
        return b;
    }

    /** A minimal ISO base-media (MP4) file: ftyp, moov with an mvhd of 1 s and no tracks, empty mdat. */
    static byte[] mp4() {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(o);
        try {
            d.writeInt(24); d.writeBytes("ftypisom"); d.writeInt(0x200); d.writeBytes("isommp41");
            d.writeInt(116); d.writeBytes("moov");
            d.writeInt(108); d.writeBytes("mvhd"); d.writeInt(0); d.writeInt(0); d.writeInt(0); d.writeInt(1000); d.writeInt(1000);
            d.writeInt(0x00010000); d.writeShort(0x0100); d.write(new byte[10]);
            for (int v : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) d.writeInt(v);
            d.write(new byte[24]); d.writeInt(1);
            d.writeInt(8); d.writeBytes("mdat");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return o.toByteArray();
    }

    // ---------------------------------------------------------------- upload socket (api.md section 6)

    static void uploadConn(Socket s) {
        try (Socket sock = s) {
            sock.setSoTimeout(300);
            InputStream in = sock.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int idle = 0;
            while (true) {
                int b;
                try { b = in.read(); } catch (SocketTimeoutException e) {
                    if (head.toString("UTF-8").contains("token=") || ++idle > 50) break;
                    continue;
                }
                if (b < 0) break;
                head.write(b);
                if (head.toString("UTF-8").endsWith("token=UPLOAD_TOKEN")) break;
            }
            Map<String, String> kv = new HashMap<>();
            for (String part : head.toString("UTF-8").split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) kv.put(part.substring(0, eq).trim(), part.substring(eq + 1));
            }
            String name = kv.get("filename");
            if (name == null || !kv.containsKey("Content-Length")) {
                sock.getOutputStream().write("result=0;message=bad head;position=0;path=;play=;iphone=;cover=;\r\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            long total = Long.parseLong(kv.get("Content-Length").trim());
            String rel = name.startsWith("lessons/") ? name : "lessons/" + name.replaceAll("[^\\w.-]", "_");
            File f = new File(root, rel);
            f.getParentFile().mkdirs();
            long have = f.exists() ? Math.min(f.length(), total) : 0;
            String cover = rel.replaceFirst("\\.[^./]*$", "") + ".jpg", sourceId;
            synchronized (LOCK) { sourceId = nid(); }
            if (!new File(root, cover).exists()) writeImage(new File(root, cover), rel.hashCode());
            String reply = "result=1;sourceid=" + sourceId + ";position=" + have + ";path=" + rel + ";play=" + abs(rel) + ";iphone=" + abs(rel)
                    + ";cover=" + abs(cover) + ";\r\n";
            OutputStream out = sock.getOutputStream();
            out.write(reply.getBytes(StandardCharsets.UTF_8));
            out.flush();
            System.out.println("upload " + rel + " from " + have + " of " + total);
            sock.setSoTimeout(60000);
            try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
                raf.seek(have);
                byte[] buf = new byte[8192];
                int n;
                // standin.uploadRate: the bytes a second this socket takes, as a slow network would (unset: no limit)
                long rate = Long.getLong("standin.uploadRate", 0), began = System.currentTimeMillis(), from = have;
                while (have < total && (n = in.read(buf, 0, (int) Math.min(buf.length, total - have))) > 0) {
                    raf.write(buf, 0, n);
                    have += n;
                    long wait = rate > 0 ? began + (have - from) * 1000 / rate - System.currentTimeMillis() : 0;
                    if (wait > 0) Thread.sleep(wait);
                }
            }
            System.out.println("upload " + rel + " now " + have + " of " + total);
        } catch (IOException | InterruptedException e) {
            System.out.println("upload socket: " + e);
        }
    }
}
