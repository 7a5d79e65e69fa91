package com.lanritra.basicprj.callback;

/**
 * Logout and account-switch results for the game.
 */
public interface LogoutCallBack {
    void logoutSuccess();

    void logoutCancel();

    void logoutFaild(int code, String msg);

    /**
     * Account switches report through this same callback as logout.
     */
    void switchAccountSuccess();

    void switchAccountCancel();

    void switchAccountFaild(int code, String msg);
}
