/*
 * Outcome of IPay.Pay: success, failure, cancel, or a fourth checking state.
 */
package com.raldanor.juhe.callback;

/**
 * 聚合渠道支付回调
 */
public interface JHPayCallBack {
    void onPaySuccess();

    void onPayFailed();

    void onPayCancel();

    void onPayChecking();
}
