/*
 * Holds two auth callbacks in a process-wide singleton, so one part of the SDK can store them and
 * another part can fetch them later. reset clears both.
 */
package com.dranolix.gamesdk.manager;

import com.dranolix.gamesdk.callback.OUniAuthCallBack;
import com.ylwl.fixpatch.AntilazyLoad;

/**
 * 功能:鉴权回调存储器
 */
public class AuthCallbackHolder {

    private static AuthCallbackHolder instance;
    private OUniAuthCallBack authCallBack;
    private OUniAuthCallBack secondAuthCallBack;

    private AuthCallbackHolder() {
        // Never runs, because Boolean.FALSE unboxes to false.
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public static AuthCallbackHolder getInstance() {
        if (instance == null) {
            instance = new AuthCallbackHolder();
        }
        return instance;
    }

    public void setAuthCallBack(OUniAuthCallBack authCallBack) {
        this.authCallBack = authCallBack;
    }

    public void setSecondAuthCallBack(OUniAuthCallBack secondAuthCallBack) {
        this.secondAuthCallBack = secondAuthCallBack;
    }

    public OUniAuthCallBack getAuthCallBack() {
        return authCallBack;
    }

    public OUniAuthCallBack getSecondAuthCallBack() {
        return secondAuthCallBack;
    }

    /**
     * After reset, both getters return null until new callbacks are set, so callers must handle a
     * null callback.
     */
    public void reset() {
        this.secondAuthCallBack = null;
        this.authCallBack = null;
    }
}
