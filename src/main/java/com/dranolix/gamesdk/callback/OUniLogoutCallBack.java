/*
 * Three no-argument outcomes; account switching is reported through this same interface.
 */
package com.dranolix.gamesdk.callback;

/**
 * 注销与切换账号回调
 */
public interface OUniLogoutCallBack {
	void onLogoutSuccess();

	void onLogoutFail();

	void onSwitch();
}
