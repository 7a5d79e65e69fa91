/*
 * Channel login: Login answers through its own callback, isLogin queries state, and logout or
 * account-switch events reach the JHLogoutCallBack registered beforehand.
 */
package com.raldanor.juhe.face;

import android.app.Activity;

import com.raldanor.juhe.callback.JHLoginCallBack;
import com.raldanor.juhe.callback.JHLogoutCallBack;

/**
 * 渠道插件：登录（类型2）
 */
public interface ILogin {
    void Login(Activity activity, JHLoginCallBack loginCallBack);

    boolean isLogin();

    void logoutAccount();

    void registerLogoutCallBack(JHLogoutCallBack logoutCallBack);
}
