package com.lanritra.basicprj.bean;

/**
 * The user of the server login: its username and token.
 */
public class UserInfoBean {
    /**
     * Only username and token are copied on to JHUserInfo by CsdkCallBackManager.
     */
    private String token;
    private String username;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
