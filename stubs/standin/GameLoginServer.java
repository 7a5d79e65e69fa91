/*
 * Stand-in for the game's own login server (hshdSDK.properties' gameUrl), which is the game
 * maker's and not rebuilt: plain HTTP on 127.0.0.1:18084. GET /cocoLogin/getAccount?channelId=..&token=..
 * answers the account JSON MainActivity reads: a top-level "account" for the (channel, token) pair,
 * numbered in the order the server first saw them, and a closing "data" object with the channel
 * and the login time. A request without channel or token is refused. It does not check the token
 * with the TF server.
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class GameLoginServer {
    public static final int PORT = 18084;

    private static HttpServer server;
    private static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQUENCE = new AtomicInteger();
    private static final Gson GSON = new Gson();

    private GameLoginServer() {
    }

    /** Starts the server once per JVM; a port already bound by this JVM counts as started. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
        } catch (BindException e) {
            System.err.println("GameLoginServer: port " + PORT + " already bound, using that server");
            return;
        }
        server.createContext("/cocoLogin/getAccount", GameLoginServer::handle);
        server.start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = CsdkServer.parseForm(ex.getRequestURI().getRawQuery());
        String channel = q.get("channelId");
        String token = q.get("token");
        String reply;
        if (channel == null || channel.isEmpty() || token == null || token.isEmpty()) {
            reply = "{\"code\":1,\"msg\":\"channelId and token are required\"}";
        } else {
            String account = ACCOUNTS.computeIfAbsent(channel + "\n" + token, k -> channel + "_" + SEQUENCE.incrementAndGet());
            reply = "{\"code\":0,\"account\":" + GSON.toJson(account) + ",\"data\":{\"channelId\":"
                    + GSON.toJson(channel) + ",\"loginTime\":" + System.currentTimeMillis() / 1000 + "}}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
