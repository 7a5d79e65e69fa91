/*
 * Result of IAuth.auth, reported as either success or failure with no further detail.
 */
package com.raldanor.juhe.callback;

/**
 * 聚合渠道授权回调
 */
public interface JHAuthCallBack {
    void onAuthSuccess();

    void onAuthFailed();
}
