/*
 * Stand-in for the app's HTTP API server: the backend behind com.cyvatia.xiniu.api.IApi, which
 * cannot be had here. It serves every endpoint IApi declares (same methods, paths, parameters and
 * JSON shapes the app's beans read), keeps real state in memory across calls, prints SMS codes to
 * stdout instead of sending them, and never completes a payment. Fixed content (articles, slides,
 * greetings, categories, avatar library, latest version, plans) comes from apiserver/data.json.
 * Binds to 127.0.0.1 only. Not the real service.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the API over the JDK's built-in HTTP server: serve parses each request into a Req (query,
 * urlencoded or multipart form, and a bearer token) and, except for GET files/... which is
 * answered from the in-memory file map, dispatches on method and path in route while holding this
 * object's lock, so handlers and the synchronized test hooks share the user, material, order and
 * file maps one call at a time. Handlers return success/result/msg/data envelope maps that Gson
 * writes as JSON; a thrown Halt ends a request with its own status and envelope, and any other
 * RuntimeException becomes a 500 envelope.
 */
public final class ApiServer {
    private static final int PAGE_SIZE = 10;
    private static final int AVATAR_PAGE_SIZE = 9;
    private static final long SMS_TTL_MS = 5 * 60 * 1000L;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] FRIEND_LEVELS = {"一级好友", "二级好友"};

    /** One account, found by phone, by any token issued to it, or by a bound WeChat openid. */
    private static final class User {
        String phone, username, avatar, openid, invitationCode, dueTime, created;
        User inviter;
        BigDecimal balance = money("0"), earnings = money("0"), withdrawn = money("0");
        final Set<Integer> collected = new LinkedHashSet<Integer>();
        final List<Map<String, Object>> withdrawals = new ArrayList<Map<String, Object>>();
    }

    private static final class Material {
        int id, category;
        String title;
        User owner;
        final List<String> files = new ArrayList<String>();
        int[] size;
        final Set<User> collectors = new LinkedHashSet<User>();
    }

    private static final class Order {
        User user;
        BigDecimal amount;
        String prepayId, created, paidAt;
    }

    private static final class Part {
        String name, filename, type;
        byte[] body;
    }

    private static final class Req {
        String method, path, base;
        Map<String, String> query = new HashMap<String, String>(), form = new HashMap<String, String>();
        List<Part> parts = new ArrayList<Part>();
        String authorization;

        String p(String name) {
            String v = form.containsKey(name) ? form.get(name) : query.get(name);
            return v == null ? "" : v.trim();
        }
    }

    /** Ends a request early with this status and envelope. */
    private static final class Halt extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final Object body;

        Halt(int status, Object body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final HttpServer http;

    private final Map<String, User> usersByPhone = new LinkedHashMap<String, User>();
    private final Map<String, User> usersByToken = new HashMap<String, User>();
    private final Map<String, User> usersByOpenid = new HashMap<String, User>();
    private final Map<String, User> usersByInviteCode = new HashMap<String, User>();
    private final Map<String, String[]> pendingSms = new HashMap<String, String[]>(); // phone -> {code, expiry}
    private final Map<String, String> lastSms = new HashMap<String, String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Map<Integer, Material> materials = new TreeMap<Integer, Material>(Collections.<Integer>reverseOrder());
    private final List<Order> orders = new ArrayList<Order>();
    private final Set<String> redeemCodes = new LinkedHashSet<String>();
    private int nextMaterialId = 1, nextFileId = 1;

    private ApiServer(int port) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/apiserver/data.json");
        if (in == null) throw new IllegalStateException("classpath resource /apiserver/data.json is missing");
        try {
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } finally {
            in.close();
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("images").entrySet()) {
            files.put(e.getKey(), solidPng(Color.decode(e.getValue().getAsString())));
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("pages").entrySet()) {
            files.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
    }

    // ---------------------------------------------------------------- public API for tests

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Retrofit base URL, with trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Test hook (no HTTP endpoint does this): makes the user VIP until dueTime (yyyy-MM-dd, or null
     * to end it). It stands for a completed payment: the user's latest unpaid order (or else one
     * at the 12-month plan price) is marked paid and its rebates go to the inviter chain.
     */
    public synchronized void setVip(String phone, String dueTime) {
        User u = usersByPhone.get(phone);
        if (u == null) throw new IllegalArgumentException("no user with phone " + phone);
        if (dueTime == null) {
            u.dueTime = null;
            return;
        }
        LocalDate.parse(dueTime.length() > 10 ? dueTime.substring(0, 10) : dueTime);
        u.dueTime = dueTime;
        Order paid = null;
        for (Order o : orders) if (o.user == u && o.paidAt == null) paid = o;
        if (paid == null) {
            paid = newOrder(u, money(data.getAsJsonObject("vip_plans").get("12").getAsString()));
        }
        paid.paidAt = now();
        User inviter = u.inviter;
        JsonArray rates = data.getAsJsonArray("rebate_rates");
        for (int level = 0; inviter != null && level < rates.size(); level++, inviter = inviter.inviter) {
            BigDecimal rebate = paid.amount.multiply(new BigDecimal(rates.get(level).getAsString()))
                    .setScale(2, RoundingMode.HALF_UP);
            inviter.balance = inviter.balance.add(rebate);
            inviter.earnings = inviter.earnings.add(rebate);
        }
    }

    /** Test hook: the version other/version/update offers, and whether it is forced. */
    public synchronized void setLatestVersion(String latest, boolean force) {
        data.getAsJsonObject("version").addProperty("latest", latest);
        data.getAsJsonObject("version").addProperty("force", force);
    }

    /** Test hook: the material categories cont/material/category gives; returns the ones replaced. */
    public synchronized JsonArray setCategories(JsonArray categories) {
        JsonArray replaced = data.getAsJsonArray("categories");
        data.add("categories", categories);
        return replaced;
    }

    /** Test hook: main/redeem_code accepts this code once. */
    public synchronized void registerRedeemCode(String code) {
        redeemCodes.add(code);
    }

    /** The last SMS code made (and printed) for this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    public static void main(String[] args) throws Exception {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in listening on " + s.baseUrl());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            Req r = read(ex);
            if (r.method.equals("GET") && r.path.startsWith("files/")) {
                serveFile(ex, r.path.substring(6));
                return;
            }
            synchronized (this) {
                body = route(r);
            }
        } catch (Halt h) {
            status = h.status;
            body = h.body;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = envelope(false, 500, "服务器错误: " + e, null);
        }
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] b;
        synchronized (this) {
            b = files.get(name);
        }
        if (b == null) {
            send(ex, 404, "application/json; charset=utf-8",
                    gson.toJson(envelope(false, 404, "文件不存在", null)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = name.toLowerCase();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".gif") ? "image/gif" : n.endsWith(".webp") ? "image/webp"
                : n.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, b);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        OutputStream out = ex.getResponseBody();
        out.write(b);
        out.close();
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getRawPath();
        r.path = decode(path.replaceAll("^/+", "").replaceAll("/+$", ""));
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), r.query);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null) {
            auth = auth.trim();
            if (auth.regionMatches(true, 0, "Bearer ", 0, 7)) auth = auth.substring(7).trim();
        }
        r.authorization = auth;
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), r.form);
        } else if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, ct, r);
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                throw new Halt(400, envelope(false, 400, "参数编码错误", null));
            }
        }
    }

    /** multipart/form-data: text parts go to form, parts with a filename to parts. */
    private static void parseMultipart(byte[] body, String contentType, Req r) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) throw new Halt(400, envelope(false, 400, "multipart 缺少 boundary", null));
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || next < 0 || headEnd > next) break;
            Part part = new Part();
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = headerParam(line, "name");
                    part.filename = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.type = line.substring(13).trim();
                }
            }
            part.body = Arrays.copyOfRange(body, headEnd + 4, next);
            if (part.filename != null) r.parts.add(part);
            else if (part.name != null) r.form.put(part.name, new String(part.body, StandardCharsets.UTF_8));
            pos = next + 2;
        }
    }

    private static String headerParam(String line, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- envelope and helpers

    private static Map<String, Object> envelope(boolean success, int result, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("success", success);
        m.put("result", result);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return envelope(true, 0, msg, data);
    }

    private static Halt fail(String msg) {
        return new Halt(200, envelope(false, 1, msg, null));
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static BigDecimal money(String s) {
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** Relative paths (files/...) become absolute URLs on the host the request came to. */
    private static String url(Req r, String s) {
        if (s == null || s.isEmpty() || s.startsWith("http://") || s.startsWith("https://")) return s;
        return r.base + s;
    }

    private static int intParam(Req r, String name, int dflt) {
        String v = r.p(name);
        if (v.isEmpty()) return dflt;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw fail("参数 " + name + " 不是数字");
        }
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        if (page < 1) page = 1;
        if (size < 1) size = PAGE_SIZE;
        int from = (int) Math.min((long) (page - 1) * size, all.size());
        return new ArrayList<T>(all.subList(from, Math.min(from + size, all.size())));
    }

    private String require(Req r, String name) {
        String v = r.p(name);
        if (v.isEmpty()) throw fail("缺少参数 " + name);
        return v;
    }

    private User user(String token, boolean required) {
        if (token == null || token.isEmpty()) {
            if (!required) return null;
            throw new Halt(401, envelope(false, 401, "请先登录", null));
        }
        User u = usersByToken.get(token);
        if (u == null) throw new Halt(401, envelope(false, 401, "登录已失效，请重新登录", null));
        return u;
    }

    private static boolean isVip(User u) {
        if (u.dueTime == null) return false;
        return !LocalDate.parse(u.dueTime.substring(0, 10)).isBefore(LocalDate.now());
    }

    private static byte[] solidPng(Color c) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private String storeFile(Part p) {
        String ext = "";
        if (p.filename != null && p.filename.matches(".*\\.[A-Za-z0-9]{1,5}")) {
            ext = p.filename.substring(p.filename.lastIndexOf('.')).toLowerCase();
        }
        String name = "u" + (nextFileId++) + ext;
        files.put(name, p.body);
        return name;
    }

    private String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(t, u);
        return t;
    }

    private void checkSms(String phone, String code) {
        String[] pending = pendingSms.get(phone);
        if (pending == null || Long.parseLong(pending[1]) < System.currentTimeMillis()) {
            throw fail("验证码无效或已过期，请重新获取");
        }
        if (!pending[0].equals(code)) throw fail("验证码错误");
        pendingSms.remove(phone);
    }

    /** Finds or creates the user for a phone; returns {user, Boolean isNew}. */
    private Object[] userForPhone(String phone, String username, String avatar) {
        User u = usersByPhone.get(phone);
        if (u != null) return new Object[]{u, false};
        u = new User();
        u.phone = phone;
        u.username = username.isEmpty() ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : username;
        u.avatar = avatar.isEmpty() ? data.get("default_avatar").getAsString() : avatar;
        u.created = now();
        do {
            u.invitationCode = Integer.toString(100000 + random.nextInt(900000));
        } while (usersByInviteCode.containsKey(u.invitationCode));
        usersByInviteCode.put(u.invitationCode, u);
        usersByPhone.put(phone, u);
        return new Object[]{u, true};
    }

    private Order newOrder(User u, BigDecimal amount) {
        Order o = new Order();
        o.user = u;
        o.amount = amount;
        o.created = now();
        o.prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        orders.add(o);
        return o;
    }

    /** Users invited by u directly (level 0) and by those (level 1), with their level. */
    private List<Object[]> invitees(User u) {
        List<Object[]> out = new ArrayList<Object[]>();
        for (User a : usersByPhone.values()) {
            if (a.inviter == u) out.add(new Object[]{a, 0});
            else if (a.inviter != null && a.inviter.inviter == u) out.add(new Object[]{a, 1});
        }
        Collections.reverse(out); // newest first
        return out;
    }

    // ---------------------------------------------------------------- endpoints

    private Object route(Req r) {
        switch (r.method + " " + r.path) {
            case "GET auth/join": return sendSms(r);
            case "POST auth/join": return join(r);
            case "PUT auth/join": return bindInviteCode(r);
            case "GET auth/wxlogin": return wxLogin(r);
            case "POST auth/wxlogin": return wxBind(r);
            case "GET main/user": return ok("获取成功", userJson(r, user(r.authorization, true)));
            case "PUT main/user": return updateProfile(r);
            case "POST main/user": return uploadAvatar(r);
            case "GET main/avatar/list": return avatarList(r);
            case "GET cont/material/category": return ok("获取成功", data.getAsJsonArray("categories"));
            case "POST cont/material/add": return addMaterial(r);
            case "GET cont/material/list": return materialList(r);
            case "POST cont/collect": return collect(r);
            case "GET cont/user/material": return userMaterials(r);
            case "DELETE cont/user/material": return deleteMaterial(r);
            case "GET main/invite/data": return inviteData(r);
            case "GET main/invite/friend/list": return inviteFriends(r);
            case "GET main/friend/pay/list": return friendPays(r);
            case "POST main/withdrawal": return withdraw(r);
            case "POST xiniu/qianbao/drawlist": return drawList(r);
            case "POST main/pay/create": return createPay(r);
            case "POST main/redeem_code": return redeem(r);
            case "POST xiniu/info/articles": return articles(r);
            case "GET other/slides": return ok("获取成功", expand(r, data.getAsJsonArray("slides"), "img", "url"));
            case "GET other/greetings": return greetings(r);
            case "GET other/more/data": return ok("获取成功", obj("guide_url", url(r, data.get("guide_url").getAsString())));
            case "GET other/version/update": return versionUpdate(r);
            default:
                throw new Halt(404, envelope(false, 404, "没有这个接口: " + r.method + " /" + r.path, null));
        }
    }

    private Object sendSms(Req r) {
        String phone = require(r, "phone");
        if (!phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        pendingSms.put(phone, new String[]{code, Long.toString(System.currentTimeMillis() + SMS_TTL_MS)});
        lastSms.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        System.out.flush();
        return ok("验证码已发送", null);
    }

    private Object join(Req r) {
        String phone = require(r, "phone");
        checkSms(phone, require(r, "code"));
        Object[] found = userForPhone(phone, "", "");
        return ok("登录成功", obj("token", newToken((User) found[0]), "isRegister", found[1]));
    }

    private Object bindInviteCode(Req r) {
        User me = user(r.authorization, true);
        User inviter = usersByInviteCode.get(require(r, "invitation_code"));
        if (inviter == null) throw fail("邀请码不存在");
        if (me.inviter != null) throw fail("已绑定过邀请码");
        for (User a = inviter; a != null; a = a.inviter) if (a == me) throw fail("不能绑定自己或自己邀请的好友的邀请码");
        me.inviter = inviter;
        return ok("绑定成功", null);
    }

    private Object wxLogin(Req r) {
        User u = usersByOpenid.get(r.p("openid"));
        if (u == null) return envelope(false, 1, "请先绑定手机号", null);
        return ok("登录成功", obj("token", newToken(u), "isRegister", false));
    }

    private Object wxBind(Req r) {
        String phone = require(r, "phone"), openid = require(r, "openid");
        User holder = usersByOpenid.get(openid);
        if (holder != null && !holder.phone.equals(phone)) throw fail("该微信已绑定其他手机号");
        checkSms(phone, require(r, "code"));
        Object[] found = userForPhone(phone, r.p("username"), r.p("avatar"));
        User u = (User) found[0];
        if (u.openid != null) usersByOpenid.remove(u.openid);
        u.openid = openid;
        usersByOpenid.put(openid, u);
        return ok("绑定成功", obj("token", newToken(u), "isRegister", found[1]));
    }

    private Map<String, Object> userJson(Req r, User u) {
        boolean vip = isVip(u);
        return obj("username", u.username, "avatar", url(r, u.avatar), "phone", u.phone,
                "is_vip", vip, "due_time", vip ? u.dueTime : null, "balance", u.balance.toPlainString());
    }

    private Object updateProfile(Req r) {
        User u = user(r.authorization, true);
        String name = r.p("username"), avatar = r.p("avatar");
        if (name.isEmpty() && avatar.isEmpty()) throw fail("昵称和头像不能都为空");
        if (name.length() > 20) throw fail("昵称太长");
        if (!name.isEmpty()) u.username = name;
        if (!avatar.isEmpty()) u.avatar = avatar;
        return ok("保存成功", userJson(r, u));
    }

    private Object uploadAvatar(Req r) {
        if (r.parts.isEmpty()) throw fail("没有收到图片");
        return ok("上传成功", obj("avatar", url(r, "files/" + storeFile(r.parts.get(0)))));
    }

    private Object avatarList(Req r) {
        user(r.authorization, true);
        List<Object> out = new ArrayList<Object>();
        for (JsonElement e : data.getAsJsonArray("avatar_library")) out.add(obj("pic", url(r, e.getAsString())));
        return ok("获取成功", page(out, intParam(r, "page", 1), AVATAR_PAGE_SIZE));
    }

    private boolean categoryExists(int id) {
        for (JsonElement e : data.getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return true;
        }
        return false;
    }

    private Object addMaterial(Req r) {
        User u = user(r.authorization, true);
        int category = intParam(r, "category", 0);
        if (!categoryExists(category)) throw fail("分类不存在");
        String title = r.p("title");
        if (title.isEmpty() && r.parts.isEmpty()) throw fail("内容和图片不能都为空");
        Material m = new Material();
        m.id = nextMaterialId++;
        m.category = category;
        m.title = title;
        m.owner = u;
        for (Part p : r.parts) m.files.add(storeFile(p));
        if (!r.parts.isEmpty()) {
            try {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(r.parts.get(0).body));
                if (img != null) m.size = new int[]{img.getWidth(), img.getHeight()};
            } catch (IOException ignored) {
                // not a picture ImageIO reads: no size
            }
        }
        materials.put(m.id, m);
        return ok("发布成功", materialJson(r, m, u));
    }

    private Map<String, Object> materialJson(Req r, Material m, User viewer) {
        List<String> pics = new ArrayList<String>();
        for (String f : m.files) pics.add(url(r, "files/" + f));
        List<Integer> size = m.size == null ? null : Arrays.asList(m.size[0], m.size[1]);
        return obj("id", m.id, "title", m.title, "pic", pics, "size", size,
                "user_avatar", url(r, m.owner.avatar), "user_username", m.owner.username,
                "is_collect", viewer != null && m.collectors.contains(viewer), "collect_bum", m.collectors.size());
    }

    private Object materialList(Req r) {
        User viewer = user(r.authorization, false);
        String category = r.p("category");
        List<Object> out = new ArrayList<Object>();
        for (Material m : materials.values()) {
            if (category.isEmpty() || category.equals(Integer.toString(m.category))) out.add(materialJson(r, m, viewer));
        }
        return ok("获取成功", page(out, intParam(r, "page", 1), PAGE_SIZE));
    }

    private Material material(Req r, String param) {
        Material m = materials.get(intParam(r, param, -1));
        if (m == null) throw fail("素材不存在");
        return m;
    }

    private Object collect(Req r) {
        User u = user(r.authorization, true);
        Material m = material(r, "material_id");
        boolean now = !m.collectors.contains(u);
        if (now) {
            m.collectors.add(u);
            u.collected.add(m.id);
        } else {
            m.collectors.remove(u);
            u.collected.remove(m.id);
        }
        return ok(now ? "收藏成功" : "已取消收藏", obj("number", m.collectors.size()));
    }

    private Object userMaterials(Req r) {
        User u = user(r.authorization, true);
        String type = r.p("type");
        List<Object> out = new ArrayList<Object>();
        if (type.equals("1")) {
            List<Integer> ids = new ArrayList<Integer>(u.collected);
            Collections.reverse(ids); // most recently collected first
            for (Integer id : ids) out.add(materialJson(r, materials.get(id), u));
        } else if (type.equals("2")) {
            for (Material m : materials.values()) if (m.owner == u) out.add(materialJson(r, m, u));
        } else {
            throw fail("type 只能是 1（收藏）或 2（上传）");
        }
        return ok("获取成功", page(out, intParam(r, "page", 1), PAGE_SIZE));
    }

    private Object deleteMaterial(Req r) {
        User u = user(r.authorization, true);
        Material m = material(r, "id");
        if (m.owner != u) throw fail("只能删除自己上传的素材");
        materials.remove(m.id);
        for (User c : m.collectors) c.collected.remove(m.id);
        for (String f : m.files) files.remove(f);
        return ok("删除成功", null);
    }

    private Object inviteData(Req r) {
        User u = user(r.authorization, true);
        List<Object[]> inv = invitees(u);
        int vips = 0;
        for (Object[] a : inv) if (isVip((User) a[0])) vips++;
        return ok("获取成功", obj("invitation_code", u.invitationCode,
                "invitation_url", url(r, data.get("invitation_url").getAsString() + u.invitationCode),
                "balance", u.balance.toPlainString(), "earnings", u.earnings.toPlainString(),
                "withdrawal_amount", u.withdrawn.toPlainString(),
                "invited_users", inv.size(), "invited_vip_users", vips));
    }

    private Object inviteFriends(Req r) {
        User u = user(r.authorization, true);
        List<Object> out = new ArrayList<Object>();
        for (Object[] a : invitees(u)) {
            User f = (User) a[0];
            out.add(obj("avatar", url(r, f.avatar), "phone", f.phone, "create_time", f.created,
                    "friend_level", FRIEND_LEVELS[(Integer) a[1]]));
        }
        return ok("获取成功", page(out, intParam(r, "page", 1), intParam(r, "pageSize", PAGE_SIZE)));
    }

    private Object friendPays(Req r) {
        User u = user(r.authorization, true);
        Map<User, Integer> level = new HashMap<User, Integer>();
        for (Object[] a : invitees(u)) level.put((User) a[0], (Integer) a[1]);
        List<Object> out = new ArrayList<Object>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.paidAt == null || !level.containsKey(o.user)) continue;
            out.add(obj("avatar", url(r, o.user.avatar), "phone", o.user.phone, "order_time", o.paidAt,
                    "friend_level", FRIEND_LEVELS[level.get(o.user)], "pay_amount", o.amount.toPlainString()));
        }
        return ok("获取成功", page(out, intParam(r, "page", 1), intParam(r, "pageSize", PAGE_SIZE)));
    }

    private Object withdraw(Req r) {
        User u = user(r.authorization, true);
        String name = require(r, "pay_name"), phone = require(r, "contact_phone"), account = require(r, "pay_account");
        if (u.balance.signum() <= 0) throw fail("余额不足，无法提现");
        BigDecimal amount = u.balance;
        u.balance = money("0");
        u.withdrawn = u.withdrawn.add(amount);
        u.withdrawals.add(0, obj("amount", amount.toPlainString(), "pay_name", name, "contact_phone", phone,
                "pay_account", account, "create_time", now()));
        return ok("提现申请已提交", null);
    }

    private Object drawList(Req r) {
        User u = user(r.p("token"), true);
        return ok("获取成功", page(u.withdrawals, intParam(r, "page", 1), intParam(r, "pageSize", PAGE_SIZE)));
    }

    private Object createPay(Req r) {
        User u = user(r.authorization, true);
        JsonElement price = data.getAsJsonObject("vip_plans").get(r.p("deadline"));
        if (price == null) throw fail("没有这个会员套餐");
        Order o = newOrder(u, money(price.getAsString()));
        JsonObject wx = data.getAsJsonObject("wx_pay");
        Map<String, Object> pay = obj("appid", wx.get("appid").getAsString(), "partnerid", wx.get("partnerid").getAsString(),
                "prepayid", o.prepayId, "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "timestamp", Long.toString(System.currentTimeMillis() / 1000), "package", "Sign=WXPay");
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, Object> e : new TreeMap<String, Object>(pay).entrySet()) {
            s.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        s.append("key=").append(wx.get("key").getAsString());
        pay.put("sign", md5(s.toString()));
        return ok("下单成功", pay);
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object redeem(Req r) {
        User u = user(r.authorization, true);
        if (!redeemCodes.remove(require(r, "code"))) throw fail("兑换码无效或已使用");
        LocalDate from = isVip(u) ? LocalDate.parse(u.dueTime.substring(0, 10)) : LocalDate.now();
        u.dueTime = from.plusMonths(data.get("redeem_months").getAsInt()).toString();
        return ok("兑换成功", null);
    }

    private Object articles(Req r) {
        user(r.p("token"), false);
        List<Object> out = new ArrayList<Object>();
        for (JsonElement e : data.getAsJsonArray("articles")) out.add(e);
        return ok("获取成功", page(out, intParam(r, "page", 1), intParam(r, "pageSize", PAGE_SIZE)));
    }

    /** Copies a list of objects from the data file, making the named fields absolute URLs. */
    private static JsonArray expand(Req r, JsonArray items, String... urlFields) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            for (String f : urlFields) if (o.has(f)) o.addProperty(f, url(r, o.get(f).getAsString()));
            out.add(o);
        }
        return out;
    }

    private Object greetings(Req r) {
        int hour = LocalDateTime.now().getHour();
        JsonObject pick = null;
        for (JsonElement e : data.getAsJsonArray("greetings")) {
            if (e.getAsJsonObject().get("from_hour").getAsInt() <= hour) pick = e.getAsJsonObject();
        }
        return ok("获取成功", obj("img", url(r, pick.get("img").getAsString()), "name", pick.get("name").getAsString(),
                "greetings", pick.get("greetings").getAsString()));
    }

    private Object versionUpdate(Req r) {
        String current = require(r, "now_version");
        JsonObject v = data.getAsJsonObject("version");
        int isUpdate = compareVersions(current, v.get("latest").getAsString()) >= 0 ? 3
                : v.get("force").getAsBoolean() ? 1 : 2;
        return ok(isUpdate == 3 ? "已是最新版本" : "发现新版本", obj("is_update", isUpdate,
                "url", url(r, v.get("url").getAsString()), "info", v.get("info").getAsString()));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }
}
