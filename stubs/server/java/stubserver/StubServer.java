// Stand-in for the app's backend server: answers the routes of common/API.kt from JSON tables seeded from seed.json.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Every answer is HTTP 200 with the envelope {code, msg, data} (raw text for the String routes).
 * Calls other than the three public ones need "Authorization: bearer <access_token>": an unknown
 * or superseded token answers 408, an expired one 401. Uploads (multipart, any file part) are kept
 * in memory and served at base + "files/u/...", seeded files at base + "files/seed/..." (plain
 * placeholders). Applications are stored with flowStatus "0" (pending), or "1" when the settings
 * row has autoApprove; membership (union, association) follows the approved records.
 */
public class StubServer {
    static final long HOUR = 3_600_000L, DAY = 24 * HOUR, TOKEN_LIFE = 2 * HOUR;
    static final List<String> PROTECTED = Arrays.asList("id", "password", "idCard", "isUnit", "unionsId", "unionsName", "groupId");

    final Map<String, List<JSONObject>> db = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<Route> routes = new ArrayList<>();
    final HttpServer http;
    final String base;
    long seq = 1000;

    interface Handler { Object on(Req r) throws Exception; }

    static class Route { String method; String[] path; boolean open; Handler h; }

    /** A body sent as it is, for the routes the app reads as a String. */
    static class Raw { final String text; Raw(String t) { text = t; } }

    static class Fail extends RuntimeException { final int code; Fail(int c, String m) { super(m); code = c; } }

    /** One call: path arguments, body and query keys, the caller and the uploaded file parts. */
    class Req {
        final List<String> args = new ArrayList<>();
        final JSONObject p = new JSONObject(true);
        final List<Object[]> files = new ArrayList<>();
        JSONObject me, session;
        String a(int i) { return args.get(i); }
        String s(String k) { return str(p.get(k)); }
        int i(String k, int d) { try { return (int) Double.parseDouble(s(k)); } catch (NumberFormatException e) { return d; } }
        String uid() { return me.getString("id"); }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        load();
        routes();
        http.createContext("/", this::exchange);
        http.start();
    }

