/*
 * Two-method contract in which neither outcome carries any detail.
 */
package com.dranolix.gamesdk.callback;

/**
 * 授权（初始化）结果回调
 */
public interface OUniAuthCallBack {
	void onAuthSuccess();

	void onAuthFailed();
}
