/*
 * Order and role details for one payment, which CheckUtil.checkPayParamsValid can validate; most
 * fields have setters, but a few are read-only.
 */
package com.dranolix.gamesdk.model.params;

/**
 * 支付参数，金额单位为元
 */
public class OUniPayParams {
	/**
	 * Required: CheckUtil rejects it when null or empty.
	 */
	private String username;
	/**
	 * Like gamename and orderTime, this field has no setter here, so it stays null unless it is
	 * filled some other way.
	 */
	private String userid;
	private String gamename;
	/**
	 * A double in yuan. CheckUtil rejects zero or negative values, so 0.01 passes and 0 fails.
	 */
	private double amount;
	/**
	 * Required: CheckUtil rejects it when null or empty.
	 */
	private String orderid;
	private String orderTime;
	/**
	 * Required as well; productDesc beside it is not checked.
	 */
	private String productname;
	private String productDesc;
	private String rolename;
	private String rolenid;
	private String gameServerId;
	private String gameServerName;
	/**
	 * Free-form text that nothing in this class parses or checks.
	 */
	private String extra;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserid() {
		return userid;
	}

	public String getGamename() {
		return gamename;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getRolenid() {
		return rolenid;
	}

	public void setRolenid(String rolenid) {
		this.rolenid = rolenid;
	}

	public String getGameServerId() {
		return gameServerId;
	}

	public void setGameServerId(String gameServerId) {
		this.gameServerId = gameServerId;
	}

	public String getGameServerName() {
		return gameServerName;
	}

	public void setGameServerName(String gameServerName) {
		this.gameServerName = gameServerName;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
