/*
 * A request task whose result is accepted only when a ResultWrapper's state is "1" or unset; any
 * other state makes BaseRequestTask report code 2.
 */
package com.dranolix.gamesdk.task;

import android.content.Context;

import com.dranolix.gamesdk.callback.OUniRequestCallBack;

/**
 * @ClassName: StateOneRequestTask
 * @Description: 自定义的网络附加任务
 *
 */
public class StateOneRequestTask extends BaseRequestTask {

	public StateOneRequestTask(Context mContext, OUniRequestCallBack requestCallBack) {
		super(mContext, requestCallBack);
	}

	@Override
	public String getRequestState() {
		return "1";
	}

}
