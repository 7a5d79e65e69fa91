/*
 * Stand-in for the Unity bridge library's HTTP helper (com.fkcq.common, served by no registry):
 * sendGet requests url?param and gives the reply body (UTF-8), or null when the request fails.
 */
package com.fkcq.common;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequestUtil {
    public static String sendGet(String url, String param) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + param).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.e("HttpRequestUtil", "GET " + url + " failed: " + e);
            return null;
        }
    }
}
