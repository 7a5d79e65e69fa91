/*
 * Carries the reply of a login request: the state fields come from ResultWrapper and the rest are
 * plain strings; DeepLoginControl hands an instance to its callback only when getState() equals
 * "1".
 */
package com.lanritra.basicprj.bean.response;

public class LoginResponse extends ResultWrapper {

	private String username;

	private String token;

	private String gamename;

	/**
	 * Kept as a raw String; nothing in this class parses it.
	 */
	private String data;

    private String gameId19196;
    private String gameToken;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getGamename() {
		return gamename;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getGameId19196() {
		return gameId19196;
	}

	public void setGameId19196(String gameId19196) {
		this.gameId19196 = gameId19196;
	}

	public String getGameToken() {
		return gameToken;
	}

	public void setGameToken(String gameToken) {
		this.gameToken = gameToken;
	}
}
