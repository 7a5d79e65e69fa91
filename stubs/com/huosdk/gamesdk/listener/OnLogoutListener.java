/*
 * Stand-in for the Huo channel SDK (com.huosdk.gamesdk), which no registry serves: only the members
 * TongShiWL_SDK calls. Not the real SDK.
 */
package com.huosdk.gamesdk.listener;

public interface OnLogoutListener {
    void logoutSuccess(int code, String msg, String msg_show);
    void logoutError(int code, String msg, String msg_show);
}
