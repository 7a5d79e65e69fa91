/*
 * Stand-in for the common library's JSON helper (com.lib.commonlib), which no registry serves:
 * hands on to Gson; null when a value can't be written or read.
 */
package com.lib.commonlib.utils;

import com.google.gson.Gson;

public class DataJsonTranslation {

    private static final Gson gson = new Gson();

    public static String objectToJson(Object object) {
        try {
            return gson.toJson(object);
        } catch (RuntimeException e) {
            MLog.e("objectToJson error " + e);
            return null;
        }
    }

    public static Object jsonToObject(String json, Class<?> type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            MLog.e("jsonToObject error " + e);
            return null;
        }
    }
}
