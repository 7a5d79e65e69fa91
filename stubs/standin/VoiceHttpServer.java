/*
 * Stand-in for the voice library's HTTP voice service (upload, download, recognition config and
 * speech-to-text), which can't be had: http://127.0.0.1:18086, the HTTP side of VoiceServer, whose
 * config() points the client's upload, discern and config URLs here.
 * POST /uploadFile?fileId=..&dataIndex=i&finishFlag=0|1 appends the body to the file <fileId>.amr
 * (piece 0 starts it) and answers {"result":0,"url":"http://127.0.0.1:18086/files/<fileId>.amr"}.
 * GET /files/<name> hands an uploaded file back. POST /speech/config/appInfo answers result 1 (no
 * streaming recogniser for the app), which keeps the client on the discern route. POST
 * /speechDiscern (form with url=...) answers {"content":...} made from the uploaded file that url
 * names: its AMR header and how many frames and milliseconds of audio it holds. Files live in a
 * temporary folder of the JVM.
 */
package standin;

import com.google.gson.JsonObject;
import com.norletix.audio.codec.utils.Pcm2AmrRateLevel;
import com.norletix.audio.constants.AudioConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class VoiceHttpServer {

    public static final int PORT = 18086;
    private static final String BASE = "http://127.0.0.1:" + PORT;
    private static final String STARTED = "standin.voicehttp.started";

    /** Count of GET /files requests served, for runs that check a file is fetched once. */
    public static final AtomicInteger downloads = new AtomicInteger();

    private static File dir;

    private VoiceHttpServer() {
    }

    public static synchronized void start() {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        try {
            dir = Files.createTempDirectory("voicehttp").toFile();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 50);
            server.createContext("/uploadFile", VoiceHttpServer::upload);
            server.createContext("/files/", VoiceHttpServer::download);
            server.createContext("/speech/config/appInfo", VoiceHttpServer::config);
            server.createContext("/speechDiscern", VoiceHttpServer::discern);
            server.start();
        } catch (BindException e) {
            System.out.println("VoiceHttpServer: port " + PORT + " is taken; taken as already running in this JVM");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(STARTED, "true");
    }

    /** The uploaded file of that name, or null. */
    public static File file(String name) {
        File f = new File(dir, name);
        return name.matches("[\\w.-]+") && f.isFile() ? f : null;
    }

    private static void upload(HttpExchange ex) throws IOException {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String fileId = q.get("fileId");
        byte[] body = read(ex.getRequestBody());
        if (fileId == null || !fileId.matches("[\\w-]+") || !"POST".equals(ex.getRequestMethod())) {
            answer(ex, 400, "bad upload");
            return;
        }
        try (OutputStream out = new FileOutputStream(new File(dir, fileId + ".amr"), !"0".equals(q.get("dataIndex")))) {
            out.write(body);
        }
        JsonObject json = new JsonObject();
        json.addProperty("result", 0);
        json.addProperty("url", BASE + "/files/" + fileId + ".amr");
        answer(ex, 200, json.toString());
    }

    private static void download(HttpExchange ex) throws IOException {
        File f = file(ex.getRequestURI().getPath().substring("/files/".length()));
        if (f == null) {
            answer(ex, 404, "no such file");
            return;
        }
        downloads.incrementAndGet();
        byte[] data = Files.readAllBytes(f.toPath());
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static void config(HttpExchange ex) throws IOException {
        Map<String, String> q = form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
        JsonObject json = new JsonObject();
        json.addProperty("result", 1);
        json.addProperty("msg", "no streaming recogniser for app " + q.get("appid"));
        answer(ex, 200, json.toString());
    }

    private static void discern(HttpExchange ex) throws IOException {
        Map<String, String> q = form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
        String url = q.get("url");
        File f = url == null ? null : file(url.substring(url.lastIndexOf('/') + 1));
        if (f == null) {
            answer(ex, 404, "no such upload");
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("content", describe(Files.readAllBytes(f.toPath())));
        answer(ex, 200, json.toString());
    }

    /** "AMR-WB, 12 frames, 240 ms": the header and the frames (20 ms each) that follow it. */
    public static String describe(byte[] amr) {
        boolean wb = amr.length >= AudioConstants.AMR_HEAD_WB.length
                && Arrays.equals(Arrays.copyOf(amr, AudioConstants.AMR_HEAD_WB.length), AudioConstants.AMR_HEAD_WB);
        boolean nb = !wb && amr.length >= AudioConstants.AMR_HEAD.length
                && Arrays.equals(Arrays.copyOf(amr, AudioConstants.AMR_HEAD.length), AudioConstants.AMR_HEAD);
        if (!wb && !nb) {
            return "not AMR";
        }
        int off = wb ? AudioConstants.AMR_HEAD_WB.length : AudioConstants.AMR_HEAD.length;
        int frames = 0;
        while (off < amr.length) {
            int size = wb ? Pcm2AmrRateLevel.getEncodeAudioAmrwbLen(amr, off) : Pcm2AmrRateLevel.getEncodeAudioLen(amr, off);
            if (size <= 0 || off + size > amr.length) {
                break;
            }
            off += size;
            frames++;
        }
        return (wb ? "AMR-WB, " : "AMR, ") + frames + " frames, " + frames * 20 + " ms";
    }

    private static Map<String, String> form(String s) {
        Map<String, String> map = new HashMap<>();
        if (s != null) {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange ex, int code, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", code == 200 ? "application/json" : "text/plain");
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
