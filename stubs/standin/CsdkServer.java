/*
 * Stand-in for the CSDK aggregate server that RequestApi talks to (the *.example hosts of
 * HttpConstants, which start() routes here with ExampleHosts.route). Plain
 * HTTP on 127.0.0.1:18082. It serves /api/... (signed with the simple MD5 rules, time in ms) and
 * /Api/... (signed with the sorted-parameter rule, time in s): noticeUrl, checkChannelToken, login,
 * checkToken, buildOrder, getRole, plus GET /notice.html, the page a notice points at. It checks
 * what it can: the product key of a registered pid, the signature, the time, and the users, tokens
 * and orders it handed out itself; channel tokens it cannot check. Every reply is made from the
 * request: users from (channel, openid), fresh tokens, order ids for the game's orders.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class CsdkServer {
    public static final int PORT = 18082;
    private static final long MAX_SKEW_SECONDS = 600;

    private static HttpServer server;
    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();
    private static final Map<String, String> USERS = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> ROLES = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQUENCE = new AtomicInteger();
    private static volatile String noticeTitle;
    private static volatile int noticeShowWhere;

    private CsdkServer() {
    }

    /** Starts the server once per JVM; a port already bound by this JVM counts as started. */
    public static synchronized void start() throws IOException {
        for (char c = 'a'; c <= 'f'; c++) {   // HttpConstants' hosts
            ExampleHosts.route("api.site-" + c + ".example", PORT);
        }
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        } catch (BindException e) {
            System.err.println("CsdkServer: port " + PORT + " already bound, using that server");
            return;
        }
        server.createContext("/", CsdkServer::handle);
        server.start();
    }

    /** The product key the server holds for a product id; requests of other pids are refused. */
    public static void register(String pid, String pkey) {
        KEYS.put(pid, pkey);
    }

    /** The notice noticeUrl hands out: a page with this title, shown at showWhere; null for none. */
    public static void setNotice(String title, int showWhere) {
        noticeTitle = title;
        noticeShowWhere = showWhere;
    }

    /** What buildOrder recorded for a game order, with the "orderid" it answered; or null. */
    public static Map<String, String> order(String gameOrder) {
        return ORDERS.get(gameOrder);
    }

    /** The last role getRole recorded for a username, names decoded; or null. */
    public static Map<String, String> role(String username) {
        return ROLES.get(username);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && "/notice.html".equals(path)) {
                Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
                String html = "<html><head><meta charset=\"utf-8\"><title>" + q.get("title") + "</title></head><body><h2>"
                        + q.get("title") + "</h2><p>pid " + q.get("pid") + ", channel " + q.get("channel") + "</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html);
                return;
            }
            boolean upper = path.startsWith("/Api/");
            if (!"POST".equals(ex.getRequestMethod()) || !(upper || path.startsWith("/api/"))) {
                send(ex, 404, "text/plain", "not found");
                return;
            }
            Map<String, String> p = parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            String host = ex.getRequestHeaders().getFirst("Host");
            Map<String, Object> reply = answer(path.substring(5), upper, p, host);
            send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(reply));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static Map<String, Object> answer(String endpoint, boolean upper, Map<String, String> p, String host) throws Exception {
        String pid = p.get("pid");
        String pkey = pid == null ? null : KEYS.get(pid);
        if (pkey == null) {
            return fail("unknown pid " + pid);
        }
        if (!endpoint.equals("checkToken") && !endpoint.equals("checkChannelToken")) {
            String expected = upper ? sortedSign(p, pkey) : simpleSign(endpoint, p, pkey);
            if (expected == null || !expected.equalsIgnoreCase(p.get("flag"))) {
                return fail("sign error");
            }
        }
        if (!endpoint.equals("checkToken") && !timeFresh(p.get("time"), upper)) {
            return fail("time error");
        }
        Map<String, Object> r = ok();
        switch (endpoint) {
            case "noticeUrl": {
                Map<String, Object> data = new LinkedHashMap<>();
                String title = noticeTitle;
                data.put("url", title == null ? "" : "http://" + host + "/notice.html?pid=" + enc(pid)
                        + "&channel=" + enc(p.get("channel")) + "&title=" + enc(title));
                data.put("title", title);
                data.put("showWhere", noticeShowWhere);
                r.put("data", data);
                return r;
            }
            case "checkChannelToken": {
                String channelToken = p.get("channelToken");
                if (isBlank(channelToken)) {
                    return fail("channelToken missing");
                }
                String id = "c" + md5(p.get("channel") + "/" + channelToken).substring(0, 12);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("userId", id);
                data.put("uid", id);
                r.put("data", data);
                return r;
            }
            case "login": {
                String openid = p.get("openid");
                if (isBlank(openid) || isBlank(p.get("token"))) {
                    return fail("openid and token are needed");
                }
                String username = USERS.computeIfAbsent(p.get("channel") + "/" + openid,
                        k -> "u" + (100000 + SEQUENCE.incrementAndGet()));
                String token = UUID.randomUUID().toString().replace("-", "");
                TOKENS.put(token, username);
                r.put("username", username);
                r.put("token", token);
                return r;
            }
            case "checkToken":
                return TOKENS.containsKey(String.valueOf(p.get("token"))) ? r : fail("token unknown");
            case "buildOrder": {
                String username = p.get("username");
                if (!USERS.containsValue(String.valueOf(username))) {
                    return fail("user unknown");
                }
                if (isBlank(p.get("order")) || !(parseAmount(p.get("amount")) > 0)) {
                    return fail("order and a positive amount are needed");
                }
                Map<String, String> order = new TreeMap<>(p);
                order.put("orderid", "SRV-" + (100000 + SEQUENCE.incrementAndGet()));
                ORDERS.put(p.get("order"), Collections.unmodifiableMap(order));
                r.put("orderid", order.get("orderid"));
                return r;
            }
            case "getRole": {
                String username = p.get("username");
                if (!USERS.containsValue(String.valueOf(username))) {
                    return fail("user unknown");
                }
                Map<String, String> role = new TreeMap<>(p);
                role.put("role", dec(p.get("role")));
                role.put("serverName", dec(p.get("serverName")));
                ROLES.put(username, Collections.unmodifiableMap(role));
                return r;
            }
            default:
                return fail("unknown endpoint " + endpoint);
        }
    }

    /** /api/ signatures: fixed fields in a fixed order, then the product key. */
    private static String simpleSign(String endpoint, Map<String, String> p, String pkey) throws Exception {
        switch (endpoint) {
            case "noticeUrl":
            case "login":
            case "getRole":
                return md5(p.get("pid") + p.get("time") + pkey);
            case "buildOrder":
                return md5(p.get("username") + p.get("time") + p.get("pid") + pkey);
            default:
                return null;
        }
    }

    /** /Api/ signature: non-blank fields but flag, sorted by name, "@" values left out, then key. */
    private static String sortedSign(Map<String, String> p, String pkey) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("flag") && !isBlank(e.getValue()) && !e.getValue().startsWith("@")) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return md5(sb.append("key=").append(pkey).toString());
    }

    static boolean timeFresh(String time, boolean seconds) {
        try {
            long t = Long.parseLong(time);
            long now = seconds ? System.currentTimeMillis() / 1000 : System.currentTimeMillis();
            return Math.abs(now - t) <= (seconds ? MAX_SKEW_SECONDS : MAX_SKEW_SECONDS * 1000);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static double parseAmount(String amount) {
        try {
            return Double.parseDouble(amount);
        } catch (Exception e) {
            return 0;
        }
    }

    private static Map<String, Object> ok() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("state", "1");
        return r;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("state", "0");
        r.put("errMsg", msg);
        r.put("errcMsg", msg);
        return r;
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return map;
        }
        for (String part : body.split("&")) {
            int i = part.indexOf('=');
            String name = i < 0 ? part : part.substring(0, i);
            String value = i < 0 ? "" : part.substring(i + 1);
            map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static String dec(String s) throws Exception {
        return s == null ? null : URLDecoder.decode(s, "UTF-8");
    }

    private static String enc(String s) throws Exception {
        return java.net.URLEncoder.encode(String.valueOf(s), "UTF-8");
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
