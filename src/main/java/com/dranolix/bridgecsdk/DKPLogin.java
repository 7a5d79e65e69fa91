/*
 * Adapts the JH login interface to DKPSDK: login, the login-state query, logout and
 * logout-callback registration each forward to the singleton with the same arguments.
 */
package com.dranolix.bridgecsdk;

import android.app.Activity;

import com.raldanor.juhe.callback.JHLoginCallBack;
import com.raldanor.juhe.callback.JHLogoutCallBack;
import com.raldanor.juhe.face.ILogin;

public class DKPLogin implements ILogin {
    @Override
    public void Login(Activity activity, JHLoginCallBack loginCallBack) {
        DKPSDK.getInstance().login(activity, loginCallBack);
    }

    @Override
    public boolean isLogin() {
        return DKPSDK.getInstance().isLogin();
    }

    @Override
    public void logoutAccount() {
        DKPSDK.getInstance().logoutAccount();
    }

    /**
     * Logout results go to a callback registered here, separate from the one passed to Login.
     */
    @Override
    public void registerLogoutCallBack(JHLogoutCallBack logoutCallBack) {
        DKPSDK.getInstance().registerLogoutCallBack(logoutCallBack);
    }
}
