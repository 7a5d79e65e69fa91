package com.lanritra.basicprj.callback;

/**
 * Result of one SDK or channel action: code is one of CsdkViewInf.ACTION_* (1 success, 2 fail,
 * 3 cancel, 4 checking, 5 continue), data the action's payload or message.
 */
public interface ActionCallBack {
    /**
     * How data must be read depends on code.
     */
    void onActionResult(int code, Object data);
}
