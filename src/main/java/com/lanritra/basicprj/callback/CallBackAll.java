package com.lanritra.basicprj.callback;

/**
 * Every result a channel adapter can report back to MainSDK on its own, outside the
 * ActionCallBack of a single call.
 */
public interface CallBackAll {
    void authSuccess();

    void authFail(int code, String msg);

    /**
     * data is the channel's login payload, passed on as given.
     */
    void loginSuccess(Object data);

    void loginCancel();

    void loginFaild(int code, String errorMsg);

    void logoutSuccess();

    void logoutCancel();

    void logoutFaild(int code, String errorMsg);

    void switchAccountSuccess();

    void switchAccountCancel();

    void switchAccountFaild(int code, String errorMsg);

    /**
     * The payment is still being verified: neither success nor failure yet.
     */
    void payChecking();

    void paySuccess(String msg);

    void payCancel();

    void payFail(int code, String errorMsg);

    void exit();

    void exitCancel();

    void exitFail(int code, String msg);
}
