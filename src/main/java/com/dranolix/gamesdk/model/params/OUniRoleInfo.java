/*
 * Mutable role record of six fields, with getters, setters and a toString that lists every field.
 */
package com.dranolix.gamesdk.model.params;

/**
 * 上报的角色信息
 */
public class OUniRoleInfo {
	/**
	 * A raw int with no named constants here; it stays 0 until set.
	 */
	private int submitType;
	private String roleId;
	private String rolename;
	/**
	 * Stays 0 until set.
	 */
	private int roleLevel;
	private String serviceId;
	private String serviceName;

	public int getSubmitType() {
		return submitType;
	}

	public void setSubmitType(int submitType) {
		this.submitType = submitType;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * Prints all six fields in declaration order, with null strings shown as null, for example
	 * roleId=null.
	 */
	@Override
	public String toString() {
		return "OUniRoleInfo{submitType=" + submitType + ", roleId=" + roleId + ", rolename=" + rolename
				+ ", roleLevel=" + roleLevel + ", serviceId=" + serviceId + ", serviceName=" + serviceName + "}";
	}
}
