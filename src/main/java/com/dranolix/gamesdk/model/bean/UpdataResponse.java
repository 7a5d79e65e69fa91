/*
 * Version-check reply that adds four read-only strings: the status, release notes, release URL and
 * release MD5.
 */
package com.dranolix.gamesdk.model.bean;

/**
 * api/checkUpdata 的应答：updataStatus 为 "1" 时强制更新
 */
public class UpdataResponse extends ResultWrapper<UpdataResponse> {
	private String updataStatus;
	private String releaseVersionReadme;
	private String releaseUrl;
	/**
	 * Kept as text; this class performs no digest check.
	 */
	private String releaseMd5;

	public String getUpdataStatus() {
		return updataStatus;
	}

	public String getReleaseVersionReadme() {
		return releaseVersionReadme;
	}

	public String getReleaseUrl() {
		return releaseUrl;
	}

	public String getReleaseMd5() {
		return releaseMd5;
	}
}
