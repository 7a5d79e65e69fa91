/*
 * Adapts CSDK result callbacks to the JH callbacks that DeepCallBackManager holds at the moment a
 * result arrives. The manager owns one fixed CSDK callback of each kind (auth, login, logout, pay,
 * exit) and hands them out through its getters. When CSDK fires one, it looks up the matching JH
 * callback and calls the corresponding JH method. The JH callback therefore has to be stored in
 * DeepCallBackManager before CSDK reports; if none is stored, the event is silently lost. CSDK
 * error codes and messages are dropped, because the JH failure methods take no arguments.
 */
package com.dranolix.bridgecsdk;

import com.lanritra.basicprj.bean.UserInfoBean;
import com.lanritra.basicprj.callback.AuthorizeCallBack;
import com.lanritra.basicprj.callback.ExitCallBack;
import com.lanritra.basicprj.callback.LoginCallBack;
import com.lanritra.basicprj.callback.LogoutCallBack;
import com.lanritra.basicprj.callback.PayCallBack;
import com.raldanor.juhe.bean.JHUserInfo;
import com.raldanor.juhe.callback.JHAuthCallBack;
import com.raldanor.juhe.callback.JHExitCallBack;
import com.raldanor.juhe.callback.JHLoginCallBack;
import com.raldanor.juhe.callback.JHLogoutCallBack;
import com.raldanor.juhe.callback.JHPayCallBack;

/**
 * CSDK 的回调，转成 DeepCallBackManager 中保存的聚合层（JH）回调
 */
public class CsdkCallBackManager {
    /**
     * Created on the first getInstance call and reused after that, so the callback fields below
     * exist once for as long as this instance lives.
     */
    private static CsdkCallBackManager instance;

    public static CsdkCallBackManager getInstance() {
        if (instance == null) {
            instance = new CsdkCallBackManager();
        }
        return instance;
    }

    /**
     * Looked up on every event rather than cached, so a JH callback stored after the CSDK
     * callbacks were handed out is still the one that gets notified.
     */
    private static DeepCallBackManager deep() {
        return DeepCallBackManager.getInstance();
    }

    private final AuthorizeCallBack authorizeCallBack = new AuthorizeCallBack() {
        @Override
        public void onSuccess() {
            // A null slot means no JH request is waiting, and the event is then dropped.
            JHAuthCallBack cb = deep().getAuthCallBack();
            if (cb != null) {
                cb.onAuthSuccess();
            }
        }

        @Override
        public void onFail(int code, String msg) {
            JHAuthCallBack cb = deep().getAuthCallBack();
            if (cb != null) {
                cb.onAuthFailed();
            }
        }
    };

    /**
     * Success becomes a fresh JHUserInfo that carries only the username and token; userInfo is
     * read only when a JH login callback exists.
     */
    private final LoginCallBack loginCallBack = new LoginCallBack() {
        @Override
        public void loginSuccess(UserInfoBean userInfo) {
            JHLoginCallBack cb = deep().getLoginCallBack();
            if (cb != null) {
                JHUserInfo info = new JHUserInfo();
                info.setUserName(userInfo.getUsername());
                info.setToken(userInfo.getToken());
                cb.onLoginSuccess(info);
            }
        }

        @Override
        public void loginCancel() {
            JHLoginCallBack cb = deep().getLoginCallBack();
            if (cb != null) {
                cb.onLoginCanceled();
            }
        }

        @Override
        public void loginFaild(int code, String msg) {
            JHLoginCallBack cb = deep().getLoginCallBack();
            if (cb != null) {
                cb.onLoginFailed();
            }
        }
    };

    /**
     * Logout cancel, switch-account cancel and switch-account failure do nothing, while a
     * successful account switch goes to the JH logout callback's onSwitch.
     */
    private final LogoutCallBack logoutCallBack = new LogoutCallBack() {
        @Override
        public void logoutSuccess() {
            JHLogoutCallBack cb = deep().getLogoutCallBack();
            if (cb != null) {
                cb.onLogoutSuccess();
            }
        }

        @Override
        public void logoutCancel() {
        }

        @Override
        public void logoutFaild(int code, String msg) {
            JHLogoutCallBack cb = deep().getLogoutCallBack();
            if (cb != null) {
                cb.onLogoutFail();
            }
        }

        @Override
        public void switchAccountSuccess() {
            JHLogoutCallBack cb = deep().getLogoutCallBack();
            if (cb != null) {
                cb.onSwitch();
            }
        }

        @Override
        public void switchAccountCancel() {
        }

        @Override
        public void switchAccountFaild(int code, String msg) {
        }
    };

    /**
     * Each of the four pay outcomes maps one to one onto the JH pay callback; the success message
     * and the failure code and text are not passed on.
     */
    private final PayCallBack payCallBack = new PayCallBack() {
        @Override
        public void paySuccess(String msg) {
            JHPayCallBack cb = deep().getPayCallBack();
            if (cb != null) {
                cb.onPaySuccess();
            }
        }

        @Override
        public void payCancel() {
            JHPayCallBack cb = deep().getPayCallBack();
            if (cb != null) {
                cb.onPayCancel();
            }
        }

        @Override
        public void payFail(int code, String msg) {
            JHPayCallBack cb = deep().getPayCallBack();
            if (cb != null) {
                cb.onPayFailed();
            }
        }

        @Override
        public void payChecking() {
            JHPayCallBack cb = deep().getPayCallBack();
            if (cb != null) {
                cb.onPayChecking();
            }
        }
    };

    /**
     * Only exitSuccess reaches JH, as onExit; cancel and failure are ignored.
     */
    private final ExitCallBack exitCallBack = new ExitCallBack() {
        @Override
        public void exitSuccess() {
            JHExitCallBack cb = deep().getExitCallBack();
            if (cb != null) {
                cb.onExit();
            }
        }

        @Override
        public void exitCancel() {
        }

        @Override
        public void exitFail(int code, String msg) {
        }
    };

    /**
     * Each getter returns the same instance on every call, so registering it with CSDK more than
     * once hands over a single object.
     */
    public AuthorizeCallBack getAuthorizeCallBack() {
        return authorizeCallBack;
    }

    public LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public LogoutCallBack getLogoutCallBack() {
        return logoutCallBack;
    }

    public PayCallBack getPayCallBack() {
        return payCallBack;
    }

    public ExitCallBack getExitCallBack() {
        return exitCallBack;
    }
}
