package com.lanritra.basicprj.callback;

import com.lanritra.basicprj.bean.UserInfoBean;

/**
 * Login results for the game; a success carries the server's username and token.
 */
public interface LoginCallBack {
    void loginSuccess(UserInfoBean userInfo);

    void loginCancel();

    /**
     * Failure carries a code and message; cancel carries nothing.
     */
    void loginFaild(int code, String msg);
}
