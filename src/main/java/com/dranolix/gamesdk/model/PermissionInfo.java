/*
 * Read-only holder of one permission name; there is no setter here.
 */
package com.dranolix.gamesdk.model;

/**
 * assets/ouni_permission.info 的一项：要申请的权限
 */
public class PermissionInfo {
	private String permission;

	public String getPermission() {
		return permission;
	}
}
