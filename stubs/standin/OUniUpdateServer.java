/*
 * Stand-in for the OUni update server that UpdateRequest talks to (the *.example hosts of
 * OUniConstants.getDeepApi, which start() routes here with ExampleHosts.route).
 * Plain HTTP on 127.0.0.1:18083. It serves POST api/checkUpdata and api/hotUpdata (also under Api/, the V2
 * path, whose time is in seconds), and GET /files/<name>, the APKs and patch zips it hands out. It checks
 * the product key of a registered pid, the flag (MD5 of the fields but flag sorted by name, "name=value&"
 * each, then "key=" and the product key) and the time. The answer comes from what was published for the
 * pid: an APK newer than the version asked about (a forced update), a patch for the SDK version asked about.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OUniUpdateServer {
    public static final int PORT = 18083;

    private static HttpServer server;
    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();
    private static final Map<String, String[]> APKS = new ConcurrentHashMap<>();
    private static final Map<String, String[]> PATCHES = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> REQUESTS = new CopyOnWriteArrayList<>();

    private OUniUpdateServer() {
    }

    /** Starts the server once per JVM; a port already bound by this JVM counts as started. */
    public static synchronized void start() throws IOException {
        for (int i = 1; i <= 10; i++) {   // OUniConstants' hosts
            ExampleHosts.route("api.channel" + i + ".example", PORT);
        }
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        } catch (BindException e) {
            System.err.println("OUniUpdateServer: port " + PORT + " already bound, using that server");
            return;
        }
        server.createContext("/", OUniUpdateServer::handle);
        server.start();
    }

    /** The product key the server holds for a product id; requests of other pids are refused. */
    public static void register(String pid, String pkey) {
        KEYS.put(pid, pkey);
        APKS.remove(pid);
        PATCHES.remove(pid);
    }

    /** Publishes a release of the game for a pid: clients below this version get a forced update. */
    public static String publishApk(String pid, String version, String readme, byte[] apk) throws Exception {
        String md5 = md5(apk);
        FILES.put(md5 + ".apk", apk);
        APKS.put(pid, new String[]{version, readme, md5});
        return md5;
    }

    /** Publishes a patch zip for a pid and SDK version; "3" as state says it carries resources too. */
    public static void publishPatch(String pid, String sdkver, String patchVersion, String state, boolean mandatory, byte[] zip) throws Exception {
        String md5 = md5(zip);
        FILES.put(md5 + ".zip", zip);
        PATCHES.put(pid, new String[]{sdkver, patchVersion, state, mandatory ? "1" : "0", md5});
    }

    /** The form fields of each update request received, oldest first. */
    public static List<Map<String, String>> requests() {
        return REQUESTS;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                byte[] file = FILES.get(path.substring(7));
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/octet-stream", file);
                }
                return;
            }
            boolean v2 = path.startsWith("/Api/");
            if (!"POST".equals(ex.getRequestMethod()) || !(v2 || path.startsWith("/api/"))) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> form = CsdkServer.parseForm(new String(CsdkServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            REQUESTS.add(form);
            Map<String, Object> reply = answer(path.substring(5), v2, form);
            send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> answer(String endpoint, boolean v2, Map<String, String> form) throws Exception {
        String pid = form.get("pid");
        String pkey = pid == null ? null : KEYS.get(pid);
        if (pkey == null) {
            return fail("1001", "unknown pid " + pid);
        }
        if (!sign(form, pkey).equals(form.get("flag"))) {
            return fail("1002", "bad flag");
        }
        if (!CsdkServer.timeFresh(form.get("time"), v2)) {
            return fail("1003", "stale time");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("state", "1");
        if ("checkUpdata".equals(endpoint)) {
            String[] apk = APKS.get(pid);
            boolean newer = apk != null && compareVersions(apk[0], form.get("version")) > 0;
            reply.put("updataStatus", newer ? "1" : "0");
            if (newer) {
                reply.put("releaseVersion", apk[0]);
                reply.put("releaseVersionReadme", apk[1]);
                reply.put("releaseMd5", apk[2]);
                reply.put("releaseUrl", "http://127.0.0.1:" + PORT + "/files/" + apk[2] + ".apk");
            }
            return reply;
        }
        if ("hotUpdata".equals(endpoint)) {
            String[] patch = PATCHES.get(pid);
            if (patch == null || !patch[0].equals(form.get("sdkver"))) {
                reply.put("updataState", "0");
                return reply;
            }
            reply.put("updataState", patch[2]);
            reply.put("superver", form.get("superver"));
            reply.put("sdkver", patch[1]);
            reply.put("mandatoryUpdate", Integer.parseInt(patch[3]));
            reply.put("md5", patch[4]);
            reply.put("downloadUrl", "http://127.0.0.1:" + PORT + "/files/" + patch[4] + ".zip");
            return reply;
        }
        return fail("1004", "unknown endpoint " + endpoint);
    }

    private static String sign(Map<String, String> form, String pkey) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
            if (!e.getKey().equals("flag")) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return md5(sb.append("key=").append(pkey).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> fail(String code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("state", "0");
        reply.put("error_code", code);
        reply.put("errcMsg", msg);
        return reply;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
