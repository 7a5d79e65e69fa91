/*
 * An exception that carries a message and an integer error code. It is built from another
 * exception, a plain message, a JSON response, or a code and message, and the code stays 0 unless
 * one of the last two sets it.
 */
package com.raldanor.net;

import org.json.JSONException;
import org.json.JSONObject;

/*异常类*/
public class PuddingException extends Exception {

    public final static String NET_CONNECT_ERROR = "您的网络未连接，请先连接网络";
    public final static String TIMEOUT_ERROR = "您的网络不稳定，请确认网络环境后再尝试";
    public final static String UNKNOW_ERROR = "您的网络异常，请确认网络环境后再尝试";
    public static final String JSON_ERROR_MESSAGE = "errMsg";
    public static final String JSON_ERROR_CONTENT = "errcMsg";
    public static final String JSON_ERROR_CODE = "state";

    private int mErrorCode = 0;

    public PuddingException(Exception e) {
        // A JSONException is replaced by a fixed data-parse error message; any other exception
        // keeps its own message, which may be null.
        super(e instanceof JSONException ? "数据解析错误" : e.getMessage());
    }

    public PuddingException(String msg) {
        super(msg);
    }

    public PuddingException(JSONObject jsonRet) {
        // optString gives "" when errMsg is absent, and optInt gives 0 when state is absent or not
        // numeric.
        super(jsonRet.optString(JSON_ERROR_MESSAGE));
        this.mErrorCode = jsonRet.optInt(JSON_ERROR_CODE);
    }

    public PuddingException(int code, String msg) {
        super(msg);
        mErrorCode = code;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Returns the same text as getMessage().
     */
    public String getSimpleMsg() {
        return getMessage();
    }
}
