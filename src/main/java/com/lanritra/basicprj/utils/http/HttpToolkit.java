package com.lanritra.basicprj.utils.http;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Blocking form POSTs to the CSDK server and Gson conversion of its replies.
 */
public class HttpToolkit {
    private static final int DEFAULT_TIMEOUT = 15000;
    private static final int TRIES = 3;

    /**
     * POSTs the fields as application/x-www-form-urlencoded UTF-8 and returns the reply body; up
     * to three tries, then the last error is thrown.
     */
    public static String doPost(String url, List<? extends NameValuePair> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (NameValuePair pair : params) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        IOException last = null;
        for (int i = 0; i < TRIES; i++) {
            try {
                return post(url, body.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    private static String post(String url, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(DEFAULT_TIMEOUT);
            conn.setReadTimeout(DEFAULT_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    buf.write(chunk, 0, n);
                }
                return buf.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The reply as an object of the given class; when it doesn't parse, the reply text itself.
     */
    public static Object dataSwitch(String message, Class<?> classname) {
        try {
            return new Gson().fromJson(message, classname);
        } catch (Exception e) {
            e.printStackTrace();
            return message;
        }
    }
}
