/*
 * Passes SDK messages to the game through one static TFSDKCallBack. setCallBack must run before
 * sendMsgToGame, and a null message is logged and dropped.
 */
package com.solvaria.sdk.service;

import android.util.Log;

import com.solvaria.sdk.callback.TFSDKCallBack;
import com.solvaria.sdk.model.TFAppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkToGameService {
    static TFSDKCallBack tfsdkCallBack;

    /**
     * 给游戏设置 回调
     *
     * @param sdkCallBack
     */
    public static void setCallBack(TFSDKCallBack sdkCallBack) {
        tfsdkCallBack = sdkCallBack;
    }

    /**
     * sdk向游戏发送消息
     *
     * @param msg
     */
    public static void sendMsgToGame(JSONObject msg) throws JSONException {
        if (msg == null) {
            Log.d(TFAppInfo.TAG, "sdk 调试日志，发送消息标签消息为空，不可以发送");
            return;
        }
        JSONObject lastMsg = new JSONObject();
        lastMsg.put("obj", "Main");
        lastMsg.put("method", "sdkSendMsgToGame");
        // msg is nested as its toString text, not as an object, so the receiver must parse this
        // field again.
        lastMsg.put("msg", msg.toString());
        tfsdkCallBack.sdkToGame(lastMsg);
    }


}
