/*
 * Runs a local HTTP server that decodes a URL-encoded form body and answers with a JSON object of
 * every field plus "state":"1". Each request first bumps hits, and while that count is at most
 * failFirst the exchange is closed unanswered, so a client sees a dropped request.
 */
package com.raldanor.net.http;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test server on 127.0.0.1 (port chosen at start): answers a form POST with a JSON object of the form's
 * fields plus "state":"1". The first {@code failFirst} requests are dropped with no answer.
 */
public class FormEchoServer implements AutoCloseable {
    /**
     * Counts every request, dropped ones too; with failFirst 2, two drops and one answered try
     * leave it at 3.
     */
    public final AtomicInteger hits = new AtomicInteger();
    private final HttpServer server;

    public FormEchoServer(final int failFirst) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (hits.incrementAndGet() <= failFirst) {
                exchange.close();
                return;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("state", "1");
            // Splitting at the first "=" keeps any later "=" in the value, and a bare field maps
            // to "", so "a=1&b" gives {"state":"1","a":"1","b":""}.
            for (String field : read(exchange.getRequestBody()).split("&")) {
                String[] kv = field.split("=", 2);
                reply.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            byte[] body = reply.toString().getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url() {
        // The context is "/", so every path, this one included, reaches the same handler.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/checkUpdata";
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    @Override
    public void close() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** What a reply maps to. */
    public static class Reply {
        public String state;
        public String name;
    }
}
