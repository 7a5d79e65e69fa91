package com.lanritra.basicprj.callback;

/**
 * Pay results for the game.
 */
public interface PayCallBack {
    void paySuccess(String msg);

    void payCancel();

    void payFail(int code, String msg);

    /**
     * Neither success nor failure: the outcome of the payment is not known yet.
     */
    void payChecking();
}
