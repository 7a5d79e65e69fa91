/*
 * Hot-fix check reply that adds six read-only fields to the common ResultWrapper fields.
 */
package com.dranolix.gamesdk.model.bean;

/**
 * api/hotUpdata 的应答：updataState 为 "0" 时无补丁，mandatoryUpdate 为 1 时强制
 */
public class HotUpdataResponse extends ResultWrapper<HotUpdataResponse> {
	private String updataState;
	private String superver;
	private String sdkver;
	private String downloadUrl;
	private String md5;
	/**
	 * An int, so a reply that omits it leaves the Java default 0 rather than 1.
	 */
	private int mandatoryUpdate;

	public String getUpdataState() {
		return updataState;
	}

	public String getSuperver() {
		return superver;
	}

	public String getSdkver() {
		return sdkver;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getMd5() {
		return md5;
	}

	public int getMandatoryUpdate() {
		return mandatoryUpdate;
	}
}
