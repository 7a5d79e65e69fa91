/*
 * Exception type for SDK errors that carries a message and an integer error code, built from a
 * code and text, from a JSON error object, or from another exception.
 */
package com.dranolix.gamesdk.api;

import com.ylwl.fixpatch.AntilazyLoad;

import org.json.JSONException;
import org.json.JSONObject;

public class OUniException extends Exception {

    public static final String JSON_ERROR_CODE = "state";
    public static final String JSON_ERROR_MESSAGE = "errMsg";
    public static final String JSON_ERROR_CONTENT = "errcMsg";

    public static final String NET_CONNECT_ERROR = "您的网络未连接，请先连接网络";
    public static final String TIMEOUT_ERROR = "您的网络不稳定，请确认网络环境后再尝试";
    public static final String UNKNOW_ERROR = "您的网络异常，请确认网络环境后再尝试";

    private int mErrorCode = 0;

    public OUniException(String msg) {
        super(msg);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public OUniException(int code, String msg) {
        super(msg);
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        mErrorCode = code;
    }

    public OUniException(JSONObject jsonObject) {
        // optString and optInt return empty text and 0 when a key is missing, so a JSON object
        // without these keys yields code 0 and an empty message.
        super(jsonObject.optString(JSON_ERROR_MESSAGE));
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        mErrorCode = jsonObject.optInt(JSON_ERROR_CODE);
    }

    public OUniException(Exception e) {
        // A JSONException becomes a fixed data-parse-error message; other exceptions keep their
        // own message, which may be null.
        super(e instanceof JSONException ? "数据解析错误" : e.getMessage());
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getSimpleMsg() {
        return getMessage();
    }
}
