/*
 * Adapts the SDK's login, logout and login-state calls to an ILogin component obtained from
 * ComponentFactory in init. startLogin and registerLogoutCallBack wrap the caller's callback in
 * the component's own callback type and pass every event straight through, converting the user
 * info on success. Until init sets the component, or if the factory returned null, calls do
 * nothing, isLogin reports false and the caller's callbacks are never invoked.
 */
package com.dranolix.gamesdk.bridge;

import android.app.Activity;

import com.dranolix.gamesdk.callback.OUniLoginCallBack;
import com.dranolix.gamesdk.callback.OUniLogoutCallBack;
import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.manager.ComponentFactory;
import com.dranolix.gamesdk.model.params.OUniUserInfo;
import com.raldanor.juhe.bean.JHUserInfo;
import com.raldanor.juhe.callback.JHLoginCallBack;
import com.raldanor.juhe.callback.JHLogoutCallBack;
import com.raldanor.juhe.face.ILogin;
import com.ylwl.fixpatch.AntilazyLoad;

public class LoginBridge {

    private static LoginBridge instance;

    /**
     * Null until init; each public method checks it before use.
     */
    private ILogin login;

    public LoginBridge() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public static LoginBridge getInstance() {
        if (instance == null) {
            instance = new LoginBridge();
        }
        return instance;
    }

    public void startLogin(Activity activity, final OUniLoginCallBack callBack) {
        if (login != null) {
            // Created per call, so each login attempt reports to the callback passed with it.
            JHLoginCallBack loginCallBack = new JHLoginCallBack() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void onLoginCanceled() {
                    callBack.onLoginCanceled();
                }

                @Override
                public void onLoginFailed() {
                    callBack.onLoginFailed();
                }

                @Override
                public void onLoginSuccess(JHUserInfo userInfo) {
                    // Only the user name and token are copied from JHUserInfo; the result is a new
                    // OUniUserInfo each time.
                    OUniUserInfo ouniUserInfo = new OUniUserInfo();
                    ouniUserInfo.setUserName(userInfo.getUserName());
                    ouniUserInfo.setToken(userInfo.getToken());
                    callBack.onLoginSuccess(ouniUserInfo);
                }
            };
            login.Login(activity, loginCallBack);
        }
    }

    public void init() {
        // The TYPE_LOGIN component is cast to ILogin.
        login = (ILogin) ComponentFactory.getInstance()
                .createComponent(OUniConstants.TYPE_LOGIN);
    }

    public boolean isLogin() {
        return login == null ? false : login.isLogin();
    }

    public void logoutAccount() {
        if (login != null) {
            login.logoutAccount();
        }
    }

    public void registerLogoutCallBack(final OUniLogoutCallBack callBack) {
        if (login != null) {
            // onSwitch is relayed like the other two events; which events fire is up to the
            // component.
            JHLogoutCallBack logoutCallBack = new JHLogoutCallBack() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(AntilazyLoad.class);
                    }
                }

                @Override
                public void onLogoutFail() {
                    callBack.onLogoutFail();
                }

                @Override
                public void onLogoutSuccess() {
                    callBack.onLogoutSuccess();
                }

                @Override
                public void onSwitch() {
                    callBack.onSwitch();
                }
            };
            // Registers a new wrapper on each call; whether it replaces an earlier one depends on
            // the component.
            login.registerLogoutCallBack(logoutCallBack);
        }
    }
}
