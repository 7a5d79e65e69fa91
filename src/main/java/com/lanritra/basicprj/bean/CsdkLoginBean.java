package com.lanritra.basicprj.bean;

/**
 * What a channel adapter reports after its own login. When needGetUid is set, the server first
 * turns getUidMsg into a user (checkChannelToken) before the aggregate login.
 */
public class CsdkLoginBean {
    private String openId;
    private String token;
    private String userId;
    /**
     * needGetUid and getUidMsg have no setters, so only reflective parsing can fill them.
     */
    private boolean needGetUid;
    private String getUidMsg;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * userId has a setter but no getter; only toString exposes it.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isNeedGetUid() {
        return needGetUid;
    }

    public String getGetUidMsg() {
        return getUidMsg;
    }

    @Override
    public String toString() {
        // Includes the token, so the token appears wherever this string is logged.
        return "CsdkLoginBean{openId=" + openId + ", token=" + token + ", userId=" + userId
                + ", needGetUid=" + needGetUid + ", getUidMsg=" + getUidMsg + "}";
    }
}
