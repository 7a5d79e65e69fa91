/*
 * Holds one JH callback per request kind (auth, login, pay, logout, exit) in a process-wide
 * singleton. Setters replace the stored callback and getters return it. CsdkCallBackManager reads
 * these slots whenever CSDK reports. No slot is cleared after use, so a callback stays in place
 * until it is replaced.
 */
package com.dranolix.bridgecsdk;

import com.raldanor.juhe.callback.JHAuthCallBack;
import com.raldanor.juhe.callback.JHExitCallBack;
import com.raldanor.juhe.callback.JHLoginCallBack;
import com.raldanor.juhe.callback.JHLogoutCallBack;
import com.raldanor.juhe.callback.JHPayCallBack;

/**
 * 保存聚合层（JH）当前请求的回调，CSDK 的结果经 CsdkCallBackManager 转到这里
 */
public class DeepCallBackManager {
    /**
     * Made on the first getInstance call, and every caller shares it.
     */
    private static DeepCallBackManager instance;

    /**
     * Each slot keeps only the latest callback set: storing a new one drops the previous one. Null
     * is allowed, and it makes CsdkCallBackManager ignore that kind of event.
     */
    private JHAuthCallBack authCallBack;
    private JHLoginCallBack loginCallBack;
    private JHPayCallBack payCallBack;
    private JHLogoutCallBack logoutCallBack;
    private JHExitCallBack exitCallBack;

    public static DeepCallBackManager getInstance() {
        if (instance == null) {
            instance = new DeepCallBackManager();
        }
        return instance;
    }

    public JHAuthCallBack getAuthCallBack() {
        return authCallBack;
    }

    public void setAuthCallBack(JHAuthCallBack authCallBack) {
        this.authCallBack = authCallBack;
    }

    public JHLoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public void setLoginCallBack(JHLoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public JHPayCallBack getPayCallBack() {
        return payCallBack;
    }

    public void setPayCallBack(JHPayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    public JHLogoutCallBack getLogoutCallBack() {
        return logoutCallBack;
    }

    public void setLogoutCallBack(JHLogoutCallBack logoutCallBack) {
        this.logoutCallBack = logoutCallBack;
    }

    public JHExitCallBack getExitCallBack() {
        return exitCallBack;
    }

    public void setExitCallBack(JHExitCallBack exitCallBack) {
        this.exitCallBack = exitCallBack;
    }
}
