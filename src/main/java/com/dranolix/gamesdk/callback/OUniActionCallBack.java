/*
 * Single-method contract that reports an int code plus an untyped payload.
 */
package com.dranolix.gamesdk.callback;

/**
 * 更新、热修复等流程的结果回调：resultCode 1 继续，0 失败
 */
public interface OUniActionCallBack {
	void onActionResult(int resultCode, Object data);
}
