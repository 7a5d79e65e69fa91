/*
 * Four no-argument outcomes; none of them reports an amount, order or error.
 */
package com.dranolix.gamesdk.callback;

/**
 * 支付结果回调
 */
public interface OUniPayCallBack {
	void onPaySuccess();

	void onPayFailed();

	void onPayCancel();

	void onPayChecking();
}
