package com.lanritra.basicprj.bean.response;

/**
 * The server user that checkChannelToken makes from a channel token.
 */
public class BeforeLoginInfoBean {
    /**
     * Getters only; both ids are filled by the parser and never set in code.
     */
    private String userId;
    private String uid;

    public String getUserId() {
        return userId;
    }

    public String getUid() {
        return uid;
    }
}
