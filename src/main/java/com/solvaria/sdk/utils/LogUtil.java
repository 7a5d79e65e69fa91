/*
 * Thin wrappers that log at debug, info, warning or error level, all under the single tag
 * TFAppInfo.TAG.
 */
package com.solvaria.sdk.utils;

import android.util.Log;

import com.solvaria.sdk.model.TFAppInfo;

/**
 * 日志工具类
 */
public class LogUtil {
    public static void d(String msg) {
        Log.d(TFAppInfo.TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TFAppInfo.TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TFAppInfo.TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TFAppInfo.TAG, msg);
    }
}
