/*
 * Carries SDK-to-game messages as JSON, and implementations may throw JSONException.
 */
package com.solvaria.sdk.callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 向游戏发送消息的回调
 */
public interface TFSDKCallBack {
    void sdkToGame(JSONObject msg) throws JSONException;
}
