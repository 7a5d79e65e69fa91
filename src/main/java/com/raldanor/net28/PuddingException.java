package com.raldanor.net28;

/**
 * net28 的异常，与 {@link com.raldanor.net.PuddingException} 相同
 */
public class PuddingException extends com.raldanor.net.PuddingException {

    /**
     * It is a subclass, so handlers that catch the net exception also catch this one.
     */
    public PuddingException(String msg) {
        super(msg);
    }
}
