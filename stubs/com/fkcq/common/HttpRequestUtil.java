/*
 * Stand-in for the Unity bridge library's HTTP helper (com.fkcq.common, served by no registry):
 * sendGet requests url?param through the project's own HttpToolkit.doGet and gives the reply body,
 * or null when the request fails.
 */
package com.fkcq.common;

import android.util.Log;

import com.raldanor.net.http.HttpToolkit;

public class HttpRequestUtil {
    public static String sendGet(String url, String param) {
        try {
            return HttpToolkit.doGet(url + "?" + param, 10000);
        } catch (Exception e) {
            Log.e("HttpRequestUtil", "GET " + url + " failed: " + e);
            return null;
        }
    }
}
