package com.lanritra.basicprj.bean;

/**
 * One entry of assets/yl-csdkPermissionList.info: {"permission":"android.permission..."}.
 */
public class PermissionBean {
    /**
     * No setter; it is filled from JSON by the field name permission.
     */
    private String permission;

    public String getPermission() {
        return permission;
    }
}
