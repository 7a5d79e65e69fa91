/*
 * Success delivers OUniUserInfo, while failure and cancel carry no code or message.
 */
package com.dranolix.gamesdk.callback;

import com.dranolix.gamesdk.model.params.OUniUserInfo;

/**
 * 登录结果回调
 */
public interface OUniLoginCallBack {
	void onLoginSuccess(OUniUserInfo userInfo);

	void onLoginFailed();

	void onLoginCanceled();
}
