package com.lanritra.basicprj.bean.response;

/**
 * Common part of every CSDK server reply: state "1" is success; errMsg and errcMsg (the text shown
 * to the player) explain a failure. Subclasses add their own fields; none here is named data.
 */
public class ResultWrapper {
    /**
     * A string, so success is tested with "1".equals(state). A missing state is null.
     */
    private String state;
    /**
     * errMsg has no getter; only errcMsg reaches callers.
     */
    private String errMsg;
    private String errcMsg;

    public String getState() {
        return state;
    }

    public String getErrcMsg() {
        return errcMsg;
    }
}
