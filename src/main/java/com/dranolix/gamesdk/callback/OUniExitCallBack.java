/*
 * A single no-argument method; the exit event carries no data.
 */
package com.dranolix.gamesdk.callback;

/**
 * 退出回调
 */
public interface OUniExitCallBack {
	void onExit();
}
