/*
 * Splits a request into setup, a background step that returns the result or throws
 * BaseYLException, and a result step that takes code, message and data.
 */
package com.lanritra.basicprj.callback;

import com.lanritra.basicprj.base.BaseYLException;

/**
 * 异步请求处理回调
 */
public interface RequestCallBack {

	/**
	 * 在doInBackground方法之前执行
	 */
	public void onPreExecute();

	public Object doInBackground() throws BaseYLException;

	/**
	 * 在doInBackground方法之后执行
	 */
	public void onResponse(int code, String msg, Object data);
	
}
