/*
 * Checked exception carrying a user-facing message and an integer error code that defaults to 0.
 * The constructors fill these from a code, a wrapped exception, a plain message or a server JSON
 * object.
 */
package com.lanritra.basicprj.base;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseYLException extends Exception {
	
	public static final String JSON_ERROR_CODE = "state";
	public static final String JSON_ERROR_MESSAGE = "errMsg";
	public static final String JSON_ERROR_CONTENT = "errcMsg";
	
	
	public static final String NET_CONNECT_ERROR = "您的网络未连接，请先连接网络";
	public static final String TIMEOUT_ERROR = "您的网络不稳定，请确认网络环境后再尝试";
	public static final String UNKNOW_ERROR = "您的网络异常，请确认网络环境后再尝试";
	
	
	
	private int mErrorCode = 0;
	
	public BaseYLException(int code, String msg) {
		super(msg);
		mErrorCode = code;
	}
	public BaseYLException(Exception parent) {
		// A JSONException gets a fixed parse-error message, and a wrapped BaseYLException also
		// passes on its code.
		super(parent instanceof JSONException?"数据解析错误":parent.getMessage());
		if(parent instanceof BaseYLException){
			mErrorCode = ((BaseYLException) parent).getErrorCode();
		}
	}
	
	public BaseYLException(String msg){
		super(msg);
	}
	
	public BaseYLException(JSONObject jsonContent){
		// optString and optInt yield "" and 0 when errMsg or state is absent.
		super(jsonContent.optString(JSON_ERROR_MESSAGE));
		mErrorCode = jsonContent.optInt(JSON_ERROR_CODE);
	}
	public int getErrorCode(){
		return mErrorCode;
	}
	
	
	public String getSimpleMsg(){
		return this.getMessage();
	}
}
