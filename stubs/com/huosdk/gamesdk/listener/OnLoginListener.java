/*
 * Stand-in for the Huo channel SDK (com.huosdk.gamesdk), which no registry serves: only the members
 * TongShiWL_SDK calls. Not the real SDK.
 */
package com.huosdk.gamesdk.listener;

import com.huosdk.gamesdk.model.LoginErrorMsg;
import com.huosdk.gamesdk.model.LogincallBack;

public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallBack);
    void loginError(LoginErrorMsg loginErrorMsg);
}
