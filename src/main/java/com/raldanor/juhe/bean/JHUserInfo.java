/*
 * Holds the user name and token that a successful login delivers through
 * JHLoginCallBack.onLoginSuccess; both stay null until set.
 */
package com.raldanor.juhe.bean;

/**
 * 聚合渠道登录用户信息
 */
public class JHUserInfo {
    private String userName;
    private String token;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
