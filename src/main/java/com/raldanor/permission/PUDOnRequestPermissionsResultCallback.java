package com.raldanor.permission;

/**
 * 动态权限申请结果回调
 */
public interface PUDOnRequestPermissionsResultCallback {
    /** 所需权限均已授予 */
    void onSuccess();

    /** 有权限未授予 */
    void onFail();
}