    public static StubServer start(int port) {
        try { return new StubServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public String baseUrl() { return base; }

    public void stop() { http.stop(0); }

    /** The live rows of a stored table (changes show in later answers). */
    public synchronized List<JSONObject> table(String name) { return T(name); }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    // ---- seed ----

    static final Pattern REL = Pattern.compile("@([+-]\\d+)([dhm])(/[DTY])?");

    void load() throws IOException {
        String text;
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) { text = new String(readAll(in), StandardCharsets.UTF_8); }
        JSONObject seed = JSON.parseObject(text.replace("${base}", base), Feature.OrderedField);
        resolve(seed, now());
        for (String k : seed.keySet()) for (Object row : seed.getJSONArray(k)) T(k).add((JSONObject) row);
        // Each schedule offers "count" numbers, half an hour apart from the start of its part of day.
        for (JSONObject s : T("schedules")) {
            int start = eq(s, "SchemeDaypart", "0") ? 8 * 60 : eq(s, "SchemeDaypart", "1") ? 14 * 60 : 18 * 60;
            for (int k = 0; k < s.getIntValue("count"); k++)
                add("numbers", "NumId", s.get("SchemeId") + "-" + (k + 1), "SchemeId", s.get("SchemeId"), "ResNumber", String.valueOf(k + 1),
                        "ResTime", String.format("%02d:%02d", (start + 30 * k) / 60, (start + 30 * k) % 60), "userId", "");
        }
    }

    /** Seed strings "@+3d", "@-2h", "@+0d/D" become times relative to now: ms, or "/D" a date, "/T" a date and time, "/Y" a year. */
    static Object resolve(Object o, long now) {
        if (o instanceof JSONObject) for (Map.Entry<String, Object> e : ((JSONObject) o).entrySet()) e.setValue(resolve(e.getValue(), now));
        else if (o instanceof JSONArray) { JSONArray a = (JSONArray) o; for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i), now)); }
        else if (o instanceof String) {
            Matcher m = REL.matcher((String) o);
            if (m.matches()) {
                long t = now + Long.parseLong(m.group(1).replace("+", "")) * ("d".equals(m.group(2)) ? DAY : "h".equals(m.group(2)) ? HOUR : 60_000L);
                return m.group(3) == null ? (Object) t : "/D".equals(m.group(3)) ? day(t) : "/Y".equals(m.group(3)) ? day(t).substring(0, 4) : fmt(t);
            }
        }
        return o;
    }

    // ---- HTTP ----

    void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
        byte[] in = readAll(ex.getRequestBody()), out;
        String type = "application/json;charset=UTF-8";
        int status = 200;
        synchronized (this) {
            if (path.startsWith("files/") && "GET".equals(ex.getRequestMethod())) {
                String name = decode(path.substring(6));
                out = uploads.get(name);
                if (out == null && name.startsWith("seed/")) out = placeholder(name);
                if (out == null) { status = 404; out = new byte[0]; }
                String guess = URLConnection.guessContentTypeFromName(name);
                type = !uploads.containsKey(name) && !isImage(name) ? "text/html;charset=UTF-8" : guess != null ? guess : "application/octet-stream";
            } else {
                Object res;
                try { res = call(ex, path, in); } catch (Fail f) { res = o("code", f.code, "msg", f.getMessage()); } catch (Exception e) { res = o("code", 500, "msg", String.valueOf(e)); }
                if (res == null) { status = 404; res = o("code", 404, "msg", "no such route: " + path); }
                out = (res instanceof Raw ? ((Raw) res).text : json(res)).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    Object call(HttpExchange ex, String path, byte[] in) throws Exception {
        String[] seg = path.split("/");
        for (Route rt : routes) {
            if (!rt.method.equals(ex.getRequestMethod()) || rt.path.length != seg.length) continue;
            Req r = new Req();
            boolean hit = true;
            for (int i = 0; i < seg.length && hit; i++) if (rt.path[i].equals("{}")) r.args.add(decode(seg[i])); else hit = rt.path[i].equals(seg[i]);
            if (!hit) continue;
            parse(ex, in, r);
            if (!rt.open) {
                JSONObject deny = auth(ex, r);
                if (deny != null) return deny;
            }
            try {
                Object data = rt.h.on(r);
                return data instanceof Raw ? data : data == null ? o("code", 200, "msg", "success") : o("code", 200, "msg", "success", "data", data);
            } catch (Fail f) {
                return o("code", f.code, "msg", f.getMessage());
            }
        }
        return null;
    }

    JSONObject auth(HttpExchange ex, Req r) {
        String h = str(ex.getRequestHeaders().getFirst("Authorization")).trim();
        String token = h.substring(h.lastIndexOf(' ') + 1);
        JSONObject s = token.isEmpty() ? null : find("sessions", "access_token", token);
        if (s == null || !s.getBooleanValue("active")) return o("code", 408, "msg", "登录已失效，请重新登录");
        if (s.getLongValue("expiresAt") < now()) return o("code", 401, "msg", "登录已过期");
        r.session = s;
        r.me = need(user(s.get("userId")), "用户");
        return null;
    }

    void parse(HttpExchange ex, byte[] in, Req r) {
        String ct = str(ex.getRequestHeaders().getFirst("Content-Type"));
        // Query keys, then the keys of a form body.
        for (String q : new String[]{ex.getRequestURI().getRawQuery(), ct.startsWith("application/x-www-form-urlencoded") ? new String(in, StandardCharsets.UTF_8) : null})
            if (q != null && !q.isEmpty()) for (String kv : q.split("&")) {
                int e = kv.indexOf('=');
                r.p.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
            }
        if (ct.startsWith("multipart/")) multipart(in, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        else if (in.length > 0) {
            String t = new String(in, StandardCharsets.UTF_8).trim();
            if (t.startsWith("{")) r.p.putAll(JSON.parseObject(t));
        }
    }

    /** Parts with a file name (or named "file") are files; other parts are plain keys. */
    static void multipart(byte[] in, String boundary, Req r) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(in, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length, next = indexOf(in, sep, start), head = indexOf(in, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0 || head > next) break;
            String h = new String(in, start, head - start, StandardCharsets.UTF_8);
            byte[] body = Arrays.copyOfRange(in, head + 4, Math.max(head + 4, next - 2));
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(h), nm = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h);
            String name = nm.find() ? nm.group(1) : "";
            boolean isFile = fn.find();
            if (isFile || name.equals("file")) r.files.add(new Object[]{isFile ? fn.group(1) : name, body});
            else r.p.put(name, new String(body, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    // ---- routes ----

    void on(String spec, Handler h) { route(spec, h, false); }

    void pub(String spec, Handler h) { route(spec, h, true); }

    void route(String spec, Handler h, boolean open) {
        Route rt = new Route();
        rt.method = spec.substring(0, spec.indexOf(' '));
        rt.path = spec.substring(spec.indexOf(' ') + 1).split("/");
        rt.open = open;
        rt.h = h;
        routes.add(rt);
    }

    void routes() {
        // -- auth and registration
        pub("POST uaa/oauth/token", r -> {
            JSONObject s;
            if ("refresh_token".equals(r.s("grant_type"))) {
                JSONObject old = find("sessions", "refresh_token", r.s("refresh_token"));
                if (old == null || !old.getBooleanValue("active") || old.getBooleanValue("refreshed")) return raw(o("code", 408, "msg", "登录已失效，请重新登录"));
                old.put("refreshed", true);
                s = session(old.getString("userId"), old.getString("sid"));
            } else {
                JSONObject u = find("users", "idCard", r.s("username"));
                if (u == null || !eq(u, "password", r.s("password"))) return raw(o("code", 500, "msg", "身份证号或姓名不正确"));
                s = session(u.getString("id"), id());
                activate(s);
            }
            return raw(o("access_token", s.get("access_token"), "token_type", "bearer", "refresh_token", s.get("refresh_token"), "expires_in", TOKEN_LIFE / 1000));
        });
        on("POST uaa/user/saveUserToken", r -> { activate(r.session); return null; });
        pub("POST mob/openApi/userRegister", r -> {
            if (find("users", "idCard", r.s("idCard")) != null) throw fail("该身份证号已注册");
            JSONObject g = find("groups", "id", r.s("departmentId"));
            add("users", "username", r.s("username"), "password", r.s("username"), "sex", r.i("sex", 1), "idCard", r.s("idCard"), "telephone", r.s("telephone"),
                    "headPhoto", "", "groupId", r.s("departmentId"), "departmentName", g == null ? "" : g.get("name"), "officeName", "", "postName", "",
                    "unionsId", "", "unionsName", "", "isUnit", 0, "status", 1, "type", "1", "createTime", now());
            return null;
        });
        pub("GET mob/openApi/getGroups", r -> map(T("groups"), g -> o("id", g.get("id"), "name", g.get("name"))));
        on("GET mob/sysUser/selectOne", r -> userView(r.me));
        on("POST mob/sysUser/updateSysUser", r -> {
            for (String k : r.p.keySet()) if (!PROTECTED.contains(k)) r.me.put(k, r.p.get(k));
            return 1;
        });
        on("POST mob/sysUser/modifyPass", r -> {
            if (!eq(r.me, "password", r.s("oldPassword"))) throw fail("原密码不正确");
            r.me.put("password", r.s("newPassword"));
            return 1;
        });
        on("POST mob/sysUser/updPhoneNum", r -> { r.me.put("telephone", r.s("phoneNum")); return 1; });
        on("GET mob/sysUser/modifyPhoto", r -> raw(o("code", 200, "msg", "success", "data", userView(r.me).get("headPhoto"))));

        // -- files
        on("POST mob/file/upload", r -> raw(o("code", 200, "msg", "success", "data", store(r, 1))));
        on("POST mob/file/uploads", r -> raw(o("code", 200, "msg", "success", "data", store(r, Integer.MAX_VALUE))));
        on("POST mob/file/getFileUrl", r -> raw(o("code", 200, "msg", "success", "data", absolute(r.s("url")))));
        on("POST mob/file/stream", r -> raw(o("code", 200, "msg", "success", "data", absolute(r.s(r.p.containsKey("url") ? "url" : "path")))));

        // -- contacts
        on("POST mob/sysUser/getList", r -> page(r, map(filter(T("users"), u -> !eq(u, "id", r.uid()) && has(r.s("userName"), u.get("username"))),
                u -> book(u, u.get("id"), find("contacts", "ownerId", r.uid(), "friendId", u.get("id")) == null ? 0 : 1))));
        on("POST mob/contacts/getList", r -> page(r, map(filter(where("contacts", "ownerId", r.uid()), c -> has(r.s("username"), user(c.get("friendId")).get("username"))),
                c -> book(user(c.get("friendId")), c.get("id"), 1))));
        on("POST mob/contacts/save", r -> {
            JSONObject f = need(user(r.s("friendId")), "用户");
            if (find("contacts", "ownerId", r.uid(), "friendId", f.get("id")) == null) add("contacts", "ownerId", r.uid(), "friendId", f.get("id"), "createTime", now());
            return 1;
        });
        on("GET mob/contacts/delete/{}", r -> {
            T("contacts").removeIf(c -> eq(c, "ownerId", r.uid()) && (eq(c, "id", r.a(0)) || eq(c, "friendId", r.a(0))));
            return 1;
        });

        // -- health chat: posts, likes, comments
        on("GET mob/dictionary/getListByType/{}", r -> map(where("dicts", "type", r.a(0)), this::v));
        on("GET mob/dictionary/getPerDictList", r -> map(where("dicts", "type", "per_scope"), this::v));
        on("POST mob/perArticle/perSelList", r -> page(r, map(filter(newest(T("posts"), "createTime"), p -> eq(p, "submitState", 1)
                && (!r.s("type").equals("0") || eq(p, "createId", r.uid())) && has(r.s("topicName"), p.get("theme"), p.get("content"), dictName(p.get("topic")))), p -> post(p, r))));
        on("GET mob/perArticle/perById/{}", r -> {
            JSONObject p = get("posts", r.a(0));
            p.put("browseNumber", p.getIntValue("browseNumber") + 1);
            return post(p, r);
        });
        on("GET mob/perArticle/perTemporary", r -> {
            List<JSONObject> drafts = newest(where("posts", "createId", r.uid(), "submitState", 0), "createTime");
            if (drafts.isEmpty()) return o("haveTemporary", 0);
            JSONObject v = post(drafts.get(0), r);
            v.put("haveTemporary", 1);
            return v;
        });
        on("GET mob/perArticle/delete/{}", r -> {
            JSONObject p = need(find("posts", "id", r.a(0), "createId", r.uid()), "文章");
            T("posts").remove(p);
            T("comments").removeIf(c -> eq(c, "articleId", p.get("id")));
            T("likes").removeIf(l -> eq(l, "postId", p.get("id")));
            return 1;
        });
        on("POST mob/perArticle/add", r -> {
            JSONObject p = r.s("id").isEmpty() ? null : find("posts", "id", r.s("id"), "createId", r.uid());
            if (p == null) p = add("posts", "createId", r.uid(), "createTime", now(), "browseNumber", 0, "status", 1);
            for (String k : r.p.keySet()) if (!k.equals("id")) p.put(k, r.p.get(k));
            p.put("images", String.join(",", split(r.s("images"))));
            if (eq(p, "submitState", 1)) { p.put("createTime", now()); award(r.me, "publishArticle"); }
            return null;
        });
        on("POST mob/perArticleGood/good", r -> {
            JSONObject l = find("likes", "postId", r.s("sourceId"), "userId", r.uid());
            if (l != null) { T("likes").remove(l); return 0; }
            add("likes", "postId", get("posts", r.s("sourceId")).get("id"), "userId", r.uid(), "createTime", now());
            return 1;
        });
        on("POST mob/perComment/perSelList", r -> page(r, map(newest(where("comments", "articleId", r.s("articleId"), "topComment", "0"), "createTime"), c -> {
            JSONObject v = comment(c, r);
            v.put("replyList", map(where("comments", "topComment", c.get("id")), x -> comment(x, r)));
            return v;
        })));
        on("POST mob/perComment/add", r -> {
            get("posts", r.s("articleId"));
            add("comments", "articleId", r.s("articleId"), "content", r.s("content"), "sendType", r.s("sendType"), "byReplyId", r.s("byReplyId"),
                    "topComment", r.s("topComment").isEmpty() ? "0" : r.s("topComment"), "createId", r.uid(), "createTime", now(), "status", 1);
            award(r.me, "comment");
            return null;
        });
        on("GET mob/perComment/delete/{}", r -> {
            JSONObject c = need(find("comments", "id", r.a(0), "createId", r.uid()), "评论");
            T("comments").removeIf(x -> x == c || eq(x, "topComment", c.get("id")));
            return 1;
        });

        // -- information, education history, courseware
        on("POST mob/information/informationList", r -> page(r, map(topFirst(T("information")), this::info)));
        on("POST mob/information/getMyList", r -> page(r, map(topFirst(filter(T("information"), x -> r.s("type").isEmpty() || eq(x, "type", r.s("type")))), this::info)));
        on("POST mob/information/detail", r -> {
            JSONObject x = get("information", r.s("id"));
            x.put("browseNum", x.getIntValue("browseNum") + 1);
            if (eq(x, "type", "mission")) {
                JSONObject h = find("eduHistory", "userId", r.uid(), "eduId", x.get("id"));
                if (h == null) h = add("eduHistory", "userId", r.uid(), "eduId", x.get("id"), "lookTimes", 0, "createTime", now());
                h.put("title", x.get("title"));
                h.put("cover", x.get("cover"));
                h.put("lookTimes", h.getIntValue("lookTimes") + 1);
                h.put("updateTime", now());
            }
            award(r.me, str(x.get("video")).isEmpty() ? "readArticle" : "seeVideo");
            return info(x);
        });
        on("POST mob/healthEducationHis/getList", r -> page(r, map(newest(where("eduHistory", "userId", r.uid()), "updateTime"), this::v)));
        on("GET mob/issue/typelist", r -> map(T("infoTypes"), this::v));
        on("GET aim/welcome/inform/list", r -> map(newest(where("information", "type", "issue"), "createTime"), x -> o("id", x.get("id"), "title", x.get("title"))));
        on("POST mob/healthEducation/getList", r -> page(r, map(newest(T("courseware"), "createTime"), this::v)));
        on("GET mob/healthEducation/getById/{}", r -> {
            JSONObject x = get("courseware", r.a(0));
            x.put("viewCount", x.getIntValue("viewCount") + 1);
            JSONObject v = v(x);
            v.put("fileList", map(rows(x, "fileList"), this::v));
            return v;
        });

        // -- app
        on("GET mob/appVersion/getLastVersion", r -> v(Collections.max(T("appVersion"), (a, b) -> Integer.compare(a.getIntValue("versionCode"), b.getIntValue("versionCode")))));
        on("GET mob/appBanner/getlist", r -> map(sorted(T("banners"), (a, b) -> Integer.compare(a.getIntValue("sort"), b.getIntValue("sort"))), this::v));
        on("POST mob/appBanner/addAppFeedBack", r -> {
            add("feedback", "userId", r.uid(), "content", r.s("content"), "fileImage", r.s("fileImage"), "contact", r.s("contact"), "createTime", now());
            return 1;
        });

        // -- messages
        on("POST mob/notice/selectList", r -> page(r, map(filter(newest(T("messages"), "createTime"), m -> str(m.get("userId")).isEmpty() || eq(m, "userId", r.uid())), m -> {
            JSONObject v = v(m);
            v.put("isRead", list(m, "readBy").contains(r.uid()) ? 1 : 0);
            return v;
        })));
        on("GET mob/notice/isRead/{}", r -> {
            JSONObject m = get("messages", r.a(0));
            if (!list(m, "readBy").contains(r.uid())) list(m, "readBy").add(r.uid());
            return v(m);
        });

        // -- points
        on("GET mob/integralUser/myIntegral", r -> o("integral", points(r.uid(), false), "todayIntegral", points(r.uid(), true)));
        on("POST mob/integralType/selectPerPage", r -> page(r, map(T("integralTasks"), t -> {
            JSONObject v = v(t);
            v.put("doneTask", doneToday(r.uid(), t.getString("integralType")));
            return v;
        })));
        on("POST mob/integralRecord/selectPerPage", r -> page(r, map(newest(where("integralRecords", "userId", r.uid()), "createTime"), this::v)));
        on("POST mob/integralUser/integralRanking", r -> rank(r, ranked(filter(T("users"), u -> r.s("unionsId").isEmpty() || unionOf(u).equals(r.s("unionsId"))),
                u -> points(u.getString("id"), false), "integral", false), "rankingPage"));
        on("GET mob/integralRecord/addIntegral", r -> { award(r.me, "appLogin"); return null; });
        on("GET mob/unions/selectUnionsList", r -> map(where("unions", "join", 1), u -> o("id", u.get("id"), "name", u.get("name"))));

        // -- lucky draw
        on("POST mob/luckyDraw/getDrawDataByNow", r -> {
            JSONObject d = need(current("luckyDraws"), "进行中的抽奖活动");
            JSONObject v = v(d);
            v.put("isDraw", find("luckyRecords", "userId", r.uid(), "luckyDrawId", d.get("id")) == null ? 0 : 1);
            return v;
        });
        on("POST mob/luckyDraw/userDraw", r -> {
            JSONObject d = get("luckyDraws", r.s("luckyDrawId"));
            if (find("luckyRecords", "userId", r.uid(), "luckyDrawId", d.get("id")) != null) throw fail("您已参加过本次抽奖");
            JSONObject it = need(first(rows(d, "list"), x -> eq(x, "id", r.s("luckyDrawItemId"))), "奖品");
            add("luckyRecords", "userId", r.uid(), "luckyDrawId", d.get("id"), "luckyDrawItemId", it.get("id"), "title", d.get("title"),
                    "prizeType", it.get("prizeType"), "prizeName", it.get("prizeName"), "prizeValue", it.get("prizeValue"), "createTime", now());
            String t = it.getString("prizeType");
            if (t.equals("+walk") || t.equals("-walk")) {
                JSONObject s = stepRow(r.uid(), day(now()));
                s.put("bonus", s.getLongValue("bonus") + (t.startsWith("-") ? -1 : 1) * Long.parseLong(it.getString("prizeValue")));
            }
            return 1;
        });
        on("POST mob/luckyDraw/userLuckyRecord", r -> page(r, map(newest(where("luckyRecords", "userId", r.uid()), "createTime"), this::record)));
        on("POST mob/insurance/userInsuranceRecord", r -> page(r, map(newest(where("flows", "userId", r.uid(), "type", "insurance"), "createTime"), this::record)));

        // -- walkathon
        on("GET mob/healthWalkathon/getWalkathon", r -> v(need(current("walkathons"), "进行中的健步走活动")));
        on("GET mob/exercise/selectOne/{}", r -> {
            stepRow(r.uid(), day(now())).put("step", Long.parseLong(r.a(0)));
            award(r.me, "sportClock");
            return raw(o("code", 200, "msg", "success"));
        });
        on("GET mob/healthWalkathon/selectTop", r -> {
            List<JSONObject> rows = ranked(T("users"), u -> steps(u.getString("id"), now(), now()), "step", true);
            JSONObject mine = first(rows, x -> eq(x, "userId", r.uid()));
            return o("ranking", mine == null ? rows.size() + 1 : mine.get("ranking"), "step", steps(r.uid(), now(), now()), "topThree", rows.subList(0, Math.min(3, rows.size())));
        });
        on("GET mob/healthWalkathon/totalStep", r -> o("todayStep", String.valueOf(steps(r.uid(), now(), now()))));
        on("POST mob/healthWalkathon/selectRanking", r -> {
            JSONObject w = r.s("id").isEmpty() ? need(current("walkathons"), "健步走活动") : get("walkathons", r.s("id"));
            boolean total = r.i("replaceList", 1) == 2;
            return rank(r, ranked(filter(T("users"), u -> r.s("unitId").isEmpty() || eq(u, "groupId", r.s("unitId"))),
                    u -> total ? steps(u.getString("id"), w.getLongValue("startTime"), w.getLongValue("endTime")) : steps(u.getString("id"), now(), now()), "step", true), "pageRanking");
        });
        on("GET mob/sysGroup/getUnitList", r -> map(T("groups"), g -> o("id", g.get("id"), "name", g.get("name"))));
        on("POST mob/CheckPoint/selectCheckPoint", r -> {
            JSONObject w = get("walkathons", r.s("activeId"));
            long total = steps(r.uid(), w.getLongValue("startTime"), w.getLongValue("endTime"));
            Map<String, JSONObject> models = new LinkedHashMap<>();
            boolean prevDone = true;
            for (JSONObject c : where("checkpoints", "walkathonId", w.get("id"))) {
                List<JSONObject> ans = where("walkAnswers", "userId", r.uid(), "checkpointId", c.get("id"));
                boolean open = prevDone && total >= c.getLongValue("unLock"), done = ans.size() >= where("questions", "checkpointId", c.get("id")).size();
                JSONObject v = v(c);
                v.put("lockStatus", open ? 1 : 0);
                v.put("allAskNum", ans.size());
                v.put("askNum", filter(ans, a -> eq(a, "result", 1)).size());
                v.put("stepNum", String.valueOf(total));
                if (done && !ans.isEmpty()) v.put("passTime", fmt(newest(ans, "createTime").get(0).getLongValue("createTime")));
                prevDone = open && done;
                models.computeIfAbsent(c.getString("modelTitle"), t -> o("modelTitle", t, "list", new ArrayList<>())).getJSONArray("list").add(v);
            }
            return new ArrayList<>(models.values());
        });
        on("POST mob/healthWalkathonExam/selectQu", r -> map(where("questions", "checkpointId", r.s("designId")), q -> {
            JSONObject a = find("walkAnswers", "userId", r.uid(), "quesId", q.get("id"));
            return o("question", o("id", q.get("id"), "question", q.get("question"), "pass", a == null ? 0 : 1, "result", a == null ? 0 : a.get("result"),
                    "answer", a == null ? null : a.get("answer")), "answer", q.get("answer"));
        }));
        on("POST mob/healthWalkathonExam/add", r -> {
            JSONObject q = get("questions", r.s("quesId"));
            if (find("walkAnswers", "userId", r.uid(), "quesId", q.get("id")) == null) {
                JSONObject opt = first(rows(q, "answer"), x -> eq(x, "optionItem", r.s("answer")));
                add("walkAnswers", "userId", r.uid(), "walkathonId", r.s("walkathonId"), "checkpointId", q.get("checkpointId"), "quesId", q.get("id"),
                        "answer", r.s("answer"), "result", opt == null ? r.i("result", 0) : opt.getIntValue("isCorrect"), "createTime", now());
            }
            return 1;
        });
        on("GET mob/design/unlock/{}", r -> {
            JSONObject c = get("checkpoints", r.a(0));
            return o("id", c.get("id"), "title", c.get("title"), "details", c.get("details"), "unlock", str(c.get("unLock")), "pictureUrl", c.get("picture"));
        });
        on("POST mob/walkathonPhoto/add", r -> {
            add("walkPhotos", "userId", r.uid(), "content", r.s("content"), "picture", r.s("picture"), "rankStatus", 0, "createTime", now());
            return 1;
        });
        on("POST mob/walkathonPhoto/getPageList", r -> page(r, map(filter(newest(T("walkPhotos"), "createTime"), p -> r.s("scopeCode").equals("0") ? eq(p, "userId", r.uid())
                : r.s("schUnit").isEmpty() || eq(user(p.get("userId")), "groupId", r.s("schUnit"))), p -> {
            JSONObject v = record(p), u = user(p.get("userId"));
            v.put("username", u.get("username"));
            v.put("headPhoto", u.get("headPhoto"));
            return v;
        })));
        on("GET mob/walkathonPhoto/delById/{}", r -> {
            JSONObject p = need(find("walkPhotos", "id", r.a(0), "userId", r.uid()), "照片");
            if (!eq(p, "rankStatus", 0)) throw fail("已上榜的照片不能删除");
            T("walkPhotos").remove(p);
            return 1;
        });

        // -- sport activities
        on("POST mob/exercise/list", r -> page(r, map(filter(newest(T("activities"), "startTime"), a -> (!r.s("type").equals("2") || list(a, "participants").contains(r.uid()))
                && (r.s("sportType").isEmpty() || eq(a, "sportType", r.s("sportType")))), a -> activity(a, r))));
        on("GET mob/exercise/carousel", r -> map(newest(T("activities"), "startTime"), a -> o("id", a.get("id"), "name", a.get("name"))));
        on("GET mob/exercise/detail/{}", r -> activity(get("activities", r.a(0)), r));
        on("GET mob/exercise/apply/{}", r -> {
            JSONObject a = get("activities", r.a(0));
            if (!sportStatus(a).equals("2")) throw fail("当前不在报名时间内");
            if (list(a, "participants").contains(r.uid())) throw fail("您已报名该活动");
            list(a, "participants").add(r.uid());
            return null;
        });
        on("POST mob/exercise/ranking", r -> {
            List<JSONObject> rows = activityRanking(get("activities", r.s("id")));
            JSONObject mine = first(rows, x -> eq(x, "userId", r.uid()));
            return o("num", mine == null ? 0 : mine.get("num"), "ranking", mine == null ? 0 : mine.get("ranking"), "name", r.me.get("username"), "photo", r.me.get("headPhoto"),
                    "page", r.i("page", 1), "size", r.i("size", 10), "list", page(r, rows).get("records"));
        });
        on("GET mob/exercise/ranking/{}", r -> activityRanking(get("activities", r.a(0))).stream().map(x -> x.getString("userName")).collect(Collectors.toList()));

        // -- physical examination plans
        on("POST mob/enr/plan", r -> page(r, map(newest(T("examPlans"), "startTime"), p -> plan(p, r))));
        on("GET mob/checkupplan/noticeDetail/{}", r -> plan(get("examPlans", r.a(0)), r));
        on("GET mob/enr/mich/{}", r -> map(where("examMechanisms", "planId", r.a(0)), this::v));
        on("GET mob/enr/detail/{}", r -> {
            JSONObject m = get("examMechanisms", r.a(0)), v = plan(get("examPlans", m.get("planId")), r);
            v.putAll(v(m));
            v.put("name", m.get("sysName"));
            v.put("address", m.get("sysAddress"));
            return v;
        });
        on("POST mob/enr/insusEnr", r -> {
            JSONObject p = get("examPlans", r.s("planId")), m = get("examMechanisms", r.s("mechanismId"));
            if (planEnroll(p) != 0) throw fail("当前不在报名时间内");
            if (find("examEnrolls", "userId", r.uid(), "planId", p.get("id")) != null) throw fail("您已报名该体检计划");
            add("examEnrolls", "userId", r.uid(), "planId", p.get("id"), "mechanismId", m.get("id"), "mealId", r.s("mealId"), "maritalStatus", r.i("maritalStatus", 0), "createTime", now());
            return 1;
        });
        on("POST mob/enr/myenr", r -> page(r, map(newest(where("examEnrolls", "userId", r.uid()), "createTime"), e -> {
            JSONObject v = enrollment(e);
            v.put("items", list(v, "itemArr").stream().map(StubServer::str).collect(Collectors.joining("、")));
            v.put("dicName", planEnroll(get("examPlans", e.get("planId"))) == 1 ? "已体检" : "已报名");
            return v;
        })));
        on("GET mob/enr/enrDetail/{}", r -> enrollment(need(find("examEnrolls", "id", r.a(0), "userId", r.uid()), "报名记录")));
        on("GET mob/enr/repeal/{}", r -> {
            if (!T("examEnrolls").removeIf(e -> eq(e, "userId", r.uid()) && eq(e, "planId", r.a(0)))) throw fail("未找到报名记录");
            return 1;
        });
        on("GET mob/file/result/{}", r -> map(where("examResults", "planId", r.a(0), "userId", r.uid()), this::v));

        // -- physical measurement records
        on("POST mob/physical/getPhysicalRecordByUserId", r -> page(r, map(newest(where("physicalRecords", "idCode", r.me.get("idCard")), "measureTime"), this::v)));
        on("POST mob/physical/getPhysicalItemByRecordNo", r -> map(rows(need(find("physicalRecords", "recordNo", r.s("recordNo"), "idCode", r.me.get("idCard")), "体测记录"), "items"),
                it -> o("recordNo", r.s("recordNo"), "itemCode", it.get("itemCode"), "itemValue", JSON.toJSONString(it.get("value")), "value", it.get("value"))));

        // -- medical registration
        on("GET mob/medicalarea/list/{}", r -> map(where("areas", "parentCode", r.a(0)), this::v));
        on("GET mob/medicalhosp/hostdic", r -> o("levelList", map(T("hospitals").stream().map(h -> h.getString("hospitalLevel")).distinct().collect(Collectors.toList()),
                l -> o("hospitalLevel", l)), "quaList", map(T("hospQuality"), this::v)));
        on("POST mob/medicalhosp/list", r -> page(r, map(filter(T("hospitals"), h -> (r.s("areacode").isEmpty() || eq(h, "areaCode", r.s("areacode")))
                && (r.i("recommend", 0) != 1 || eq(h, "recommend", 1)) && (r.s("hospitalLevel").isEmpty() || eq(h, "hospitalLevel", r.s("hospitalLevel")))
                && (r.s("code").isEmpty() || eq(h, "hospitalQuality", r.s("code")))), this::v)));
        on("GET mob/medical/hospdetail/{}", r -> {
            JSONObject h = need(find("hospitals", "hospitalId", r.a(0)), "医院");
            return o("HospitalId", h.get("hospitalId"), "HospitalName", h.get("hospitalName"), "HospitalAddr", h.get("hospitalAddr"), "HospitalTele", h.get("hospitalTele"),
                    "HospitalLevel", h.get("hospitalLevel"), "HospitalQuality", h.get("hospitalQuality"), "HospitalType", h.get("hospitalType"), "HospitalCityId", h.get("areaCode"),
                    "PhotoUrl", h.get("photoUrl"), "Summary", h.get("summary"), "TRAFFIC", h.get("traffic"), "Code", "0", "StatusCode", "0", "ResultMsg", "");
        });
        on("GET mob/medical/deplist/{}", r -> map(where("departments", "HospitalId", r.a(0)), this::v));
        on("POST mob/medical/doclist", r -> map(where("doctors", "HospitalId", r.s("HospitalId"), "DepId", r.s("DepId")), this::v));
        on("GET mob/medical/docdetail/{}/{}", r -> v(need(find("doctors", "HospitalId", r.a(0), "DocId", r.a(1)), "医生")));
        on("POST mob/medical/docscheduling", r -> map(filter(where("schedules", "HospitalId", r.s("HospitalId"), "DocId", r.s("DocId")),
                s -> (r.s("DepId").isEmpty() || eq(s, "DepId", r.s("DepId"))) && s.getString("SchemeDate").compareTo(day(now())) >= 0), s -> {
            JSONObject v = v(s);
            v.put("DocName", find("doctors", "DocId", s.get("DocId")).get("DocName"));
            v.put("Flag", String.valueOf(where("numbers", "SchemeId", s.get("SchemeId"), "userId", "").size()));
            return v;
        }));
        on("POST mob/medical/number", r -> map(where("numbers", "SchemeId", r.s("SchemeId"), "userId", ""), this::v));
        on("POST mob/medical/register", r -> {
            JSONObject n = need(find("numbers", "NumId", r.s("NumId")), "号源");
            if (!str(n.get("userId")).isEmpty()) throw fail("该号源已被预约");
            JSONObject s = find("schedules", "SchemeId", n.get("SchemeId")), h = find("hospitals", "hospitalId", s.get("HospitalId"));
            JSONObject d = find("departments", "DepId", s.get("DepId")), doc = find("doctors", "DocId", s.get("DocId"));
            n.put("userId", r.uid());
            JSONObject ord = add("orders", "orderId", "O" + id(), "userId", r.uid(), "NumId", n.get("NumId"), "SchemeId", s.get("SchemeId"), "orderState", "0",
                    "hospitalId", h.get("hospitalId"), "hospitalName", h.get("hospitalName"), "admitAddress", h.get("hospitalAddr"), "depId", d.get("DepId"), "depName", d.get("DepName"),
                    "decId", doc.get("DocId"), "decName", doc.get("DocName"), "visitTime", s.get("SchemeDate") + " " + n.get("ResTime"), "reserve", "R" + seq, "createTime", now(), "opTime", fmt(now()));
            r.p.forEach(ord::putIfAbsent);
            return o("ResultMsg", "预约成功，就诊时间：" + ord.get("visitTime"), "Code", "0", "StatusCode", "0");
        });
        on("POST mob/medicalOrder/getListByUid", r -> page(r, map(newest(where("orders", "userId", r.uid()), "createTime"), x -> {
            JSONObject v = v(x);
            v.put("userName", r.me.get("username"));
            return v;
        })));
        on("POST mob/medical/cancellation", r -> {
            JSONObject ord = need(find("orders", "orderId", r.s("OrderId"), "userId", r.uid()), "订单");
            if (!eq(ord, "orderState", "0")) throw fail("该订单不能退号");
            ord.put("orderState", "3");
            ord.put("cancelRemark", r.s("Remark"));
            ord.put("opTime", fmt(now()));
            JSONObject n = find("numbers", "NumId", ord.get("NumId"));
            if (n != null) n.put("userId", "");
            return o("ResultMsg", "退号成功", "Code", "0", "StatusCode", "0");
        });

        // -- outside doctors, health service, psychology (raw String answers)
        on("GET mob/haodfUrl/cureOrder", r -> raw(o("code", 200, "msg", "success", "data",
                o("code", str(r.me.get("telephone")).isEmpty() ? 1 : 0, "cureUrl", settings().get("cureUrl")))));
        on("GET mob/healthServiceApply/healthService", r -> {
            JSONObject f = lastFlow(r.uid(), null, null, "healthService");
            String fs = f == null ? "" : f.getString("flowStatus");
            int status = str(r.me.get("telephone")).isEmpty() ? -2 : f == null ? -1 : fs.equals("1") ? 1 : fs.equals("0") ? 2 : 3;
            JSONObject data = f == null ? new JSONObject() : record(f);
            if (f != null) data.put("attachmentUrl", f.get("attachment"));
            return raw(o("code", 200, "msg", "success", "data", o("status", status, "hdfUrl", settings().get("hdfUrl"), "data", data)));
        });
        on("POST mob/healthServiceApply/doApply", r -> {
            flow(r.me, "healthService", "", "健康服务申请", o("description", r.s("description"), "attachment", r.s("attachment")));
            return 1;
        });
        on("GET mob/mentality/getIndexUrl", r -> raw(o("code", 200, "msg", "success", "data", settings().get("psychologyUrl"))));

        // -- insurance
        on("POST mob/insuranceNotice/selectPage", r -> page(r, map(newest(T("insuranceNotices"), "startTime"), n -> insurance(n, r))));
        on("GET mob/insuranceNotice/byId/{}", r -> insurance(get("insuranceNotices", r.a(0)), r));
        on("POST mob/insuranceConfirm/affirm", r -> {
            JSONObject n = get("insuranceNotices", r.s("insuranceNoticeId"));
            if (lastFlow(r.uid(), n.getString("id"), null, "insurance") == null) flow(r.me, "insurance", n.getString("id"), n.getString("title"), null);
            return 1;
        });

        // -- medical assistance
        on("POST mob/helpplan/list", r -> page(r, map(newest(T("helpPlans"), "startTime"), p -> helpPlan(p, r))));
        on("GET mob/helpplan/byid/{}", r -> helpPlan(get("helpPlans", r.a(0)), r));
        on("POST mob/helpapply/addsave", r -> {
            JSONObject p = get("helpPlans", r.s("helpPlanId"));
            if (unionOf(r.me).isEmpty()) throw fail("请先加入工会");
            if (helpPlan(p, r).getIntValue("conductStatus") != 1) throw fail("该救助计划不在申请时间内");
            if (lastFlow(r.uid(), p.getString("id"), null, "helpApply") != null) throw fail("您已申请过该救助计划");
            flow(r.me, "helpApply", p.getString("id"), p.getString("title"), r.p);
            return null;
        });
        on("POST mob/helpapply/perlist", r -> page(r, map(newest(where("flows", "userId", r.uid(), "type", "helpApply"), "createTime"), this::v)));
        on("GET mob/helpapply/detail/{}", r -> {
            JSONObject f = need(find("flows", "id", r.a(0), "userId", r.uid(), "type", "helpApply"), "申请记录"), u = r.me, v = v(f);
            JSONObject joined = find("flows", "userId", u.get("id"), "flowStatus", "1", "type", "unions");
            int year = Integer.parseInt(day(joined == null ? u.getLongValue("createTime") : joined.getLongValue("createTime")).substring(0, 4));
            v.putAll(o("username", u.get("username"), "depaName", u.get("departmentName"), "workName", u.get("officeName"), "sex", str(u.get("sex")), "idCard", u.get("idCard"),
                    "telephone", u.get("telephone"), "helpPlanId", f.get("refId"), "year", str(get("helpPlans", f.get("refId")).get("year")), "firstYear", String.valueOf(year),
                    "joinYears", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - year)));
            for (String k : new String[]{"medicalFile", "idCardFile", "bankCardFile", "proveFile"}) v.put(k + "UrlArr", split(f.get(k)));
            return v;
        });

        // -- unions
        on("POST mob/unions/selectList", r -> map(r.s("type").equals("3") ? where("unions", "kind", "node", "parentId", "0") : where("unions", "join", 1), this::v));
        on("GET mob/unionsMember/getListByParentId/{}", r -> {
            List<JSONObject> member = map(where("unions", "kind", "member", "parentId", r.a(0)), m -> o("id", m.get("id"), "nodeName", m.get("name")));
            for (JSONObject u : T("users")) if (unionOf(u).equals(r.a(0))) member.add(o("id", u.get("id"), "nodeName", "会员：" + u.get("username")));
            return o("jobList", map(where("unions", "kind", "node", "parentId", r.a(0)), n -> o("id", n.get("id"), "nodeName", n.get("name"))), "member", member);
        });
        on("POST mob/unions/apply", r -> unionFlow(r, "unions", "申请加入"));
        on("POST mob/unions/applyUpdate", r -> unionFlow(r, "unionsAdjustment", "申请转入"));
        on("POST mob/unions/getRecordList", r -> page(r, map(newest(filter(where("flows", "userId", r.uid()), f -> eq(f, "type", r.s("type")) || eq(f, "type", r.s("types"))), "createTime"), this::record)));

        // -- associations
        on("POST mob/association/perAssoc", r -> page(r, map(filter(T("associations"), a -> has(r.s("name"), a.get("name"))), this::v)));
        on("GET mob/association/edit/{}", r -> {
            JSONObject a = get("associations", r.a(0)), v = v(a), f = lastFlow(r.uid(), a.getString("id"), null, "association", "associationQuit");
            JSONObject apply = lastFlow(r.uid(), a.getString("id"), null, "association");
            v.put("flowStatus", f == null ? "-1" : eq(f, "type", "association") ? f.get("flowStatus") : eq(f, "flowStatus", "1") ? "-1" : "1");
            v.put("sourceId", apply == null ? "" : apply.get("id"));
            return v;
        });
        on("GET mob/assOrg/selectOrgList/{}", r -> map(where("assOfficers", "assId", r.a(0)), this::v));
        on("POST mob/association/add", r -> {
            JSONObject a = get("associations", r.s("associationId")), f = r.s("id").isEmpty() ? null : find("flows", "id", r.s("id"), "userId", r.uid());
            if (f == null) flow(r.me, "association", a.getString("id"), "申请加入" + a.get("name"), r.p);
            else {
                f.putAll(r.p);
                f.putAll(o("flowStatus", settings().getBooleanValue("autoApprove") ? "1" : "0", "opinion", "", "createTime", now()));
                T("flows").remove(f);
                T("flows").add(f);
            }
            return 1;
        });
        on("POST mob/association/myasso", r -> page(r, map(filter(T("associations"), a -> member(r.uid(), a.getString("id")) && has(r.s("name"), a.get("name"))),
                a -> o("id", a.get("id"), "associationId", a.get("id"), "assName", a.get("name"), "assPhoto", a.get("photo"), "address", a.get("address"),
                        "principalName", a.get("principalName"), "principalTel", a.get("principalPhone"), "flowStatus", 1, "userId", r.uid()))));
        on("POST mob/assOrg/selectUsers", r -> {
            List<JSONObject> people = map(where("assOfficers", "assId", r.s("assId")), this::v);
            for (JSONObject u : T("users")) if (member(u.getString("id"), r.s("assId")))
                people.add(o("assId", r.s("assId"), "postName", "会员", "userName", u.get("username"), "departmentName", u.get("departmentName"), "sex", str(u.get("sex")), "telephone", u.get("telephone")));
            return page(r, people);
        });
        on("POST mob/assQuit/quit", r -> {
            JSONObject a = get("associations", r.s("associationId"));
            if (!member(r.uid(), a.getString("id"))) throw fail("您不是该协会会员");
            flow(r.me, "associationQuit", a.getString("id"), "申请退出" + a.get("name"), o("reason", r.s("reason")));
            return 1;
        });
        on("GET mob/association/selectRule/{}", r -> {
            JSONObject a = get("associations", r.a(0));
            return o("name", a.get("name"), "rule", a.get("rule"));
        });

        // -- convalescence
        on("POST mob/notice/getPlanList", r -> page(r, map(filter(newest(T("recuNotices"), "createTime"), n -> r.s("planType").isEmpty() || eq(n, "type", r.s("planType"))), n -> {
            JSONObject v = recuNotice(n);
            v.put("isEnroll", recuStatus(n, r.uid()));
            return v;
        })));
        on("GET mob/notice/select/{}", r -> {
            JSONObject n = get("recuNotices", r.a(0)), v = recuNotice(n);
            v.put("isEnroll", Integer.parseInt(recuStatus(n, r.uid())));
            v.put("recuperateMechanism", map(where("recuMechanisms", "noticeId", n.get("id")), this::v));
            return v;
        });
        on("POST mob/notice/addEnroll", r -> {
            JSONObject n = get("recuNotices", r.s("recuperateId"));
            if (!recuStatus(n, r.uid()).equals("0")) throw fail("当前不可报名");
            add("recuEnrolls", "userId", r.uid(), "recuperateId", n.get("id"), "files", r.s("files"), "workType", r.s("workType"), "mechanismId", "",
                    "isEnroll", settings().getBooleanValue("autoApprove") ? "8" : "1", "evaluate", 0, "createTime", now());
            return 1;
        });
        on("POST mob/notice/luxian", r -> page(r, map(where("recuMechanisms", "noticeId", r.s("noticeId")), m -> route(m, r))));
        on("POST mob/notice/luxianxq", r -> {
            JSONObject m = get("recuMechanisms", r.s("id")), v = route(m, r);
            v.put("list", page(r, map(newest(where("recuEvaluates", "recuperateMechanismId", m.get("id")), "createTime"), e -> {
                JSONObject x = v(e);
                x.put("createTime1", fmt(e.getLongValue("createTime")));
                return x;
            })));
            return v;
        });
        on("POST mob/notice/update", r -> {
            JSONObject e = need(find("recuEnrolls", "id", r.s("id"), "userId", r.uid()), "报名记录");
            e.put("mechanismId", get("recuMechanisms", r.s("mechanismId")).get("id"));
            e.put("isEnroll", "3");
            return 1;
        });
        on("POST mob/notice/getEnrollList", r -> page(r, map(newest(where("recuEnrolls", "userId", r.uid()), "createTime"), this::recuEnroll)));
        on("POST mob/notice/getEndList", r -> page(r, map(filter(newest(where("recuEnrolls", "userId", r.uid()), "createTime"),
                e -> r.s("isEnroll").isEmpty() || eq(e, "isEnroll", r.s("isEnroll"))), this::recuEnroll)));
        on("POST mob/notice/addEvaluate", r -> {
            JSONObject e = need(find("recuEnrolls", "id", r.s("recuperateEnrollId"), "userId", r.uid()), "报名记录");
            JSONObject x = add("recuEvaluates", "userId", r.uid(), "name", r.me.get("username"), "phone", r.me.get("headPhoto"), "createTime", now());
            r.p.forEach(x::putIfAbsent);
            e.put("evaluate", 2);
            return 1;
        });
    }

    // ---- domain helpers ----

    JSONObject session(String userId, String sid) {
        return add("sessions", "sid", sid, "userId", userId, "access_token", UUID.randomUUID().toString(), "refresh_token", UUID.randomUUID().toString(),
                "expiresAt", now() + TOKEN_LIFE, "active", true);
    }

    /** The session of s becomes the user's only active one; tokens of other sessions then answer 408. */
    void activate(JSONObject s) {
        for (JSONObject x : where("sessions", "userId", s.get("userId"))) x.put("active", eq(x, "sid", s.get("sid")));
    }

    JSONObject user(Object id) { return find("users", "id", id); }

    /** The row of a table whose startTime..endTime holds now. */
    JSONObject current(String t) { return first(T(t), x -> x.getLongValue("startTime") <= now() && now() <= x.getLongValue("endTime")); }

    JSONObject settings() { return T("settings").get(0); }

    JSONObject userView(JSONObject u) {
        JSONObject v = v(u), n = find("unions", "id", unionOf(u));
        v.remove("password");
        v.put("unionsId", n == null ? "" : n.get("id"));
        v.put("unionsName", n == null ? "" : n.get("name"));
        return v;
    }

    /** The seeded union, replaced by each approved join or transfer in order. */
    String unionOf(JSONObject u) {
        String cur = str(u.get("unionsId"));
        for (JSONObject f : where("flows", "userId", u.get("id"), "flowStatus", "1"))
            if (eq(f, "type", "unions") || eq(f, "type", "unionsAdjustment")) cur = f.getString("refId");
        return cur;
    }

    boolean member(String uid, String assId) {
        JSONObject f = lastFlow(uid, assId, "1", "association", "associationQuit");
        return f != null && eq(f, "type", "association");
    }

    JSONObject flow(JSONObject me, String type, String refId, String title, JSONObject payload) {
        JSONObject f = add("flows", "userId", me.get("id"), "type", type, "refId", refId, "title", title,
                "flowStatus", settings().getBooleanValue("autoApprove") ? "1" : "0", "opinion", "", "createTime", now());
        if (payload != null) payload.forEach(f::putIfAbsent);
        return f;
    }

    /** The caller's newest record of one of the types (for refId and flowStatus when given). */
    JSONObject lastFlow(String uid, String refId, String status, String... types) {
        JSONObject last = null;
        for (JSONObject f : where("flows", "userId", uid))
            if (Arrays.asList(types).contains(f.getString("type")) && (refId == null || eq(f, "refId", refId)) && (status == null || eq(f, "flowStatus", status))) last = f;
        return last;
    }

    Object unionFlow(Req r, String type, String verb) {
        JSONObject n = need(find("unions", "id", r.s("unionsId")), "工会");
        JSONObject pending = lastFlow(r.uid(), null, "0", "unions", "unionsAdjustment");
        if (pending != null) throw fail("您有申请正在审核中");
        if (type.equals("unions") && !unionOf(r.me).isEmpty()) throw fail("您已加入工会");
        flow(r.me, type, n.getString("id"), verb + n.get("name"), null);
        return 1;
    }

    /** A record with its createTime as text (the records screens cut it to a date). */
    JSONObject record(JSONObject x) {
        JSONObject v = v(x);
        v.put("createTime", fmt(x.getLongValue("createTime")));
        v.put("sourceId", x.get("refId"));
        return v;
    }

    JSONObject book(JSONObject u, Object id, int isAdd) {
        return o("id", id, "userId", u.get("id"), "username", u.get("username"), "headPhoto", u.get("headPhoto"), "officeName", u.get("officeName"),
                "telephone", u.get("telephone"), "sexStr", eq(u, "sex", 1) ? "男" : "女", "isAdd", isAdd);
    }

    String dictName(Object value) {
        JSONObject d = find("dicts", "dictValues", value);
        return d == null ? "" : d.getString("name");
    }

    JSONObject post(JSONObject p, Req r) {
        JSONObject v = v(p), a = user(p.get("createId"));
        v.put("createName", a.get("username"));
        v.put("headPhoto", a.get("headPhoto"));
        v.put("goodCount", where("likes", "postId", p.get("id")).size());
        v.put("isGood", find("likes", "postId", p.get("id"), "userId", r.uid()) == null ? 0 : 1);
        v.put("commentCount", where("comments", "articleId", p.get("id")).size());
        v.put("imagesUrlArr", split(p.get("images")));
        v.put("personal", eq(p, "createId", r.uid()) ? 0 : 1);
        v.put("topicName", dictName(p.get("topic")));
        v.put("receiveScopeName", dictName(p.get("receiveScope")));
        return v;
    }

    JSONObject comment(JSONObject c, Req r) {
        JSONObject v = v(c), a = user(c.get("createId"));
        boolean anon = eq(c, "sendType", 1);
        v.put("username", anon ? "匿名用户" : a.get("username"));
        v.put("headPhoto", anon ? base + "files/seed/anonymous.png" : a.get("headPhoto"));
        v.put("personal", eq(c, "createId", r.uid()) ? 0 : 1);
        String by = str(c.get("byReplyId"));
        JSONObject to = by.isEmpty() || by.equals("0") || by.equals(str(c.get("topComment"))) ? null : find("comments", "id", by);
        if (to != null) v.put("byReplyUsername", eq(to, "sendType", 1) ? "匿名用户" : user(to.get("createId")).get("username"));
        return v;
    }

    JSONObject info(JSONObject x) {
        JSONObject v = v(x), t = find("infoTypes", "code", x.get("type"));
        v.put("typeName", t == null ? "" : t.get("name"));
        return v;
    }

    List<JSONObject> topFirst(List<JSONObject> l) { return sorted(newest(l, "createTime"), (a, b) -> Integer.compare(b.getIntValue("isTop"), a.getIntValue("isTop"))); }

    JSONObject stepRow(String uid, String date) {
        JSONObject s = find("steps", "userId", uid, "date", date);
        return s != null ? s : add("steps", "userId", uid, "date", date, "step", 0, "bonus", 0);
    }

    /** Steps (with lucky-draw bonuses) of the days from..to. */
    long steps(String uid, long from, long to) {
        String a = day(from), b = day(to);
        long sum = 0;
        for (JSONObject s : where("steps", "userId", uid))
            if (s.getString("date").compareTo(a) >= 0 && s.getString("date").compareTo(b) <= 0) sum += s.getLongValue("step") + s.getLongValue("bonus");
        return sum;
    }

    int doneToday(String uid, String type) {
        return filter(where("integralRecords", "userId", uid, "integralType", type), x -> day(x.getLongValue("createTime")).equals(day(now()))).size();
    }

    long points(String uid, boolean today) {
        long sum = 0;
        for (JSONObject x : where("integralRecords", "userId", uid)) if (!today || day(x.getLongValue("createTime")).equals(day(now()))) sum += x.getLongValue("score");
        return sum;
    }

    /** One point per completion of a task, up to its daily ceiling. */
    void award(JSONObject u, String type) {
        JSONObject t = find("integralTasks", "integralType", type);
        if (t != null && doneToday(u.getString("id"), type) < t.getIntValue("integralCeiling"))
            add("integralRecords", "userId", u.get("id"), "integralTaskId", t.get("id"), "integralType", type, "integralName", t.get("integralName"), "score", 1, "createTime", now());
    }

    List<JSONObject> ranked(List<JSONObject> users, ToLongFunction<JSONObject> score, String key, boolean skipZero) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : users) {
            long s = score.applyAsLong(u);
            if (!skipZero || s > 0) rows.add(o("id", u.get("id"), "userId", u.get("id"), "username", u.get("username"), "headPhoto", u.get("headPhoto"), "sex", u.get("sex"), key, s));
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue(key), a.getLongValue(key)));
        for (int i = 0; i < rows.size(); i++) rows.get(i).put("ranking", i + 1);
        return rows;
    }

    JSONObject rank(Req r, List<JSONObject> rows, String pageKey) {
        JSONObject mine = first(rows, x -> eq(x, "userId", r.uid()));
        return o("currentUser", mine == null ? new JSONObject() : mine, "topThree", rows.subList(0, Math.min(3, rows.size())), pageKey, page(r, rows));
    }

    static String sportStatus(JSONObject a) {
        long n = now();
        return n < a.getLongValue("applyStartTime") ? "1" : n <= a.getLongValue("applyEndTime") ? "2" : n < a.getLongValue("startTime") ? "3" : n <= a.getLongValue("endTime") ? "4" : "5";
    }

    JSONObject activity(JSONObject a, Req r) {
        JSONObject v = v(a);
        for (String k : new String[]{"applyStartTime", "applyEndTime", "startTime", "endTime"}) v.put(k + "Str", day(a.getLongValue(k)));
        v.put("sportStatus", sportStatus(a));
        v.put("num", list(a, "participants").size());
        v.put("isApply", list(a, "participants").contains(r.uid()) ? 1 : 0);
        v.remove("participants");
        return v;
    }

    List<JSONObject> activityRanking(JSONObject a) {
        List<JSONObject> rows = ranked(map(list(a, "participants"), this::user), u -> steps(u.getString("id"), a.getLongValue("startTime"), Math.min(now(), a.getLongValue("endTime"))), "num", false);
        for (JSONObject x : rows) x.putAll(o("step", x.get("num"), "userName", x.get("username"), "userPhoto", x.get("headPhoto")));
        return rows;
    }

    static int planEnroll(JSONObject p) { return now() < p.getLongValue("startTime") ? -1 : now() <= p.getLongValue("endTime") ? 0 : 1; }

    JSONObject plan(JSONObject p, Req r) {
        JSONObject v = v(p);
        v.put("sTime", day(p.getLongValue("startTime")));
        v.put("eTime", day(p.getLongValue("endTime")));
        v.put("planEnroll", planEnroll(p));
        v.put("isEnroll", find("examEnrolls", "userId", r.uid(), "planId", p.get("id")) == null ? 0 : 1);
        return v;
    }

    JSONObject enrollment(JSONObject e) {
        JSONObject m = get("examMechanisms", e.get("mechanismId")), p = get("examPlans", e.get("planId")), v = v(e);
        v.putAll(o("micName", m.get("sysName"), "address", m.get("sysAddress"), "itemArr", m.getJSONObject("setMeal").get("itemArr"),
                "beCancel", planEnroll(p) == 0 ? 1 : 0, "startTime", day(p.getLongValue("startTime")), "time", day(p.getLongValue("endTime"))));
        return v;
    }

    JSONObject insurance(JSONObject n, Req r) {
        JSONObject v = v(n);
        v.put("type", now() < n.getLongValue("startTime") ? 1 : now() <= n.getLongValue("endTime") ? 2 : 3);
        v.put("isConfirm", lastFlow(r.uid(), n.getString("id"), null, "insurance") == null ? 0 : 1);
        return v;
    }

    JSONObject helpPlan(JSONObject p, Req r) {
        JSONObject v = v(p);
        for (String k : new String[]{"startTime", "endTime"}) v.put(k + "Str", fmt(p.getLongValue(k)));
        v.put("conductStatus", now() < p.getLongValue("startTime") ? 0 : now() <= p.getLongValue("endTime") ? 1 : 2);
        v.put("isApply", lastFlow(r.uid(), p.getString("id"), null, "helpApply") == null ? 0 : 1);
        return v;
    }

    JSONObject recuNotice(JSONObject n) {
        JSONObject v = v(n);
        for (String k : new String[]{"activityStartTime", "activityEndTime", "enrollStartTime", "enrollEndTime"}) v.put(k + "1", day(n.getLongValue(k)));
        return v;
    }

    /** The caller's enrollment status, or "0" inside the enrolment window and "2" outside it. */
    String recuStatus(JSONObject n, String uid) {
        JSONObject e = find("recuEnrolls", "userId", uid, "recuperateId", n.get("id"));
        return e != null ? e.getString("isEnroll") : now() >= n.getLongValue("enrollStartTime") && now() <= n.getLongValue("enrollEndTime") ? "0" : "2";
    }

    JSONObject route(JSONObject m, Req r) {
        JSONObject n = get("recuNotices", m.get("noticeId")), e = find("recuEnrolls", "userId", r.uid(), "recuperateId", n.get("id")), mv = v(m);
        mv.put("telphone", m.get("telephone"));
        return o("id", m.get("id"), "mechanismId", m.get("id"), "noticeId", n.get("id"), "type", m.get("type"), "enrollId", e == null ? "" : e.get("id"),
                "recuperateMechanism", mv, "recuperateNotice", recuNotice(n));
    }

    JSONObject recuEnroll(JSONObject e) {
        JSONObject n = get("recuNotices", e.get("recuperateId")), m = find("recuMechanisms", "id", e.get("mechanismId")), v = recuNotice(n);
        v.putAll(v(e));
        v.put("title", n.get("title"));
        v.put("address", m == null ? n.get("address") : m.get("address"));
        v.put("name", m == null ? "" : m.get("name"));
        return v;
    }

    String store(Req r, int max) {
        if (r.files.isEmpty()) throw fail("请选择文件");
        List<String> urls = new ArrayList<>();
        for (Object[] f : r.files.subList(0, Math.min(max, r.files.size()))) {
            String path = "u/" + id() + "_" + str(f[0]).replaceAll("[^A-Za-z0-9._-]", "_");
            uploads.put(path, (byte[]) f[1]);
            urls.add(base + "files/" + path);
            add("files", "path", path, "name", f[0], "url", base + "files/" + path, "userId", r.uid(), "size", ((byte[]) f[1]).length, "createTime", now());
        }
        return String.join(",", urls);
    }

    String absolute(String url) { return url.startsWith("http") ? url : base + "files/" + url.replaceFirst("^/+", ""); }

    static boolean isImage(String name) { return name.matches("(?i).*\\.(png|jpe?g|gif|webp)$"); }

    /** A seeded file: a solid square for image names, a short page otherwise. */
    static byte[] placeholder(String name) throws IOException {
        if (!isImage(name)) return ("<html><body><h3>" + name.substring(5) + "</h3><p>Sample file.</p></body></html>").getBytes(StandardCharsets.UTF_8);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[64 * 64];
        Arrays.fill(px, 0x406080 + (name.hashCode() & 0x3F3F3F));
        img.setRGB(0, 0, 64, 64, px, 0, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- tables ----

    List<JSONObject> T(String n) { return db.computeIfAbsent(n, k -> new ArrayList<>()); }

    static boolean match(JSONObject x, Object[] kv) {
        for (int i = 0; i < kv.length; i += 2) if (!eq(x, (String) kv[i], kv[i + 1])) return false;
        return true;
    }

    List<JSONObject> where(String t, Object... kv) { return filter(T(t), x -> match(x, kv)); }

    JSONObject find(String t, Object... kv) { return first(T(t), x -> match(x, kv)); }

    JSONObject get(String t, Object id) { return need(find(t, "id", id), "记录"); }

    JSONObject add(String t, Object... kv) {
        JSONObject x = o("id", id());
        x.putAll(o(kv));
        T(t).add(x);
        return x;
    }

    String id() { return String.valueOf(++seq); }

    JSONObject page(Req r, List<?> all) {
        int p = Math.max(1, r.i("page", r.i("pageNo", r.i("current", 1)))), s = Math.max(1, r.i("size", r.i("pageSize", 10))), n = all.size();
        return o("current", p, "size", s, "total", n, "pages", Math.max(1, (n + s - 1) / s), "records", new ArrayList<>(all.subList(Math.min((p - 1) * s, n), Math.min(p * s, n))));
    }

    /** A copy for answers, with a "...Str" text beside each time held as ms. */
    JSONObject v(JSONObject x) {
        JSONObject v = new JSONObject(new LinkedHashMap<>(x));
        for (Map.Entry<String, Object> e : x.entrySet())
            if ((e.getKey().endsWith("Time") || e.getKey().endsWith("Date")) && e.getValue() instanceof Long) v.put(e.getKey() + "Str", fmt((Long) e.getValue()));
        return v;
    }

    static List<JSONObject> rows(JSONObject x, String k) {
        List<JSONObject> l = new ArrayList<>();
        if (x.getJSONArray(k) != null) for (Object o : x.getJSONArray(k)) l.add((JSONObject) o);
        return l;
    }

    static JSONArray list(JSONObject x, String k) {
        if (x.getJSONArray(k) == null) x.put(k, new JSONArray());
        return x.getJSONArray(k);
    }

    static <A> List<JSONObject> map(List<A> l, Function<A, JSONObject> f) { return l.stream().map(f).collect(Collectors.toList()); }

    static <A> List<A> filter(List<A> l, Predicate<A> f) { return l.stream().filter(f).collect(Collectors.toList()); }

    static <A> A first(List<A> l, Predicate<A> f) { return l.stream().filter(f).findFirst().orElse(null); }

    static List<JSONObject> sorted(List<JSONObject> l, java.util.Comparator<JSONObject> c) {
        List<JSONObject> x = new ArrayList<>(l);
        x.sort(c);
        return x;
    }

    /** Newest first by a time key (ms or text); equal times keep the later-added first. */
    static List<JSONObject> newest(List<JSONObject> l, String key) {
        List<JSONObject> x = new ArrayList<>(l);
        Collections.reverse(x);
        x.sort((a, b) -> str(b.get(key)).compareTo(str(a.get(key))));
        return x;
    }

    static boolean has(String needle, Object... hay) {
        if (needle.isEmpty()) return true;
        for (Object h : hay) if (str(h).contains(needle)) return true;
        return false;
    }

    static List<String> split(Object csv) { return Arrays.stream(str(csv).split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList()); }

    static boolean eq(JSONObject x, String k, Object v) { return x != null && str(x.get(k)).equals(str(v)); }

    static String str(Object o) { return o == null ? "" : o.toString(); }

    static JSONObject o(Object... kv) {
        JSONObject x = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) x.put((String) kv[i], kv[i + 1]);
        return x;
    }

    static Fail fail(String msg) { return new Fail(500, msg); }

    static <A> A need(A x, String what) {
        if (x == null) throw fail(what + "不存在");
        return x;
    }

    static Raw raw(Object x) { return new Raw(x instanceof String ? (String) x : json(x)); }

    static String json(Object x) { return JSON.toJSONString(x, SerializerFeature.DisableCircularReferenceDetect); }

    static long now() { return System.currentTimeMillis(); }

    static String fmt(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }

    static String day(long t) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)); }

    static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
