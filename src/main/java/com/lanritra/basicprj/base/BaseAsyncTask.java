/*
 * Runs a RequestCallBack's doInBackground off the UI thread and turns the outcome into a
 * ResponseConstants code. The code is cancel when interrupted or when the network check fails. It
 * is fail on a null result, on a ResultWrapper whose state isn't "1", or on a BaseYLException, and
 * success otherwise. onPostExecute maps that code to a state and message and passes both, with the
 * mResult stored by the background step, to onResponse. onCancel stops that delivery, since
 * AsyncTask skips onPostExecute for a cancelled task.
 */
package com.lanritra.basicprj.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.lanritra.basicprj.bean.response.ResultWrapper;
import com.lanritra.basicprj.callback.RequestCallBack;
import com.lanritra.basicprj.common.ResponseConstants;
import com.lanritra.basicprj.utils.CheckUtil;

public class BaseAsyncTask extends AsyncTask<Void, Void, Integer> {
	private Object mResult;
	private RequestCallBack mCallBack;
	private boolean mInterrupt = false;
	private Context mContext;

	public BaseAsyncTask(Context context, RequestCallBack callBack) {
		this.mCallBack = callBack;
		this.mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mCallBack != null) {
			mCallBack.onPreExecute();
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			// The flag is read only here, before the callback runs, so setting it later does not
			// stop work already started.
			if (mInterrupt) {
				return ResponseConstants.REQUEST_CANCEL;
			} else if (!CheckUtil.checkNetworkConnection(mContext)) {
				return ResponseConstants.REQUEST_CANCEL;
			} else {
				// With no callback, mResult stays null and the task still reports success.
				if (mCallBack != null) {
					mResult = mCallBack.doInBackground();
					if(mResult == null){
						return ResponseConstants.REQUEST_FAIL;
					}

					// Results of any other type pass without a state check.
					if (mResult instanceof ResultWrapper
							&& !"1".equals(((ResultWrapper) mResult).getState())) {
						return ResponseConstants.REQUEST_FAIL;
					} 
				}
				return ResponseConstants.REQUEST_SUCCESS;
			}
		} catch (BaseYLException e) {
			e.printStackTrace();
			return ResponseConstants.REQUEST_FAIL;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// If result matches none of the three codes, state stays 0 and the message stays empty.
		int state = 0;
		String errormsge = "";
		if (result == ResponseConstants.REQUEST_SUCCESS) {
			state = ResponseConstants.REQUEST_SUCCESS;
		} else if (result == ResponseConstants.REQUEST_FAIL) {
			state = ResponseConstants.REQUEST_FAIL;
			errormsge = "网络加载失败，请稍后重试";
			if (mResult != null && mResult instanceof ResultWrapper) {
				errormsge = ((ResultWrapper) mResult).getErrcMsg();
			}
		} else if (result == ResponseConstants.REQUEST_CANCEL) {
			// interrupted or no network connection
			state = ResponseConstants.REQUEST_CANCEL;	
			errormsge = "您的网络未连接，请先连接网络";
		}
        if (mCallBack != null) {
            mCallBack.onResponse(state, errormsge, mResult);
        }
	}

	public boolean ismInterrupt() {
		return mInterrupt;
	}

	public void setmInterrupt(boolean mInterrupt) {
		this.mInterrupt = mInterrupt;
	}

	public void onCancel() {
		mInterrupt = true;
		this.cancel(true);
	}

	@Override
	protected void onCancelled() {
		mInterrupt = true;
		super.onCancelled();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCancelled(Integer result) {
		mInterrupt = true;
		super.onCancelled(result);
	}
}
