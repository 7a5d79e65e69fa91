/*
 * Adds the user record, under data, to the common reply fields.
 */
package com.lanritra.basicprj.bean.response;

/**
 * Reply of checkChannelToken.
 */
public class BeforeLoginDataBean extends ResultWrapper {
    private BeforeLoginInfoBean data;

    public BeforeLoginInfoBean getData() {
        return data;
    }
}
