/*
 * Mutable holder of six string fields with plain getters and setters; nothing is validated or
 * defaulted, so unset fields read as null.
 */
package com.dranolix.gamesdk.model.bean;

/**
 * 热修复包的下载信息
 */
public class BundleInfo {
	private String updataState;
	private String superVersion;
	private String sdkVersion;
	/**
	 * Kept as plain text; this class neither fetches the URL nor checks the md5 against any file.
	 */
	private String downLoadUrl;
	private String md5;
	/**
	 * Nothing here creates, checks or deletes whatever path names.
	 */
	private String path;

	public String getUpdataState() {
		return updataState;
	}

	public void setUpdataState(String updataState) {
		this.updataState = updataState;
	}

	public String getSuperVersion() {
		return superVersion;
	}

	public void setSuperVersion(String superVersion) {
		this.superVersion = superVersion;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
