package com.lanritra.basicprj.callback;

/**
 * Exit results for the game.
 */
public interface ExitCallBack {
    void exitSuccess();

    void exitCancel();

    /**
     * Failure carries a code and message; success and cancel carry nothing.
     */
    void exitFail(int code, String msg);
}
