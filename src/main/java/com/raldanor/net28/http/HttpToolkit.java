/*
 * Posts URL-encoded form fields over HttpURLConnection and returns the response body as a UTF-8
 * string. The two-argument doPost wraps the timed variant in up to three attempts. If all three
 * throw, whatever the exception, it raises PuddingException with TIMEOUT_ERROR instead. A status
 * of 400 or above does not throw: its error body is returned as text just like a success body.
 */
package com.raldanor.net28.http;

import com.raldanor.net28.PuddingException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * {@link com.raldanor.net.http.HttpToolkit} 的 HttpURLConnection 版本（API 28 起系统不再带 Apache HttpClient）：
 * 阻塞的表单 POST，最多 3 次，超时 15 秒。
 */
public class HttpToolkit {

    /**
     * Applied to both the connect and the read timeout, in milliseconds, so one attempt may wait
     * about 15 s to connect and 15 s per read.
     */
    private static final int DEFAULT_TIMEOUT = 15000;

    public static String doPost(String url, List<NameValuePair> nvpsList) throws PuddingException {
        int requestNum = 0;
        // A null return counts as success and is not retried; only a thrown exception uses up one
        // of the three attempts.
        while (requestNum < 3) {
            try {
                return doPost(url, nvpsList, DEFAULT_TIMEOUT);
            } catch (Exception e) {
                requestNum++;
            }
        }
        throw new PuddingException(PuddingException.TIMEOUT_ERROR);
    }

    public static String doPost(String url, List<NameValuePair> nvpsList, int maxTimeOut) throws Exception {
        StringBuilder form = new StringBuilder();
        for (NameValuePair pair : nvpsList) {
            // Joins pairs as a=1&b=2; URLEncoder percent-encodes names and values and turns spaces
            // into +.
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
            if (pair.getValue() != null) {
                form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(maxTimeOut);
            connection.setReadTimeout(maxTimeOut);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // getErrorStream can be null, for example when the server sent no body, and in that
            // case the method returns null.
            InputStream body = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (body == null) {
                return null;
            }
            try (InputStream in = body) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs even when writing or reading throws, so each attempt releases its connection
            // before the next retry.
            connection.disconnect();
        }
    }

    /**
     * 同 {@link com.raldanor.net.http.HttpToolkit#dataSwitch(String, Class)}
     */
    public static Object dataSwitch(String message, Class<?> clazz) {
        return com.raldanor.net.http.HttpToolkit.dataSwitch(message, clazz);
    }
}
