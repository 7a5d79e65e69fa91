/*
 * Runs a callback's background work on an AsyncTask and reports the outcome through the callback's
 * onResponse as code 1 (success), 2 (failure) or 3 (no network or cancelled). doInBackground
 * delegates to doRequest, which stores whatever the callback returns in result. onPostExecute
 * passes the code to handleResult, which picks a message and hands off to handleEndRequestTask.
 * Subclasses supply getRequestState, and a returned ResultWrapper's state must match it whenever
 * that state is set. The cancelled flag, set by onCancel or the cancel hooks, suppresses every
 * onResponse delivery.
 */
package com.dranolix.gamesdk.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.dranolix.gamesdk.api.OUniException;
import com.dranolix.gamesdk.callback.OUniRequestCallBack;
import com.dranolix.gamesdk.model.bean.ResultWrapper;
import com.dranolix.gamesdk.utils.CheckUtil;

/**
 * @ClassName: BaseRequestTask
 * @Description: 自定义的网络附加任务,继承自AsyncTask.
 *
 */
public abstract class BaseRequestTask extends AsyncTask {
	private Context mContext;
	
	/**
	 * 请求结果
	 */
	private Object result;

	private OUniRequestCallBack requestCallBack;

	/**
	 * Set by onCancel and the onCancelled hooks; once true, doRequest returns 3 and no onResponse
	 * is delivered.
	 */
	private boolean cancelled = false;

	/**
	 * BaseRequestTask构造方法
	 * 
	 * @param mContext
	 *            上下文
	 * @param requestCallBack
	 *            网络请求回调
	 */
	public BaseRequestTask(Context mContext, OUniRequestCallBack requestCallBack) {
		this.requestCallBack = requestCallBack;
		this.mContext = mContext;
	}

	/**
	 * 后台执行的请求
	 * 
	 * @param params
	 */
	protected Integer doRequest(Void... params) {
		// Checks run in order. Cancellation and a missing connection give 3 without calling the
		// callback. After that, a null result, a non-ResultWrapper, a set error code or a state
		// mismatch each give 2. For example, state "0" returned to a task expecting "1" gives 2,
		// while a null state skips the check.
		try {
			if (cancelled == true) {
				return 3;
			}
			if (!CheckUtil.checkNetworkConnection(mContext)) {
				return 3;
			}
			// With no callback nothing is fetched, and the method falls through to 1 with result
			// still null.
			if (requestCallBack != null) {
				this.result = requestCallBack.doInBackground();
				if (this.result == null) {
					return 2;
				}
				if (!(this.result instanceof ResultWrapper)) {

					return 2;
				}
				// 返回信息错误，以code 不为null来判断
				if (this.result instanceof ResultWrapper && ((ResultWrapper) this.result).getError_code() != null) {

					return 2;
				}
				// 信息不一致
				if (this.result instanceof ResultWrapper
						&& ((ResultWrapper) this.result).getState() != null
						&& !((ResultWrapper) this.result).getState().equals(this.getRequestState())) {
					return 2;
				}
			}

		} catch (OUniException e) {
			e.printStackTrace();
			return 2;
		} 
		return 1;
	}
	
	/**
	 * 取得请求的State
	 * 
	 * @return
	 */
	public abstract String getRequestState();

	/**
	 * 处理结果
	 * @param resultCode
	 */
	protected void handleResult(Integer resultCode) {
		super.onPostExecute(resultCode);
		try {
			String errorMsg = "";
			int newResultCode = 0;
			// For codes 1 and 2 the message comes from the wrapper's getErrcMsg when result is a
			// ResultWrapper. Any other code leaves newResultCode at 0 with an empty message.
			if (resultCode == 1) {
				newResultCode = 1;
				if (result instanceof ResultWrapper) {
					errorMsg = ((ResultWrapper) result).getErrcMsg();
				}
			}
			else if (resultCode == 2) {
				newResultCode = 2;
				errorMsg = "(GameSdk)加载失败,请稍后重试";
				if (result != null&&result instanceof ResultWrapper) {
					errorMsg = ((ResultWrapper) result).getErrcMsg();
				}
			}else if ( resultCode == 3) {
				newResultCode = 3;
				errorMsg = "(GameSdk)您的网络未连接，请先连接网络";
			}
			handleEndRequestTask(newResultCode, errorMsg);
		} catch (Throwable throwable) {
			// Any exception, whether thrown while mapping or inside the callback itself, becomes a
			// single failure report with code 2.
			if (!cancelled && requestCallBack != null) {
				requestCallBack.onResponse(2, "(GameSdk)加载失败,请稍后重试", null);
			}
		}
	}
	
	private void handleEndRequestTask(int resultCode,String errorMsg) {
		if (!cancelled && requestCallBack != null) {
			// Only success passes the stored result; failures pass the message with null data.
			if (resultCode == 1){
				requestCallBack.onResponse(1, null, result);			
			} else {
				requestCallBack.onResponse(resultCode,errorMsg, null);
			}
		}
	}

	//以下是重写AsyncTask方法
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void handleCancelled(Integer result) {
		// The flag is raised before delegating, so handleEndRequestTask delivers nothing
		// afterwards.
		cancelled = true;
		super.onCancelled(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return doRequest();
	}

	/**
	 * The flag is set first so that doRequest, if it has not yet reached its check, returns 3;
	 * cancel(true) may also interrupt the worker thread.
	 */
	public void onCancel() {
		this.cancelled = true;
		this.cancel(true);
	}
	@Override
	protected void onCancelled() {
		this.cancelled = true;
		super.onCancelled();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCancelled(Object o) {
		handleCancelled((Integer)o);
	}

	@Override
	protected void onPostExecute(Object o) {
		handleResult((Integer) o);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (requestCallBack != null) {
			requestCallBack.onPreExecute();
		}
	}
}
