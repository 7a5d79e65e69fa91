/*
 * Stand-in for the voice library's common library (com.lib.commonlib), which no registry serves:
 * the log wrapper its callers use, over android.util.Log.
 */
package com.lib.commonlib.utils;

import android.util.Log;

public class MLog {

    private static String logTag = "MLog";

    public static void setLogTag(String tag) {
        logTag = tag;
    }

    public static void i(String msg) {
        Log.i(logTag, msg);
    }

    public static void d(String msg) {
        Log.d(logTag, msg);
    }

    public static void e(String msg) {
        Log.e(logTag, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(logTag, msg, tr);
    }
}
