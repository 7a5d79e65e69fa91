/*
 * Covers exit with a completion callback, read-only getters for SDK versions, game id, user name,
 * token and a WX app id, and wxShareResult, which receives an int error code.
 */
package com.raldanor.juhe.face;

import android.content.Context;

import com.raldanor.juhe.callback.JHExitCallBack;

/**
 * 渠道插件：退出及其它信息（类型6）
 */
public interface IOther {
    void exit(Context context, JHExitCallBack exitCallBack);

    String getSDKVersion();

    String getFixSDKVersion();

    String getGameId();

    String getUserName();

    String getToken();

    String getWXAppId();

    void wxShareResult(int errorCode);
}
