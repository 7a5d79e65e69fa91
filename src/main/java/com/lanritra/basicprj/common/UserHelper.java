/*
 * Keeps the logged-in user, the pre-login server info and a notice in static fields, so every
 * caller in the process sees the same values until they are replaced or cleared.
 */
package com.lanritra.basicprj.common;

import com.lanritra.basicprj.bean.NoticeBean;
import com.lanritra.basicprj.bean.UserInfoBean;
import com.lanritra.basicprj.bean.response.BeforeLoginInfoBean;

public class UserHelper {
    /**
     * 当前所登录的用户信息
     */
    private static UserInfoBean userInfo = null;
    private static BeforeLoginInfoBean serverUserInfo = null;
    private static NoticeBean noticeBean;

    /**
     * @return 返回当前用户信息
     */
    public static UserInfoBean getUserInfo() {
        return userInfo;
    }

    /**
     * @param userInfo 用户信息
     */
    public static void setUserInfo(UserInfoBean userInfo) {
        UserHelper.userInfo = userInfo;
    }

    /**
     * 判断是否已经登录，根据userInfo对象及其token是否为null
     *
     * @return 是否登录
     */
    public static boolean isLogin() {
        // A user with an empty token still counts as logged in; only a null userInfo or a null
        // token counts as logged out.
        return userInfo != null && userInfo.getToken() != null;
    }

    /**
     * 清除当前登录的用户信息
     */
    public static void clearUserMsg() {
        // The null check does not change the outcome: this always ends with userInfo null, while
        // serverUserInfo and noticeBean are left as they are.
        if (userInfo != null) {
            userInfo = null;
        }
    }

    public static BeforeLoginInfoBean getServerUserInfo() {
        return serverUserInfo;
    }

    public static void setServerUserInfo(BeforeLoginInfoBean serverUserInfo) {
        UserHelper.serverUserInfo = serverUserInfo;
    }

    public static void clearServerUserMsg() {
        if (serverUserInfo != null) {
            serverUserInfo = null;
        }
    }

    public static NoticeBean getNoticeBean() {
        return noticeBean;
    }

    /**
     * noticeBean has no clear method; passing null here is the only way to drop it.
     */
    public static void setNoticeBean(NoticeBean noticeBean) {
        UserHelper.noticeBean = noticeBean;
    }
}
