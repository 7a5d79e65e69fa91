package com.lanritra.basicprj.callback;

/**
 * Outcome of MainSDK.initSdk for the game.
 */
public interface AuthorizeCallBack {
    void onSuccess();

    /**
     * Failure carries a code and a message; onSuccess carries no data.
     */
    void onFail(int code, String msg);
}
