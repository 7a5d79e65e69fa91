/*
 * Stand-in for the Huo channel SDK (com.huosdk.gamesdk), which no registry serves: only the members
 * TongShiWL_SDK calls. Not the real SDK.
 */
package com.huosdk.gamesdk.model;

public class RoleInfo {
    String role_id;
    Integer role_level;
    String role_name;
    Integer role_vip;
    String server_id;
    String server_name;
    Integer event;

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public Integer getRole_level() {
        return role_level;
    }

    public void setRole_level(Integer role_level) {
        this.role_level = role_level;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_vip(Integer role_vip) {
        this.role_vip = role_vip;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setEvent(Integer event) {
        this.event = event;
    }

    /** A role names its id and its server. */
    public boolean isComplete() {
        return role_id != null && !role_id.isEmpty() && server_id != null && !server_id.isEmpty();
    }
}
