/*
 * Mutable pair of a user name and a token.
 */
package com.dranolix.gamesdk.model.params;

/**
 * 登录成功后交给游戏的用户信息
 */
public class OUniUserInfo {
	private String userName;
	/**
	 * Stored as given; nothing here checks or trims it.
	 */
	private String token;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
