/*
 * Outcome of ILogin.Login: success carries a JHUserInfo, while failure and cancel carry nothing.
 */
package com.raldanor.juhe.callback;

import com.raldanor.juhe.bean.JHUserInfo;

/**
 * 聚合渠道登录回调
 */
public interface JHLoginCallBack {
    void onLoginSuccess(JHUserInfo userInfo);

    void onLoginFailed();

    void onLoginCanceled();
}
