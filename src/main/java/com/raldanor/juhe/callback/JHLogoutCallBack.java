/*
 * Registered through ILogin.registerLogoutCallBack to hear about logout success, logout failure or
 * account switch.
 */
package com.raldanor.juhe.callback;

/**
 * 聚合渠道注销/切换账号回调
 */
public interface JHLogoutCallBack {
    void onLogoutSuccess();

    void onLogoutFail();

    void onSwitch();
}
