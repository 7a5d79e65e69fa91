/*
 * Mutable role snapshot passed to IGetInfo.setUserGameRole: role id, name and level plus a service
 * id and name, and an int submitType whose allowed values are not defined here. Int fields default
 * to 0 and String fields to null until set, and no setter checks its input.
 */
package com.raldanor.juhe.bean;

/**
 * 聚合渠道角色信息
 */
public class JHRoleInfo {
    /**
     * Any int is accepted; no range or set of codes is checked here.
     */
    private int submitType;
    private String roleId;
    private String roleName;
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

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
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
}
