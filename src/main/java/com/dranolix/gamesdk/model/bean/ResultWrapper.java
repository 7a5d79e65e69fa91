/*
 * Base of the server replies in this package, holding three read-only status strings with no
 * setters.
 */
package com.dranolix.gamesdk.model.bean;

/**
 * 服务器应答的公共部分：state 为状态，error_code 不为空表示出错，errcMsg 为错误信息
 */
public class ResultWrapper<T> {
	private String state;
	private String error_code;
	private String errcMsg;

	public String getState() {
		return state;
	}

	public String getError_code() {
		return error_code;
	}

	public String getErrcMsg() {
		return errcMsg;
	}
}
