/*
 * A request task whose result is accepted only when a ResultWrapper's state is "0" or unset; any
 * other state makes BaseRequestTask report failure code 2.
 */
package com.dranolix.gamesdk.task;

import android.content.Context;

import com.dranolix.gamesdk.callback.OUniRequestCallBack;

/**
 * @ClassName: StateZeroRequestTask
 * @Description: 自定义的网络附加任务
 *
 */
public class StateZeroRequestTask extends BaseRequestTask {

	public StateZeroRequestTask(Context mContext, OUniRequestCallBack requestCallBack) {
		super(mContext, requestCallBack);
	}

	@Override
	public String getRequestState() {
		return "0";
	}

}
