/*
 * Stand-in for the voice library's common library (com.lib.commonlib), which no registry serves:
 * the log wrapper its callers use, over android.util.Log; a started LogStorage also gets each line.
 */
package com.lib.commonlib.utils;

import android.util.Log;

import com.lib.commonlib.log.LogStorage;

public class MLog {

    private static String logTag = "MLog";
    private static volatile LogStorage storage;

    public static void setLogTag(String tag) {
        logTag = tag;
    }

    public static void setLogStorage(LogStorage logStorage) {
        storage = logStorage;
    }

    public static void i(String msg) {
        Log.i(logTag, msg);
        store("I", msg);
    }

    public static void d(String msg) {
        Log.d(logTag, msg);
        store("D", msg);
    }

    public static void e(String msg) {
        Log.e(logTag, msg);
        store("E", msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(logTag, msg, tr);
        store("E", msg + " " + tr);
    }

    private static void store(String level, String msg) {
        LogStorage s = storage;
        if (s != null) {
            s.write(logTag, level, msg);
        }
    }
}
