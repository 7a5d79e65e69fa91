/*
 * Stand-in for the Huo channel SDK (com.huosdk.gamesdk), which no registry serves: only the members
 * TongShiWL_SDK calls. Not the real SDK.
 */
package com.huosdk.gamesdk.listener;

public interface OnInitSdkListener {
    void initSuccess(String is_debug, String channel);
    void initError(String code, String msg);
}
